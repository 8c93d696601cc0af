package com.dalridex.app.listener;

import com.dalridex.app.domain.DishItem;

/**
 * Receives the saved dish and the save type (1 added, 2 edited, 3 deleted), or a token error.
 */
public interface DishItemAddListener {
    void onDishItemAddSuccess(DishItem dishItem, int saveType);

    void onDishItemAddTokenError();
}
