// Stand-in for Android-PickerView's wheel library com.contrarywind.interfaces.IPickerViewData: an item that names its own picker text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
