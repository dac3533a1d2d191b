/*
 * Grade option for a picker, labelled by gradeName and tied to its school by schoolId.
 */
package com.network.response;

import com.contrarywind.interfaces.IPickerViewData;

public class Grade implements IPickerViewData {
    /**
     * gradeId : 1
     * schoolId : 35
     */

    public int gradeId;
    public String gradeName;
    public int schoolId;

    @Override
    public String getPickerViewText() {
        return gradeName;
    }

}
