// Stand-in for the Android-PickerView library (com.contrarywind.interfaces), written for this project.
package com.contrarywind.interfaces;

/** An item of an options picker: the text it shows. */
public interface IPickerViewData {
    String getPickerViewText();
}
