/*
 * Customizes the chat SDK's conversation screen for one conversation, whose target ID and type are
 * read from the hosting activity's intent in onCreateView. The input panel's emoji button opens a
 * gift dialog built from the cached gift-list JSON. If that cache is empty or unparsable, an
 * "update_gift_list" broadcast is sent instead and the button does nothing. Photos and videos
 * returned to onActivityResult are sent to the target as image or sight messages. A
 * human-evaluation listener set in onCreate stores the items that showEvaluateDialog later passes
 * to its dialog, and onPause clears that listener once the activity is finishing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.SealCSEvaluateInfo;
import com.lorrizo.chat.data.SealCSEvaluateItem;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.util.FileUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.dialog.EvaluateDialog;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.util.dialog.gift.GiftDialog;
import com.lorrizo.chat.util.dialog.gift.GiftPriceComparator;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cs.CustomServiceConfig;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.location.LocationDelegate3D;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsConversationFragment extends ConversationFragment {

    /**
     * Set from the activity intent in onCreateView; onResume and the typing watcher compare
     * against it.
     */
    private String targetId = "";
    /**
     * Held upper-cased so it can be compared with enum constant names such as PRIVATE.name().
     */
    private String conversationType = "";

    private RongExtension extension;
    /**
     * Stays null until onCreateView parses the cached gifts and is reset to null in onDestroy, so
     * every use checks for null first.
     */
    private GiftDialog giftDialog;

    /**
     * Hides the base class's input area; onResume calls it for system conversations and for one
     * fixed target ID.
     */
    public void hideExtension(){
        if(mRongExtension!=null){
            mRongExtension.setVisibility(View.GONE);
        }
    }

    public void focusMessageList(){
        // The focus request runs on the UI thread 100 ms after this call returns, not during it.
        mList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.requestFocusFromTouch();
            }
        },100);
    }

    private void showGiftDialog(){
        // Does nothing if the dialog was never built or is already visible; otherwise it refreshes
        // the balance from UserInfo2 just before showing, so the dialog shows the current money.
        if (giftDialog != null && !giftDialog.isShowing()) {
            giftDialog.setMoney(UserInfo2.getInstance().getMoney());
            giftDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 279 carries a JSON map of image URIs;
        // request 188 carries a picker result whose first item is sent as a short video.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 279:
                    boolean isOriginal = data.getBooleanExtra("sendOrigin", false);
                    String content =  data.getStringExtra(Intent.EXTRA_RETURN_RESULT);
                    // The result's keys are image URI strings and its integer values are not used.
                    // Parsing into a LinkedHashMap keeps the JSON key order, so the messages go
                    // out in that order.
                    LinkedHashMap<String,Integer> linkedHashMap = new Gson().fromJson(content,new TypeToken<LinkedHashMap<String, Integer>>() {}.getType());
                    if(linkedHashMap!=null && linkedHashMap.size()>0){
                        Set<String> stringSet = linkedHashMap.keySet();
                        for(String item: stringSet){
                            // The same URI serves as both the thumbnail and the full image.
                            ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(item),Uri.parse(item));
                            // Each message is built as PRIVATE to targetId, whatever
                            // conversationType holds.
                            Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, imageMessage);
                            RongIM.getInstance().sendMediaMessage(message, "[照片]", (String) null,
                                    (IRongCallback.ISendMediaMessageCallback) null);
                        }
                    }
                    break;
                case 188:
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    if (images.size() == 0) {
                        return;
                    }
                    // Only the first picked item is handled; any further items are ignored.
                    if (images.get(0) != null) {
                        LogUtil.log("copy file is error："+images.get(0).getPath());
                        File originFile = null;
                        try {
                            // A path containing "content" is resolved to a file path through
                            // FileUtils; any other path is used directly. If resolving throws,
                            // originFile may stay null, the copy below then throws, and nothing is
                            // sent.
                            if (images.get(0).getPath().indexOf("content") != -1) {
                                Uri uri = Uri.parse(images.get(0).getPath());
                                LogUtil.log("copy file is uri："+images.get(0).getPath());
                                originFile = new File(FileUtils.getPathFromUri(getContext(), uri));
                                LogUtil.log("copy file is uri："+originFile.getPath());
                                LogUtil.log("copy file is uri："+originFile.isFile());
                            } else {
                                originFile = new File(images.get(0).getPath());
                            }
                        } catch (Exception e) {
                            LogUtil.log("copy file is uri1111："+(originFile != null && originFile.isFile()));
                            e.printStackTrace();
                        }
                        // The copy goes into the app's first external DCIM files directory, named
                        // with the current milliseconds, so repeated sends get distinct files.
                        String path = ContextCompat.getExternalFilesDirs(getContext(), Environment.DIRECTORY_DCIM)[0].getAbsolutePath() +
                                "/video_" + System.currentTimeMillis()+".mp4";
                        File targetFile = new File(path);
                        try {
                            FileUtils.copyFile(originFile.getPath(), path);
                            // The duration is divided by 1000 and truncated, so 15900 becomes
                            // 15.
                            int duration = (int) (images.get(0).getDuration()/1000);
                            SightMessage sightMessage = SightMessage.obtain(Uri.fromFile(targetFile), duration);
                            LogUtil.log("copy file is mTargetId："+targetId);
                            Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, sightMessage);
                            // Sent through IMCenter with the given push text and no callbacks.
                            IMCenter.getInstance().sendMessage(message, "[小视频]", null, null);
                        } catch (Exception e) {
                            LogUtil.log("copy file is error");
                        }
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Filled by the human-evaluate listener; it is null until the service asks for an evaluation,
     * and showEvaluateDialog passes it on as-is.
     */
    private List<SealCSEvaluateItem> evaluateItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the global client, not on this fragment, so it stays active until onPause
        // clears it when the activity finishes.
        RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(new CustomServiceManager.OnHumanEvaluateListener() {
            @Override
            public void onHumanEvaluate(JSONObject info) {
                SealCSEvaluateInfo evaluateInfo =  new SealCSEvaluateInfo(info);
                evaluateItems = evaluateInfo.getSealCSEvaluateInfoList();
            }
        });


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        targetId = getActivity().getIntent().getStringExtra("targetId");
        // The "ConversationType" extra must be present. Upper-casing with Locale.ROOT lets valueOf
        // match the enum, e.g. "private" becomes "PRIVATE".
        conversationType = getActivity().getIntent().getStringExtra("ConversationType").toUpperCase(Locale.ROOT);
        // Any earlier binding is dropped before the location delegate is bound to this activity
        // and conversation.
        LocationDelegate3D.getInstance().unBindConversation();
        LocationDelegate3D.getInstance().bindConversation(getActivity(), Conversation.ConversationType.valueOf(conversationType), targetId);

        CacheManager cacheManager = CacheManager.getInstance(getContext());
        Gson gson = new Gson();
        String giftListJsonStr = cacheManager.get("cache_gift");

        // A missing or empty cache only requests a refresh by broadcast; giftDialog then stays
        // null and the emoji button does nothing.
        if (giftListJsonStr==null || giftListJsonStr.length()<=0){
            BroadcastManager.getInstance(getContext()).send("update_gift_list");
        }else{
            try {
                List<GiftBean> list = new ArrayList<>();
                List<Integer> count = new ArrayList<>();
                List<List<GiftBean>> allList = new ArrayList<>();
                List<String> cateList = new ArrayList<>();

                // Each top-level key is a category name whose value is a JSON array of gifts.
                // Categories keep the key iterator's order, and each gift list is sorted by
                // GiftPriceComparator.
                JSONObject jsonObject = new JSONObject(giftListJsonStr);
                Iterator<String> sIterator = jsonObject.keys();
                while (sIterator.hasNext()) {
                    String key = sIterator.next();
                    cateList.add(key);
                    String listStr = jsonObject.optString(key);
                    List<GiftBean> lstGift = gson.fromJson(listStr, new TypeToken<List<GiftBean>>() {
                    }.getType());
                    Collections.sort(lstGift, new GiftPriceComparator());
                    allList.add(lstGift);
                }

                // Pad each category with empty gifts to a multiple of 8 slots
                for (List<GiftBean> items : allList) {
                    // All categories are flattened into one list, and count holds the running list
                    // size after each category. Example: categories of 13 and 8 gifts give 13 + 3
                    // blanks = 16, then 16 + 8 = 24, so count is [16, 24].
                    if (items.size() % 8 == 0) {
                        for (GiftBean item2 : items) {
                            list.add(item2);
                        }
                        count.add(list.size());
                        continue;
                    }
                    // Example: 13 % 8 = 5, so 3 blanks are added. The exact-multiple branch above
                    // is needed because this formula would add a full 8 blanks when the remainder
                    // is 0.
                    int emptyNum = 8 - items.size() % 8;
                    for (GiftBean item2 : items) {
                        list.add(item2);
                    }
                    for (int i = 0; i < emptyNum; i++) {
                        list.add(new GiftBean());
                    }
                    count.add(list.size());
                }

                giftDialog = new GiftDialog(getContext(), 1.0f, 80, cateList, count, list);
                giftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                // The chosen gift and amount are handed to the host activity's sendGift, so the
                // host must be a MyConversationActivity for the cast to hold.
                giftDialog.setSendListener(new GiftDialog.GiftSendListener() {
                    @Override
                    public void onSend(GiftBean bean, String golds) {
                        ((MyConversationActivity)getActivity()).sendGift(bean,golds);
                        giftDialog.dismiss();


                    }
                });
            } catch (JSONException e) {
                // Malformed cached JSON is treated like an empty cache.
                BroadcastManager.getInstance(getContext()).send("update_gift_list");
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed if they are showing and their references dropped before the
        // base class tears down.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        giftDialog = null;
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        payDialog = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        // The global evaluation listener is removed only when the activity is finishing; a pause
        // for another screen keeps it.
        if (getActivity() != null && getActivity().isFinishing()) {
            RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // System conversations and one fixed target ID get no input area; the other branches
        // change nothing.
        if (conversationType.equals(Conversation.ConversationType.SYSTEM.name())||targetId.equals("heihei1")) {
            hideExtension();
        }else if(conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)){
        }else if(targetId.equals("heihei2"))
        {

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        extension = view.findViewById(R.id.rc_extension);
        // The emoji button gets a new icon, and its click handler is replaced so that it opens the
        // gift dialog.
        ImageView imageView = (ImageView)extension.getInputPanel().getRootView().findViewById(R.id.input_panel_emoji_btn);
        imageView.setImageResource(R.drawable.rc_emotion_toggle_hover1);
        extension.getInputPanel().getRootView().findViewById(R.id.input_panel_emoji_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftDialog();
            }
        });

        mRongExtension.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing status is sent only for non-empty text in private conversations, matched
                // against PRIVATE's name().
                if (s.length() > 0) {
                    if (!conversationType.equals(Conversation.ConversationType.PRIVATE.name())) {
                        return;
                    }
                    // "RC:TxtMsg" tells the peer that text is being typed.
                    RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.PRIVATE, targetId, "RC:TxtMsg");
                }
            }
        });

    }

    private PayDialog2 payDialog;
    public void showInsufficientCoins(float money){
        // The balance is truncated to int, e.g. 12.9 becomes 12. A new dialog is created on every
        // call, its pay callbacks do nothing here, and onDestroy dismisses it.
        payDialog = new PayDialog2(getContext(), 1.0f, 17, (int) money, "聊币不足哦，无法拨打");
        payDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {

            }

            @Override
            public void payFail(String msg) {

            }

            @Override
            public void more() {

            }
        });
        payDialog.show();

    }
    private AnnounceBarListener announceListener;

    /**
     * Callback that takes a user ID and an extra string; it is stored through
     * setOnShowAnnounceBarListener.
     */
    public interface AnnounceBarListener{
        void onAnnounce(String uid,String extra);
    }

    public void setOnShowAnnounceBarListener(AnnounceBarListener listener){
        this.announceListener = listener;
    }

    private EvaluateDialog evaluateDialog;
    /**
     * Any visible evaluation dialog is replaced. Submitting sends the rating for targetId with the
     * given extra and no callback, then finishes the activity; cancelling also finishes it.
     */
    public void showEvaluateDialog(String extra) {
        if (evaluateDialog != null && evaluateDialog.isShowing()) {
            evaluateDialog.dismiss();
        }

        evaluateDialog = new EvaluateDialog(getActivity(), evaluateItems);
        evaluateDialog.show();
        evaluateDialog.setEvaluateDialogBehaviorListener(new EvaluateDialog.EvaluateListener() {
            @Override
            public void onSubmit(int starNum, String interest, CustomServiceConfig.CSEvaSolveStatus statu, String suggest) {
                RongIMClient.getInstance().evaluateCustomService(targetId, starNum, statu, interest, suggest, extra, null);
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
}
