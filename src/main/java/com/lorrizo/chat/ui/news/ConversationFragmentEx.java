/*
 * Extends the RongCloud ConversationFragment for one chat screen. It sends typing status in
 * private chats, builds a paged gift dialog from cached gift data, sets the input bar per
 * conversation and offers a charge dialog and a customer-service rating dialog. It also sends
 * picked videos and images as media messages. initFragment reads targetId and conversationType
 * from the URI, and these two fields then drive typing status, the input-bar choice in onResume,
 * ratings and outgoing media. The emoticon toggle opens the gift dialog, which passes chosen gifts
 * to ConversationActivity.sendGift, and the evaluation listener set in onCreate fills
 * evaluateItems for showEvaluateDialog.
 */
package com.lorrizo.chat.ui.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.data.SealCSEvaluateInfo;
import com.lorrizo.chat.data.SealCSEvaluateItem;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.util.dialog.EvaluateDialog;
import com.lorrizo.chat.util.dialog.gift.GiftDialog;
import com.lorrizo.chat.util.dialog.gift.GiftPriceComparator;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.util.FileUtils;
import com.lorrizo.chat.util.LogUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomServiceMode;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展融云聊天fragment
 * 修改发送输入中的状态和发送礼物
 */
public class ConversationFragmentEx extends ConversationFragment {
    /**
     * 当前会话id
     */
    private String targetId = "";
    /**
     * 当前会话类型
     */
    private String conversationType = "";
    /**
     * 礼物弹窗
     */
    private GiftDialog giftDialog;

    /**
     * Set in onCreateView; onPause and the toggle callbacks use it directly, so they rely on the
     * view having been created.
     */
    private RongExtension extension;
    /**
     * The message list inside rc_layout_msg_list, scrolled to its last message when the extension
     * board opens.
     */
    private ListView messageList;

    /**
     * Receives announcements from onShowAnnounceView; while it is null they are dropped.
     */
    private ShowAnnounceBarListener announceListener;
    /**
     * Replaced on each showChargeDialog call and dismissed in onDestroy.
     */
    private PayDialog2 chargeDialog;
    /**
     * 评价dialog
     */
    private EvaluateDialog evaluateDialog;
    /**
     * 评价list
     */
    private List<SealCSEvaluateItem> evaluateItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the RongIMClient singleton, so it stays active past this fragment until
        // onPause clears it when the activity finishes; each callback replaces evaluateItems,
        // which stays null until the first call.
        RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(new CustomServiceManager.OnHumanEvaluateListener() {
            @Override
            public void onHumanEvaluate(JSONObject jsonObject) {
                SealCSEvaluateInfo info = new SealCSEvaluateInfo(jsonObject);
                evaluateItems = info.getSealCSEvaluateInfoList();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the library layout, and the two views below are found in it by the
        // library's ids.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        extension = (RongExtension) root.findViewById(R.id.rc_extension);
        // The list is nested, so it is looked up inside the rc_layout_msg_list container rather
        // than from the root.
        messageList = (ListView) findViewById(findViewById(root, R.id.rc_layout_msg_list), R.id.rc_list);

        extension.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit sends a typing status, and clearing the text sends nothing.
                if (s.length() > 0) {
                    //私聊会话才发送正在输入状态
                    if (conversationType.equals(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName())) {

                        //发送正在输入状态
                        RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.PRIVATE, targetId, "RC:TxtMsg");

                    }
                }
            }
        });


        //从缓存读取礼物列表并创建礼物弹窗，每页 8 个，不足一页用空礼物补齐
        CacheManager cacheManager = CacheManager.getInstance(getContext());
        Gson gson = new Gson();

        // The cached value is a JSON object that maps each key to a JSON array of gifts, and the
        // keys are passed to GiftDialog in iteration order.
        String cacheGiftData = cacheManager.get("cache_gift");
        if (cacheGiftData != null && cacheGiftData.length() > 0) {
            try {
                List<GiftBean> giftBeans = new ArrayList<>();
                List<Integer> pageSizes = new ArrayList<>();
                List<List<GiftBean>> lists = new ArrayList<>();
                List<String> keys = new ArrayList<>();

                JSONObject dataObject = new JSONObject(cacheGiftData);
                Iterator<String> iterator = dataObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    keys.add(key);
                    List<GiftBean> array = gson.fromJson(dataObject.optString(key),
                            new TypeToken<List<GiftBean>>() {
                            }.getType());

                    // Each key's gifts are ordered by GiftPriceComparator before paging.
                    Collections.sort(array, new GiftPriceComparator());

                    lists.add(array);
                }
                // Each key's list is padded with empty GiftBean objects to a multiple of 8 and
                // added to one flat list, and pageSizes holds the running total after each key
                // rather than a per-key size. Example: lists of 10 and 8 gifts pad to 16 and 8,
                // giving pageSizes [16, 24] and 24 beans. A key with no gifts adds no beans and
                // repeats the previous total.
                for (List<GiftBean> item : lists) {
                    if (item.size() % 8 == 0) {
                        for (GiftBean giftBean : item) {
                            giftBeans.add(giftBean);
                        }
                        pageSizes.add(giftBeans.size());
                    } else {
                        // Always between 1 and 7 here, because this branch only runs when the size
                        // is not a multiple of 8.
                        int fillItemSize = 8 - item.size() % 8;
                        for (GiftBean giftBean : item) {
                            giftBeans.add(giftBean);
                        }
                        for (int i = 0; i < fillItemSize; i++) {
                            giftBeans.add(new GiftBean());
                        }
                        pageSizes.add(giftBeans.size());
                    }
                }

                // keys, pageSizes and giftBeans are built in the same key order, so index i of
                // keys matches entry i of pageSizes.
                giftDialog = new GiftDialog(getContext(), 1, Gravity.BOTTOM, keys, pageSizes, giftBeans);
                // Cancelling the dialog also collapses an expanded input extension, so both close
                // together.
                giftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (extension.isExtensionExpanded()) {
                            extension.collapseExtension();
                        }
                    }
                });

                // Sending is delegated to the hosting activity, so this fragment must sit in a
                // ConversationActivity or the cast throws ClassCastException; the board and dialog
                // then close.
                giftDialog.setSendListener(new GiftDialog.GiftSendListener() {
                    @Override
                    public void onSend(GiftBean giftBean, String num) {
                        ((ConversationActivity) getActivity()).sendGift(giftBean, num);
                        if (extension.isExtensionExpanded()) {
                            extension.collapseExtension();
                        }
                        giftDialog.dismiss();
                    }
                });

            } catch (JSONException e) {
                // Malformed JSON is handled like an empty cache: no dialog is built, giftDialog
                // stays null so showGiftDialog does nothing, and update_gift_list is broadcast.
                BroadcastManager.getInstance(getContext()).send("update_gift_list");
            }
        } else {
            BroadcastManager.getInstance(getContext()).send("update_gift_list");
        }

        return root;
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);

        // With a null URI both fields keep their empty-string defaults, so the type comparisons
        // elsewhere just fail to match.
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            conversationType = uri.getQueryParameter("conversationType");
        }
    }

    @Override
    public void onWarningDialog(String msg) {
        // Warning dialogs are suppressed when the URI's last path segment is "chatroom".
        if (!this.getUri().getLastPathSegment().equals("chatroom")) {
            super.onWarningDialog(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // SYSTEM conversations and target heihei1 get no input bar. CUSTOMER_SERVICE conversations
        // and target heihei2 get the bar in human-service mode with the emoticon tab off. Every
        // other conversation keeps the library default.
        if (!conversationType.equals(Conversation.ConversationType.SYSTEM.getName()) && !targetId.equals("heihei1")) {
            if ((conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE.getName()) || targetId.equals("heihei2")) && extension != null) {
                /* 切换为人工模式 */
                extension.setExtensionBarMode(CustomServiceMode.CUSTOM_SERVICE_MODE_HUMAN);
                extension.setEmoticonTabBarEnable(false); //不显示表情栏
            }
        } else {
            hideExtension();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The board and the gift dialog are closed on every pause, so neither is open when the
        // screen returns.
        if (extension.isExtensionExpanded()) {
            extension.collapseExtension();
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }

        // The global evaluation listener is removed only when the activity is finishing, so a
        // pause for another screen keeps it.
        if (getActivity() != null && getActivity().isFinishing()) {
            RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);
        }
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoardView) {
        // Only when the board is about to open, the list jumps after 100 ms to position count
        // minus footers minus headers. With 22 messages, one header and no footer, getCount is 23
        // and position 22, the last message, is selected.
        if (!extension.isExtensionExpanded()) {
            messageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageList.requestFocusFromTouch();
                    messageList.setSelection(messageList.getCount() - messageList.getFooterViewsCount() - messageList.getHeaderViewsCount());
                }
            }, 100);
        }
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoardView) {
        // The emoticon button opens the gift dialog. With the board closed, the list scrolls as in
        // onPluginToggleClick before the dialog shows. With it open, the board collapses, any
        // visible gift dialog is dismissed and then shown again.
        if (!extension.isExtensionExpanded()) {
            messageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageList.requestFocusFromTouch();
                    messageList.setSelection(messageList.getCount() - messageList.getFooterViewsCount() - messageList.getHeaderViewsCount());
                }
            }, 100);

            showGiftDialog();

        } else {
            if (extension != null) {
                extension.collapseExtension();
                if (giftDialog != null && giftDialog.isShowing()) {
                    giftDialog.dismiss();
                }
            }
            showGiftDialog();
        }
    }

    private void showGiftDialog() {
        // Does nothing if the gift data never loaded or the dialog is already showing; otherwise
        // it refreshes the money value from UserInfo2 before each display.
        if (giftDialog != null && !giftDialog.isShowing()) {
            giftDialog.setMoney(UserInfo2.getInstance().getMoney());
            giftDialog.show();
        }
    }

    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    /**
     * The body is empty and the parent implementation is not called.
     */
    @Override
    public void onReadReceiptStateClick(Message message) {

    }

    @Override
    public void onResendItemClick(Message message) {
        super.onResendItemClick(message);
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed and their references dropped before the parent teardown.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        giftDialog = null;

        if (chargeDialog != null && chargeDialog.isShowing()) {
            chargeDialog.dismiss();
        }
        chargeDialog = null;

        super.onDestroy();
    }

    /**
     * Also called by onResume for SYSTEM and heihei1 conversations; does nothing before
     * onCreateView has set extension.
     */
    public void hideExtension() {
        if (extension != null) {
            extension.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowAnnounceView(String url, String title) {
        // Without a listener set through setOnShowAnnounceBarListener, the announcement is
        // ignored.
        if (announceListener != null) {
            announceListener.showAnnounce(url, title);
        }
    }

    public void showChargeDialog(float coinNeed) {
        // The int cast truncates coinNeed toward zero, so 9.9 becomes 9.
        chargeDialog = new PayDialog2(getContext(), 1, Gravity.CENTER, ((int) coinNeed), "聊币不足哦，无法拨打");
        // All three callbacks are empty, so the dialog's outcome triggers nothing in this
        // fragment.
        chargeDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void more() {
            }

            @Override
            public void payFail(String result) {

            }

            @Override
            public void paySuccess() {

            }
        });
        chargeDialog.show();
    }

    public interface ShowAnnounceBarListener {
        void showAnnounce(String url, String title);
    }

    public void setOnShowAnnounceBarListener(ShowAnnounceBarListener listener) {
        this.announceListener = listener;
    }


    /**
     * Any open rating dialog is replaced. It receives whatever evaluateItems the listener last
     * delivered, null if it never fired. Submit sends the rating for targetId and serviceId
     * through RongIMClient with no callback. Both submit and cancel finish the activity.
     */
    public void showEvaluateDialog(final String serviceId) {
        if (evaluateDialog != null && evaluateDialog.isShowing()) {
            evaluateDialog.dismiss();
        }

        evaluateDialog = new EvaluateDialog(getActivity(), evaluateItems);

        evaluateDialog.show();

        evaluateDialog.setEvaluateDialogBehaviorListener(new EvaluateDialog.EvaluateListener() {
            @Override
            public void onSubmit(int starLevel, String problemId, CustomServiceConfig.CSEvaSolveStatus resolveStatus, String extraValue) {
                RongIMClient.getInstance().evaluateCustomService(targetId, starLevel, resolveStatus, problemId, extraValue, serviceId, null);

                if (evaluateDialog != null && getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onCancel() {
                if (evaluateDialog != null && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onShowStarAndTabletDialog(final String serviceId) {
        showEvaluateDialog(serviceId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, and request codes other than 188 and 279, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 选择视频后复制到外部存储并发送小视频消息
                    List<LocalMedia> videoList = PictureSelector.obtainMultipleResult(data);


                    // Only the first picked item is sent.
                    if (videoList.size() == 0 || videoList.get(0) == null) {
                        return;
                    }
                    File videoFile = new File(videoList.get(0).getPath());

                    // The copy goes to the root of external storage, named with the current time
                    // in milliseconds so that separate picks get separate files.
                    String targetPath = Environment.getExternalStorageDirectory().getPath() + "/video_" + System.currentTimeMillis() + ".mp4";

                    File target = new File(targetPath);

                    try {
                        FileUtils.copyFile(videoFile, target);
                        // The duration is divided by 1000 with integer truncation, so 15800
                        // becomes 15.
                        int sightTime = (int) (videoList.get(0).getDuration() / 1000);
                        SightMessage sightMessage = SightMessage.obtain(Uri.fromFile(target), sightTime);
                        Message msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, sightMessage);
                        // Always sent as a PRIVATE message to targetId whatever conversationType
                        // is, with "[小视频]" as push content; if the copy fails, the error is only
                        // logged and nothing is sent.
                        RongIM.getInstance().sendMediaMessage(msg, "[小视频]", (String) null, (IRongCallback.ISendMediaMessageCallback) null);

                    } catch (IOException e) {
                        LogUtil.log("copy file is error");
                    }
                    break;
                case 279:
                    boolean isOrigin = data.getBooleanExtra("sendOrigin", false);

                    String json = data.getStringExtra(android.content.Intent.EXTRA_RETURN_RESULT);
                    Gson gson = new Gson();
                    // The result is a JSON map from image URI strings to integers. Only the keys
                    // are used, in insertion order, and each one becomes a separate PRIVATE image
                    // message that uses the same URI as thumbnail and local file.
                    LinkedHashMap<String, Integer> images = gson.fromJson(json, new TypeToken<LinkedHashMap<String, Integer>>() {
                    }.getType());


                    if (images == null || images.size() <= 0) {
                        return;
                    }
                    for (String key : images.keySet()) {
                        ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(key), Uri.parse(key));
                        Message msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, imageMessage);
                        RongIM.getInstance().sendMediaMessage(msg, "[照片]", (String) null, (IRongCallback.ISendMediaMessageCallback) null);
                    }
                    break;
            }
        }
    }


}
