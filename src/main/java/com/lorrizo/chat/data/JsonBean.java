/*
 * Models one province entry for a picker, giving its name as the picker text and its cities, each
 * with its own list of area names.
 */
package com.lorrizo.chat.data;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One province of assets/province.json: {"name", "city": [{"name", "area": [...]}]}.
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    /**
     * The picker shows this as the province label; it is null when the field was never filled.
     */
    public String getPickerViewText() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
