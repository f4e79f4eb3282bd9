package com.lorrizo.chat.ui.mine.adapter;

import java.util.List;

/**
 * The VIP benefits, one text row each, shown like InfoAdapter shows them.
 */
public class VipFeatureAdapter extends InfoAdapter {
    public VipFeatureAdapter(List<String> items) {
        super(items);
    }
}
