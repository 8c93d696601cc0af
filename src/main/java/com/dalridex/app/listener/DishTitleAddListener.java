package com.dalridex.app.listener;

import com.dalridex.app.domain.DishTitleItem;

/**
 * Receives the saved category and the save type (1 added, 2 renamed, 3 deleted), or a token error.
 */
public interface DishTitleAddListener {
    void onDishTitleAddSuccess(DishTitleItem item, int saveType);

    void onDishTitleAddTokenError();
}
