/*
 * Declares one list request taking string parameters and a DishTitleListListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishTitleListListener;

import java.util.Map;

public interface DishTitleListModel {
    public void getDishTitleList(Map<String,String> params, DishTitleListListener listener);
}
