/*
 * Food query by plan date and meal type, both sent as strings.
 */
package com.network.body;

import com.network.base.BaseBody;

public class FoodBody extends BaseBody {
    /**
     * planDate : 2021-06-16
     * mealType : 1
     */

    public String planDate;
    public String mealType;

}
