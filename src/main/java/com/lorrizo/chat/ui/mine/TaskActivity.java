/*
 * Runs the task-center screen: it asks the presenter for the task list on every resume and on
 * every swipe refresh, then shows the new-user tasks and the daily tasks from the returned
 * TaskListResponse. The text on each row's button is both what the user sees and the row's state.
 * onClick reads the current label to choose between opening the screen that does the task and
 * calling presenter.receiveReward with that task's key. After a reward is claimed, showTaskTip
 * fetches the list again, so the labels move on to their next state. The share entry instead opens
 * a web page whose URL carries the stored token and a signature over the user's identity fields.
 */
package com.lorrizo.chat.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.TaskListResponse;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.dynamic.DynamicPublishActivity;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.pay.RechargeActivity;
import com.lorrizo.chat.ui.person.EditInfoActivity;
import com.lorrizo.chat.ui.person.MyPhotoActivity;
import com.lorrizo.chat.ui.person.RealAuthActivity;
import com.lorrizo.chat.ui.person.presenter.TaskPresenter;
import com.lorrizo.chat.ui.person.view.TaskListView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.VerticalSwipeRefreshLayout;

import java.util.Random;

/**
 * Presenter-backed activity that serves as its own click listener for every task button and as the
 * TaskListView that receives task-list and reward results.
 */
public class TaskActivity extends BaseActivity<TaskPresenter> implements View.OnClickListener, TaskListView {
    private ImageView backButton;
    private ScrollView scrollView;
    private VerticalSwipeRefreshLayout refreshLayout;
    private LinearLayout newTaskTitleLayout;
    private LinearLayout newTaskLayout;
    private LinearLayout infoLayout;
    private TextView infoText;
    private View infoLine;
    private LinearLayout authLayout;
    private TextView authText;
    private View authLine;
    private LinearLayout rechargeLayout;
    private TextView rechargeText;
    private View rechargeLine;
    private LinearLayout uploadPhotoLayout;
    private TextView uploadPhotoText;
    private TextView publishText;
    private LinearLayout giftLayout;
    private TextView giftText;
    private TextView giftHintText;
    private LinearLayout audioButton;
    private TextView audioStatusText;
    private TextView audioHintText;
    private LinearLayout videoButton;
    private TextView videoStatusText;
    private TextView videoHintText;
    private TextView shareStatusText;
    private LinearLayout shareTitleLayout;
    /**
     * Replaced by a new instance on each showPublishDialog call. It is kept as a field so that
     * onDestroy can dismiss it if it is still on screen.
     */
    private Dialog publishDialog;

    /**
     * Holds the whole video-task section. bindViews hides it when the "kucool" preference is "1".
     */
    private LinearLayout videoTaskLayout;


    /**
     * Fetching is handed to the presenter. onResume, the swipe-refresh listener and showTaskTip
     * all call this, so the list is requested again each time.
     */
    private void initData() {
        presenter.getTaskList();
    }

    /**
     * Looks up every view and attaches this activity as the click listener for the back button and
     * each task button. The refresh listener is set up here, so refreshing works only after this
     * method has run.
     */
    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.refreshLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        newTaskTitleLayout = (LinearLayout) findViewById(R.id.ll_new_task_title);
        newTaskLayout = (LinearLayout) findViewById(R.id.ll_new_task);
        infoLayout = (LinearLayout) findViewById(R.id.ll_info);
        infoText = (TextView) findViewById(R.id.tv_info);
        infoLine = (View) findViewById(R.id.line_info);
        authLayout = (LinearLayout) findViewById(R.id.ll_auth);
        authText = (TextView) findViewById(R.id.tv_auth);
        authLine = (View) findViewById(R.id.line_auth);
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        rechargeLine = (View) findViewById(R.id.line_recharge);
        uploadPhotoLayout = (LinearLayout) findViewById(R.id.ll_upload_photo);
        uploadPhotoText = (TextView) findViewById(R.id.tv_upload_photo);
        publishText = (TextView) findViewById(R.id.tv_publish);
        giftLayout = (LinearLayout) findViewById(R.id.btn_gift);
        giftText = (TextView) findViewById(R.id.tv_gift);
        giftHintText = (TextView) findViewById(R.id.tv_gift_hint);
        audioButton = (LinearLayout) findViewById(R.id.btn_audio);
        audioStatusText = (TextView) findViewById(R.id.tv_audio);
        audioHintText = (TextView) findViewById(R.id.tv_audio_hint);
        videoButton = (LinearLayout) findViewById(R.id.btn_video);
        videoStatusText = (TextView) findViewById(R.id.tv_video);
        videoHintText = (TextView) findViewById(R.id.tv_video_hint);
        shareStatusText = (TextView) findViewById(R.id.tv_share);
        shareTitleLayout = (LinearLayout) findViewById(R.id.ll_share_title);
        backButton.setOnClickListener(this);
        infoText.setOnClickListener(this);
        authText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        uploadPhotoText.setOnClickListener(this);
        publishText.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        shareStatusText.setOnClickListener(this);

        // Gives the refresh layout the scroll view it wraps. How the layout uses it is decided by
        // VerticalSwipeRefreshLayout.
        refreshLayout.setScrollUpChild(scrollView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        videoTaskLayout = (LinearLayout) findViewById(R.id.ll_video_task);
        // A value of exactly "1" hides the video task. Any other value leaves the section visible.
        String kuCoolString = PrefHelper.getString("kucool");
        if (kuCoolString.equals("1")) {
            videoTaskLayout.setVisibility(View.GONE);
        }
    }

    // Sends the home screen a broadcast to switch to a randomly chosen tab.
    private void trackRandomTab() {
        // "home" is always sent first. Exactly one of the three tab broadcasts follows it.
        BroadcastManager.getInstance(this).send("home");
        // nextInt(3) returns 0 to 2, so i is 1, 2 or 3, and each case picks one tab name.
        int i = new Random().nextInt(3) + 1;
        switch (i) {
            case 1:
                BroadcastManager.getInstance(this).send("recommand");
                break;
            case 2:
                BroadcastManager.getInstance(this).send("nearby");
                break;
            case 3:
                BroadcastManager.getInstance(this).send("newer");
                break;
            default:
                BroadcastManager.getInstance(this).send("recommand");
                break;
        }
    }

    /**
     * Called after a successful claim. The toast always shows the same fixed text and ignores the
     * message argument. The list is then fetched again so the claimed row changes label or
     * disappears.
     */
    @Override
    public void showTaskTip(String message) {
        ToastUtils.show(this, "领取成功");
        initData();
    }

    /**
     * Each task button holds one of two labels. An action label such as "去完善" or "去发布" sends the
     * user off to do the task. The claim label "去领取" calls receiveReward with that task's key. Any
     * other label, such as "已领取", does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_info:
                String infoString = infoText.getText().toString();
                // This label is set by updateStatus for status "0". The claim label is set for
                // status "2".
                if (infoString.equals("去完善")) {
                    startActivity(new Intent(this, EditInfoActivity.class));
                } else if (infoString.equals("去领取")) {
                    presenter.receiveReward("info");
                }
                break;
            case R.id.tv_auth:
                String authString = authText.getText().toString();
                if (authString.equals("去认证")) {
                    startActivity(new Intent(this, RealAuthActivity.class));
                } else if (authString.equals("去领取")) {
                    presenter.receiveReward("auth");
                }
                break;
            case R.id.tv_recharge:
                String rechargeString = rechargeText.getText().toString();
                if (rechargeString.equals("去充值")) {
                    // The stored "money" preference is parsed into a float and passed to
                    // RechargeActivity as the "money" extra. A string that is not numeric makes
                    // Float.parseFloat throw.
                    Intent intent = new Intent(this, RechargeActivity.class);
                    String moneyString = PrefHelper.getString("money");
                    float money = Float.parseFloat(moneyString);
                    intent.putExtra("money", money);
                    startActivity(intent);
                } else if (rechargeString.equals("去领取")) {
                    // The reward key here is "onepay". It is the same tag that showTaskList passes
                    // to updateStatus for this row.
                    presenter.receiveReward("onepay");
                }
                break;
            case R.id.tv_upload_photo:
                String photoString = uploadPhotoText.getText().toString();
                if (photoString.equals("去上传")) {
                    startActivity(new Intent(this, MyPhotoActivity.class));
                } else if (photoString.equals("去领取")) {
                    presenter.receiveReward("photo");
                }
                break;
            case R.id.tv_publish:
                String publishString = publishText.getText().toString();
                if (publishString.equals("去发布")) {
                    // Publishing first asks, through a dialog, whether to post pictures or a
                    // video.
                    showPublishDialog(this);
                } else if (publishString.equals("去领取")) {
                    presenter.receiveReward("news");
                }
                break;
            case R.id.btn_gift:
                String giftString = giftText.getText().toString();
                if (giftString.equals("去打赏")) {
                    // The gift, audio and video tasks all work the same way: they broadcast a tab
                    // switch and then close this screen.
                    trackRandomTab();
                    finish();
                } else if (giftString.equals("去领取")) {
                    presenter.receiveReward("gift");
                }
                break;
            case R.id.btn_audio:
                String audioString = audioStatusText.getText().toString();
                if (audioString.equals("去语音")) {
                    trackRandomTab();
                    finish();
                } else if (audioString.equals("去领取")) {
                    presenter.receiveReward("audio");
                }
                break;
            case R.id.btn_video:
                String videoString = videoStatusText.getText().toString();
                if (videoString.equals("去视频")) {
                    trackRandomTab();
                    finish();
                } else if (videoString.equals("去领取")) {
                    // The key is spelled "vedio". It matches the tag showTaskList uses for the
                    // video row.
                    presenter.receiveReward("vedio");
                }
                break;
            case R.id.tv_share:
                StringBuilder builder = new StringBuilder();
                // Builds the signed payload by joining user id, login phone, the literal
                // "Android", the app version name, the channel code and the app name with '#'.
                // Changing the order or the separator changes the string passed to SignUtil.sign.
                builder.append(UserInfo2.getInstance().getUserId())
                        .append("#")
                        .append(UserInfo2.getInstance().getLoginPhone())
                        .append("#")
                        .append("Android")
                        .append("#")
                        .append(AppUtils.getVersionName(this))
                        .append("#")
                        .append(MyApplication.channelCode)
                        .append("#")
                        .append(MyApplication.appName);
                String token = PrefHelper.getString("Token");
                String sign = SignUtil.sign(builder.toString(), token);
                // The base URL is the "host" preference, with RetrofitClient.baseUrl as the
                // default. The token and the signature are appended as the token and sid query
                // parameters.
                String url = PrefHelper.getString("host", RetrofitClient.baseUrl) + "yaoqing/?token=" + PrefHelper.getString("Token") + "&sid=" + sign;
                WebActivity.start(this, url, "推广赚钱");
                break;
        }
    }

    /**
     * Dismissing a dialog that is still showing before the activity is destroyed avoids Android's
     * leaked-window error. Clearing the field drops the reference to the dialog.
     */
    @Override
    protected void onDestroy() {
        if (publishDialog != null && publishDialog.isShowing()) {
            publishDialog.dismiss();
        }
        publishDialog = null;
        super.onDestroy();
    }

    /**
     * The list is fetched again whenever the screen comes back into view, for example after
     * returning from EditInfoActivity or RechargeActivity. The labels then reflect whatever was
     * just done.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task;
    }

    /**
     * This is the base class's setup hook, and here it only binds views. The first fetch comes
     * from onResume.
     */
    @Override
    protected void initData2() {
        bindViews();
    }

    /**
     * Maps one new-user task tag to an index, then sets that row according to its status code. "0"
     * shows the row with its action label. "1" hides the row and a divider line. "2" shows the row
     * with the claim label. Any other status leaves the row unchanged, and an unknown tag (index
     * -1) matches no case.
     */
    private void updateStatus(String status, String tag) {
        int i;
        switch (tag) {
            case "info":
                i = 0;
                break;
            case "auth":
                i = 1;
                break;
            case "onepay":
                i = 2;
                break;
            case "photo":
                i = 3;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                if (status.equals("0")) {
                    infoLayout.setVisibility(View.VISIBLE);
                    infoText.setText("去完善");
                } else if (status.equals("1")) {
                    infoLayout.setVisibility(View.GONE);
                    infoLine.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    infoLayout.setVisibility(View.VISIBLE);
                    infoText.setText("去领取");
                }
                break;
            case 1:
                if (status.equals("0")) {
                    authLayout.setVisibility(View.VISIBLE);
                    authText.setText("去认证");
                } else if (status.equals("1")) {
                    authLayout.setVisibility(View.GONE);
                    authLine.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    authLayout.setVisibility(View.VISIBLE);
                    authText.setText("去领取");
                }
                break;
            case 2:
                if (status.equals("0")) {
                    rechargeLayout.setVisibility(View.VISIBLE);
                    rechargeText.setText("去充值");
                } else if (status.equals("1")) {
                    rechargeLayout.setVisibility(View.GONE);
                    rechargeLine.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    rechargeLayout.setVisibility(View.VISIBLE);
                    rechargeText.setText("去领取");
                }
                break;
            case 3:
                if (status.equals("0")) {
                    uploadPhotoLayout.setVisibility(View.VISIBLE);
                    uploadPhotoText.setText("去上传");
                } else if (status.equals("1")) {
                    uploadPhotoLayout.setVisibility(View.GONE);
                    // For status "1", the photo row hides rechargeLine, not a divider of its own.
                    rechargeLine.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    uploadPhotoLayout.setVisibility(View.VISIBLE);
                    uploadPhotoText.setText("去领取");
                }
                break;
        }
    }

    /**
     * Shows the result text as a toast and stops the refresh spinner. The message argument is not
     * displayed.
     */
    @Override
    public void showTaskResult(String result, String message) {
        ToastUtils.show(this, "" + result);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected TaskPresenter createPresenter() {
        return new TaskPresenter();
    }

    /**
     * The spinner is stopped before any null check, so a null response still ends the refresh
     * animation.
     */
    @Override
    public void showTaskList(TaskListResponse response) {
        refreshLayout.setRefreshing(false);
        if (response == null) {
            return;
        }
        TaskListResponse.NewBean response_new = response.getNewX();
        // With no new-user block, both the section title and its body are hidden.
        if (response_new == null) {
            newTaskTitleLayout.setVisibility(View.GONE);
            newTaskLayout.setVisibility(View.GONE);
        } else {
            String info = response_new.getInfo();
            String auth = response_new.getAuth();
            String onepay = response_new.getOnepay();
            String photo = response_new.getPhoto();
            // The section is hidden only when every status equals "1". Example: "1","1","1","2"
            // fails the check, so the section is shown and only the photo row keeps its claim
            // label.
            if (info.equals("1") && auth.equals("1") && onepay.equals("1") && onepay.equals("1") && photo.equals("1")) {
                newTaskTitleLayout.setVisibility(View.GONE);
                newTaskLayout.setVisibility(View.GONE);
            } else {
                newTaskTitleLayout.setVisibility(View.VISIBLE);
                newTaskLayout.setVisibility(View.VISIBLE);
                updateStatus(info, "info");
                updateStatus(auth, "auth");
                updateStatus(onepay, "onepay");
                updateStatus(photo, "photo");
            }
        }
        TaskListResponse.DayBean day = response.getDay();
        // Each daily field is a string of the form "status$amount". split takes a regular
        // expression, and a bare $ would be an end anchor, so it is escaped. Example: "2$5" splits
        // into ["2","5"], giving status "2" and amount "5". Index 1 is read unchecked, so a value
        // without '$' throws ArrayIndexOutOfBoundsException.
        if (day != null) {
            String news = day.getNews();
            String[] newsArray = news.split("\\$");
            updateTaskItem(newsArray[0], "news", newsArray[1]);
            String gift = day.getGift();
            String[] giftArray = gift.split("\\$");
            updateTaskItem(giftArray[0], "gift", giftArray[1]);
            String voice = day.getVoice();
            String[] voiceArray = voice.split("\\$");
            updateTaskItem(voiceArray[0], "audio", voiceArray[1]);
            String videoString = day.getVideo();
            String[] videoArray = videoString.split("\\$");
            updateTaskItem(videoArray[0], "vedio", videoArray[1]);
        }
    }

    /**
     * Maps a daily task tag to an index and sets that row's label. For gift, audio and video it
     * also builds a progress hint from amountString. Statuses outside "0" to "2" leave the label
     * and the hint's visibility as they were, but the hint text is still rebuilt. The "share" tag
     * updates shareStatusText and has no hint.
     */
    private void updateTaskItem(String status, String tag, String amountString) {
        int i;
        switch (tag) {
            case "news":
                i = 0;
                break;
            case "gift":
                i = 1;
                break;
            case "audio":
                i = 2;
                break;
            case "vedio":
                i = 3;
                break;
            case "share":
                i = 4;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                if (status.equals("0")) {
                    publishText.setText("去发布");
                } else if (status.equals("1")) {
                    publishText.setText("已领取");
                } else if (status.equals("2")) {
                    publishText.setText("去领取");
                }
                break;
            case 1: {
                if (status.equals("0")) {
                    // The hint is shown only while the task is still to be done (status "0") and
                    // hidden once it is claimable or claimed.
                    giftText.setText("去打赏");
                    giftHintText.setVisibility(View.VISIBLE);
                } else if (status.equals("1")) {
                    giftText.setText("已领取");
                    giftHintText.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    giftText.setText("去领取");
                    giftHintText.setVisibility(View.GONE);
                }
                int i2;
                // A non-numeric amount counts as 0, so the hint then shows the full target of 5.
                try {
                    i2 = Integer.parseInt(amountString);
                } catch (NumberFormatException e) {
                    i2 = 0;
                }
                // The remaining count is 5 minus the amount. Example: amount "3" gives "还差2个礼物".
                // An amount above 5 gives a negative number, such as "还差-1个礼物".
                String giftHintString = "还差" + (5 - i2) + "个礼物";
                SpannableString giftHintSpan = new SpannableString(giftHintString);
                // The span starts after the two-character prefix "还差" and ends before the
                // three-character suffix "个礼物". For "还差2个礼物" (length 6) that is indices 2 to 3,
                // which makes the "2" red and bold. Because the count has at least one character,
                // endIndex is at least 3.
                int startIndex = 2;
                int endIndex = giftHintString.length() - 3;
                if (endIndex > 2) {
                    giftHintSpan.setSpan(new ForegroundColorSpan(
                                    Color.parseColor("#ff0000")), startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    giftHintSpan.setSpan(new StyleSpan(Typeface.BOLD),
                            startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                giftHintText.setText(giftHintSpan);
                break;
            }
            case 2: {
                if (status.equals("0")) {
                    audioStatusText.setText("去语音");
                    audioHintText.setVisibility(View.VISIBLE);
                } else if (status.equals("1")) {
                    audioStatusText.setText("已领取");
                    audioHintText.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    audioStatusText.setText("去领取");
                    audioHintText.setVisibility(View.GONE);
                }
                int i2;
                try {
                    i2 = Integer.parseInt(amountString);
                } catch (NumberFormatException e) {
                    i2 = 0;
                }
                // The target is 10 minutes. Example: amount "7" gives "还差3分钟", length 5.
                String audioHintString = "还差" + (10 - i2) + "分钟";
                SpannableString audioHintSpan = new SpannableString(audioHintString);
                int startIndex = 2;
                // The suffix "分钟" is two characters, so 2 is subtracted here, not 3. For "还差3分钟"
                // the span covers index 2 to 3, only the "3". For amount "12" the text is
                // "还差-2分钟", and the span covers "-2".
                int endIndex = audioHintString.length() - 2;
                if (endIndex > 2) {
                    audioHintSpan.setSpan(new ForegroundColorSpan(
                                    Color.parseColor("#ff0000")), startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    audioHintSpan.setSpan(new StyleSpan(Typeface.BOLD),
                            startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                audioHintText.setText(audioHintSpan);
                break;
            }
            case 3: {
                if (status.equals("0")) {
                    videoStatusText.setText("去视频");
                    videoHintText.setVisibility(View.VISIBLE);
                } else if (status.equals("1")) {
                    videoStatusText.setText("已领取");
                    videoHintText.setVisibility(View.GONE);
                } else if (status.equals("2")) {
                    videoStatusText.setText("去领取");
                    videoHintText.setVisibility(View.GONE);
                }
                int i2;
                try {
                    i2 = Integer.parseInt(amountString);
                } catch (NumberFormatException e) {
                    i2 = 0;
                }
                // Uses the same 10-minute target and span rules as the audio hint, applied to the
                // video row's views.
                String videoHintString = "还差" + (10 - i2) + "分钟";
                SpannableString videoHintSpan = new SpannableString(
                        videoHintString);
                int startIndex = 2;
                int endIndex = videoHintString.length() - 2;
                if (endIndex > 2) {
                    videoHintSpan.setSpan(new ForegroundColorSpan(
                                    Color.parseColor("#ff0000")), startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    videoHintSpan.setSpan(new StyleSpan(Typeface.BOLD),
                            startIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                videoHintText.setText(videoHintSpan);
                break;
            }
            case 4:
                if (status.equals("0")) {
                    shareStatusText.setText("去邀请");
                } else if (status.equals("1")) {
                    shareStatusText.setText("已领取");
                } else if (status.equals("2")) {
                    shareStatusText.setText("去领取");
                }
                break;
        }
    }

    /**
     * Each call builds a new dialog from the inflated layout and stores it in publishDialog. The
     * close icon, a tap outside and the back key all cancel it.
     */
    private void showPublishDialog(final Context context) {
        publishDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.publish_dailog_choose_or, null);
        publishDialog.setContentView(view);
        ImageView imageClose = view.findViewById(R.id.choose_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                publishDialog.cancel();
            }
        });
        LinearLayout btn_pic = view.findViewById(R.id.btn_pic);
        btn_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before DynamicPublishActivity starts, so it is gone when
                // the user comes back. The "type" extra tells the publish screen whether pictures
                // ("pic") or a video ("video") were chosen.
                publishDialog.cancel();
                Intent intent = new Intent(context, DynamicPublishActivity.class);
                intent.putExtra("type", "pic");
                context.startActivity(intent);
            }
        });
        LinearLayout btn_video = view.findViewById(R.id.btn_video);
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishDialog.cancel();
                Intent intent = new Intent(context, DynamicPublishActivity.class);
                intent.putExtra("type", "video");
                context.startActivity(intent);
            }
        });
        publishDialog.setCanceledOnTouchOutside(true);
        publishDialog.setCancelable(true);
        publishDialog.show();
    }
}
