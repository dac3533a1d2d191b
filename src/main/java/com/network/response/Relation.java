/*
 * Relationship option for a picker. description is the shown label and id identifies the option.
 */
package com.network.response;

import com.contrarywind.interfaces.IPickerViewData;

public class Relation implements IPickerViewData {

    /**
     * description : 孙子
     * id : 1
     */

    public String description;
    public int id;

    @Override
    public String getPickerViewText() {
        return description;
    }

}
