/*
 * School class option for a picker. getPickerViewText returns className as the visible label, and
 * the class, grade and school ids stay on the chosen item.
 */
package com.network.response;

import com.contrarywind.interfaces.IPickerViewData;

public class ClassData implements IPickerViewData {


    /**
     * classId : 13
     * className : 三（1）
     * gradeId : 13
     * schoolId : 1
     */

    public int classId;
    public String className;
    public int gradeId;
    public int schoolId;

    @Override
    public String getPickerViewText() {
        return className;
    }
}
