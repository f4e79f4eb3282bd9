/*
 * Turns a customer-service evaluation object into a list of SealCSEvaluateItem, one per object
 * entry of its data array, kept in array order.
 */
package com.lorrizo.chat.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The evaluation options the customer service sends: an array "data" with one object per star
 * level, keys inputLanguage, inputMust, labelName (array), questionFlag, tagMust.
 */
public class SealCSEvaluateInfo {
    private List<SealCSEvaluateItem> items = new ArrayList<>();

    /**
     * A null object, or a missing or non-array "data", leaves the list empty instead of throwing.
     * Entries that are not objects are skipped, so the list can be shorter than the array.
     */
    public SealCSEvaluateInfo(JSONObject info) {
        JSONArray data = info == null ? null : info.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            List<String> labels = new ArrayList<>();
            JSONArray names = item.optJSONArray("labelName");
            // A missing labelName gives an empty label list, never null.
            for (int j = 0; names != null && j < names.length(); j++) {
                labels.add(names.optString(j));
            }
            // Absent keys fall back to the opt defaults: an empty string for inputLanguage and
            // false for each of the three flags.
            items.add(new SealCSEvaluateItem(item.optString("inputLanguage"), item.optBoolean("inputMust"),
                    labels, item.optBoolean("questionFlag"), item.optBoolean("tagMust")));
        }
    }

    public List<SealCSEvaluateItem> getSealCSEvaluateInfoList() {
        return items;
    }
}
