// Stand-in for Android-PickerView 4.x com.bigkoo.pickerview.view.OptionsPickerView: up to three wheels, linked or independent.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel1, wheel2, wheel3;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel(options.label1);
        wheel2 = addWheel(options.label2);
        wheel3 = addWheel(options.label3);
        wheel1.setOnValueChangedListener((p, oldValue, value) -> relink());
        wheel2.setOnValueChangedListener((p, oldValue, value) -> relink());
        fill(wheel2, null, 0);
        fill(wheel3, null, 0);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    /** Linked lists: the second wheel shows options2.get(first), the third options3.get(first).get(second). */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        linked2 = options2;
        linked3 = options3;
        fill(wheel1, options1, wheel1.getValue());
        relink();
    }

    /** Independent lists, one per wheel; a null list has no wheel. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        linked2 = null;
        linked3 = null;
        fill(wheel1, options1, wheel1.getValue());
        fill(wheel2, options2, wheel2.getValue());
        fill(wheel3, options3, wheel3.getValue());
    }

    public void setSelectOptions(int option1) {
        wheel1.setValue(Math.min(option1, wheel1.getMaxValue()));
        relink();
    }

    private void relink() {
        if (linked2 != null) {
            List<T> l2 = wheel1.getValue() < linked2.size() ? linked2.get(wheel1.getValue()) : null;
            fill(wheel2, l2, wheel2.getValue());
            if (linked3 != null) {
                List<List<T>> l3 = wheel1.getValue() < linked3.size() ? linked3.get(wheel1.getValue()) : null;
                fill(wheel3, l3 != null && wheel2.getValue() < l3.size() ? l3.get(wheel2.getValue()) : null, wheel3.getValue());
            }
        }
    }

    private static void fill(NumberPicker wheel, List<?> items, int keep) {
        int n = items == null ? 0 : items.size();
        showWheel(wheel, n > 0);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, n - 1));
        if (n > 0) {
            String[] texts = new String[n];
            for (int i = 0; i < n; i++) {
                Object item = items.get(i);
                texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
            wheel.setDisplayedValues(texts);
        }
        wheel.setValue(Math.min(keep, n - 1 < 0 ? 0 : n - 1));
    }

    @Override
    protected void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), null);
        }
    }
}
