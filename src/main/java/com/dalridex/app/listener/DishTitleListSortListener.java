package com.dalridex.app.listener;

/**
 * Result of sorting the dish categories.
 */
public interface DishTitleListSortListener {
    void onDishTitleListSortSuccess();

    void onDishTitleListSortTokenError();
}
