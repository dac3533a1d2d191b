// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this project.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of options in an AlertDialog with a NumberPicker; 确定 reports the chosen index.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final String title;
    private final int selectOption;
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, String title, int selectOption, OnOptionsSelectListener listener) {
        this.context = context;
        this.title = title;
        this.selectOption = selectOption;
        this.listener = listener;
    }

    /**
     * Only one column of options: the library's setPicker also takes second and third lists for
     * linked wheels, which this stub does not have.
     */
    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void show() {
        // A platform NumberPicker inside an AlertDialog takes the place of the library's own wheel
        // popup, so its look and its styling options differ.
        final NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (!items.isEmpty()) {
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                T item = items.get(i);
                texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
            picker.setMinValue(0);
            picker.setMaxValue(texts.length - 1);
            picker.setDisplayedValues(texts);
            picker.setValue(Math.max(0, Math.min(selectOption, texts.length - 1)));
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!items.isEmpty()) {
                            // The second and third option indexes are always reported as 0, since
                            // only one column is shown.
                            listener.onOptionsSelect(picker.getValue(), 0, 0, picker);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
