/*
 * A food section: a type code, one banner and its food list.
 */
package com.network.response;

import java.util.List;

/**
 * 餐品
 */
public class FoodData {

    public int type;
    public Banner banner;
    public List<Food> foods;

}
