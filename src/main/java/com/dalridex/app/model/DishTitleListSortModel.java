/*
 * Declares one sort request taking string parameters and a DishTitleListSortListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishTitleListSortListener;

import java.util.Map;

public interface DishTitleListSortModel {
    public void getDishTitleListSort(Map<String,String> params, DishTitleListSortListener listener);
}
