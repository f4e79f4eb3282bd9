package com.lorrizo.chat.ui.mine.adapter;

import java.util.List;

/**
 * The VIP benefits, one text row each, shown like InfoAdapter shows them.
 */
public class VipInfoAdapter extends InfoAdapter {
    public VipInfoAdapter(List<String> items) {
        super(items);
    }
}
