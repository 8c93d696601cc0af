/*
 * Declares one sort request taking string parameters and a DishItemListSortListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishItemListSortListener;

import java.util.Map;

public interface DishItemListSortModel {
    public void getDishItemListSort(Map<String,String> params, DishItemListSortListener listener);
}
