/*
 * Declares one add request taking string parameters and a DishTitleAddListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishTitleAddListener;

import java.util.Map;

public interface DishTitleAddModel {
    public void getDishTitleAdd(Map<String,String> params, DishTitleAddListener listener);
}
