/*
 * Callback for a dish title list request: a raw list on success, or a token error.
 */
package com.dalridex.app.listener;

import java.util.List;

public interface DishTitleListListener {
    void onDishTitleListSuccess(List list);

    void onDishTitleListTokenError();
}
