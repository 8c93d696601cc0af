/*
 * Declares one list request whose parameter map holds Integer values, not strings.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishItemListListener;

import java.util.Map;

public interface DishItemListModel {
    public void getDishItemList(Map<String,Integer> params, DishItemListListener listener);
}
