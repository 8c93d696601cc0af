/*
 * Declares one add request taking string parameters and a DishItemAddListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishItemAddListener;

import java.util.Map;

public interface DishItemAddModel {
    public void getDishItemAdd(Map<String,String> params, DishItemAddListener listener);
}
