/*
 * Callback for a TvAdList request, with only a success path that carries a raw list.
 */
package com.dalridex.app.listener;

import java.util.List;

public interface TvAdListListener {
    void onTvAdListSuccess(List list);
}
