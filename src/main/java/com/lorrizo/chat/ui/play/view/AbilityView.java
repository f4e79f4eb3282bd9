package com.lorrizo.chat.ui.play.view;

import com.lorrizo.chat.common.base.BaseView;

import java.util.Map;

/**
 * The presenter reports under onAbilityLoaded, the screen implements setAbilities.
 */
public interface AbilityView extends BaseView {
    void setAbilities(Map<String, String> maps);

    void onPublishSuccess();

    void showError(String msg);

    default void onAbilityLoaded(Map<String, String> maps) {
        setAbilities(maps);
    }
}
