/*
 * School option for a picker, shown by schoolName and identified by schoolId.
 */
package com.network.response;

import com.contrarywind.interfaces.IPickerViewData;

public class School implements IPickerViewData {
    /**
     * schoolId : 1
     * schoolName : test
     */

    public int schoolId;
    public String schoolName;

    @Override
    public String getPickerViewText() {
        return schoolName;
    }
}
