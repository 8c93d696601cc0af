/*
 * Callback for a dish item list request: a raw list on success, or a token error.
 */
package com.dalridex.app.listener;

import java.util.List;

public interface DishItemListListener {
    void onDishItemListSuccess(List list);

    void onDishItemListTokenError();
}
