package com.dalridex.app.listener;

/**
 * Result of sorting the dishes of one category.
 */
public interface DishItemListSortListener {
    void onDishItemListSortSuccess(boolean isSave, String leftPos);

    void onDishItemListSortTokenError();
}
