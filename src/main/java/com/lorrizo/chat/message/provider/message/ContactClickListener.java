package com.lorrizo.chat.message.provider.message;

import android.view.View;

/**
 * 名片消息点击事件监听
 */
public interface ContactClickListener {
    /**
     * 名片点击事件回调
     *
     * @param view
     * @param member 名片消息
     */
   void onContactClick(View view, ContactMessage member);
}
