/*
 * Shows one user's profile page. The user id from the launching intent drives three presenter
 * loads: user info, photos and dynamics. The PersonDetailView callbacks below then fill the
 * header, the photo and dynamic strips, the detail rows and the gift carousel. Pull-to-refresh
 * repeats the same three loads. The same screen serves the signed-in user and other users: isSelf,
 * set once by comparing ids, switches between an edit button and a menu for greetings, chat and
 * calls, and decides whether empty sections are hidden or kept. Shared state such as userInfo,
 * followState and cardList is filled by the callbacks and read by later clicks, and onDestroy
 * tears down the voice player, dialogs and broadcast receiver.
 */
package com.lorrizo.chat.ui.person;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.PhotoResponse;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.adapter.PersonDynamicAdapter;
import com.lorrizo.chat.ui.person.adapter.PersonPhotoAdapter;
import com.lorrizo.chat.ui.person.presenter.ProfilePresenter;
import com.lorrizo.chat.ui.person.view.PersonDetailView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.MoreDialog;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.util.dialog.PersonHiDialog;
import com.lorrizo.chat.util.dialog.ReportDialog;
import com.lorrizo.chat.util.dialog.ShareDialog;
import com.lorrizo.chat.util.dialog.gift.GiftDialog;
import com.lorrizo.chat.util.dialog.gift.GiftPriceComparator;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.lorrizo.chat.wdiget.DinProBoldTextView;
import com.lorrizo.chat.wdiget.ExpandLayout;
import com.lorrizo.chat.wdiget.GiftHorizontalScrollView.GiftHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity<ProfilePresenter> implements View.OnClickListener, PersonDetailView {
    /**
     * Last toolbar look applied by the app-bar offset listener. It stays null until the first
     * offset report that finds the menu item, so that first report always applies the styling.
     */
    private Boolean toolbarCollapsed;
    private ImageView parallaxImage;
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout allInfoLayout;
    private CircleImageView headImage;
    private TextView nicknameView;
    private LinearLayout sexLayout;
    private ImageView sexIcon;
    private TextView ageView;
    private TextView heightView;
    private TextView bustView;
    private TextView idView;
    private ImageView authIcon;
    private ImageView vipBlueIcon;
    private ImageView vipGoldIcon;
    private ImageView vipVioletIcon;
    private LinearLayout valueLayout;
    private TextView valueTitleView;
    private DinProBoldTextView valueView;
    private TextView rateView;
    private ImageView voiceSignIcon;
    private LinearLayout followLayout;
    private Toolbar toolbar;
    private ImageView backIcon;
    private TextView titleText;
    private View titleLine;
    private TextView photoNumView;
    private RecyclerView photoRecycler;
    private ImageView photoArrow;
    private TextView dynamicNumView;
    private RecyclerView dynamicRecycler;
    private ImageView dynamicArrow;
    private ImageView expandToggle;
    private RelativeLayout signLayout;
    private TextView signView;
    private RelativeLayout abilityLayout;
    private TextView abilityView;
    private RelativeLayout cityLayout;
    private TextView cityView;
    private RelativeLayout appointmentLayout;
    private TextView appointmentView;
    private RelativeLayout callTimeLayout;
    private TextView callTimeTitleView;
    private TextView videoPostageView;
    private TextView voicePostageView;
    private TextView voiceCallTimeView;
    private TextView videoCallTimeView;
    private ExpandLayout expandLayout;//信息布局
    private RelativeLayout birthdayLayout;
    private TextView birthdayView;
    private RelativeLayout hobbyLayout;
    private TextView hobbyView;
    private RelativeLayout workLayout;
    private TextView workView;
    private RelativeLayout maritalLayout;
    private TextView maritalView;
    private TextView giftNumView;
    private GiftHorizontalScrollView giftScrollView;
    private LinearLayout giftIndicatorLayout;
    private View bottomLine;
    private TextView editSelfView;
    private LinearLayout menuLayout;
    private TextView sendCardView;
    private TextView chatView;
    private TextView goAudioView;
    private TextView goVideoView;
    private LinearLayout photoEmptyLayout;
    private LinearLayout dynamicEmptyLayout;
    private LinearLayout giftEmptyLayout;
    private LinearLayout photoTitleLayout;
    private LinearLayout photoLayout;
    private LinearLayout dynamicTitleLayout;
    private LinearLayout dynamicLayout;
    private TextView sendGiftView;
    private View photoLine;
    private View dynamicLine;


    private String userId;
    private UserInfoResponse.UserinfoBean userInfo;
    private String followState = "0";//是否关注，"1" 为已关注
    /**
     * Read by showMap, which splits it on commas and looks up each key. It is set in
     * loadUserinfoSuccess before showMap is called there.
     */
    private String abilityKeys;//主播能力key集合
    private PersonDynamicAdapter dynamicAdapter;
    private LinearLayoutManager dynamicLayoutManager;
    /**
     * Mirrors the open state of expandLayout. It is flipped together with toggleExpand so the
     * toggle icon matches the section.
     */
    private boolean expanded = false;
    /**
     * Set from the loaded user info and handed to the photo adapter and photo screens. It is still
     * null if those are used before user info has arrived.
     */
    private String nickname;
    private PersonPhotoAdapter photoAdapter;
    /**
     * Half of the refresh header's drag offset, applied to the background image while pulling.
     */
    private int parallaxOffset = 0;
    /**
     * Decided once in initData by comparing ids. It chooses the bottom menu and whether empty
     * photo or dynamic sections stay visible.
     */
    private boolean isSelf = false;
    private MoreDialog moreDialog;
    private GiftDialog giftDialog;
    /**
     * Holds the ShareDialog opened by showTip.
     */
    private ShareDialog tipDialog;
    /**
     * Holds the ReportDialog opened from the more menu's report action.
     */
    private ReportDialog shareDialog;
    private PayDialog2 payDialog;
    private PersonHiDialog sendCardDialog;
    private String voiceSignUrl;//语音签名地址
    /**
     * Replaced on each play of the voice sign, and released in onDestroy.
     */
    private MediaPlayer voicePlayer;
    private AnimationDrawable voiceAnimation;//语音签名动画
    /**
     * Filled afresh on each greeting-card click. showTags appends to it when the greetings had to
     * be loaded.
     */
    private List<String> cardList;//招呼语list


    /**
     * Supplies a new ProfilePresenter. The presenter field used throughout this class calls
     * loadUserInfo, follow, sendGift and the other actions.
     */
    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    /**
     * Launches the profile for userId, passed as the "userid" extra. initData reads that extra and
     * calls equals on it right away, so callers must pass a non-null id.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra("userid", userId);
        context.startActivity(intent);
    }

    /**
     * Views are bound first because initData writes to them and starts the loads whose callbacks
     * fill them.
     */
    @Override
    protected void initData2() {
        bindViews();
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already false when the base class's onCreate
        // runs. The header image then sits under a transparent toolbar.
        statusBarColorEnabled = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person;
    }

    /**
     * Looks up every view first, because setupToolbar, initListener and the click wiring below all
     * use the found views. It then sets up both horizontal lists.
     */
    private void bindViews() {
        parallaxImage = findViewById(R.id.iv_parallax);

        refreshLayout = findViewById(R.id.refreshLayout);
        appBar = findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        allInfoLayout = findViewById(R.id.rl_allinfo);
        headImage = findViewById(R.id.iv_head);
        nicknameView = findViewById(R.id.nickname);
        sexLayout = findViewById(R.id.ll_sex);
        sexIcon = findViewById(R.id.iv_sex);
        ageView = findViewById(R.id.tv_age);

        heightView = findViewById(R.id.ll_height);
        bustView = findViewById(R.id.ll_bust);
        idView = findViewById(R.id.ll_id);
        authIcon = findViewById(R.id.iv_auth);
        vipBlueIcon = findViewById(R.id.iv_vip_blue);
        vipGoldIcon = findViewById(R.id.iv_vip_gold);
        vipVioletIcon = findViewById(R.id.iv_vip_violet);
        valueLayout = findViewById(R.id.ll_value);
        valueTitleView = findViewById(R.id.tv_value_title);
        valueView = findViewById(R.id.tv_value);
        rateView = findViewById(R.id.tv_rate);
        voiceSignIcon = findViewById(R.id.iv_voice_sign);
        followLayout = findViewById(R.id.ll_follow);
        toolbar = findViewById(R.id.toolbar);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        titleLine = findViewById(R.id.title_line);
        photoNumView = findViewById(R.id.tv_photo_num);
        photoRecycler = findViewById(R.id.recyclerview_photo);
        photoArrow = findViewById(R.id.iv_arrow_photo);
        dynamicNumView = findViewById(R.id.tv_dynamic_num);
        dynamicRecycler = findViewById(R.id.recyclerview_dynamic);
        dynamicArrow = findViewById(R.id.iv_arrow_dynamic);
        expandToggle = findViewById(R.id.iv_expand_toggle);
        signLayout = findViewById(R.id.rl_sign);
        signView = findViewById(R.id.tv_sign);

        abilityLayout = findViewById(R.id.rl_ability);
        abilityView = findViewById(R.id.tv_ability);
        cityLayout = findViewById(R.id.rl_city);
        cityView = findViewById(R.id.tv_city);
        appointmentLayout = findViewById(R.id.rl_appointment);
        appointmentView = findViewById(R.id.tv_appointment);
        callTimeLayout = findViewById(R.id.rl_calltime);
        callTimeTitleView = (TextView) findViewById(R.id.tv_calltime);
        videoPostageView = findViewById(R.id.tv_video_postage);
        voicePostageView = findViewById(R.id.tv_voice_postage);
        voiceCallTimeView = findViewById(R.id.tv_voice_calltime);
        videoCallTimeView = findViewById(R.id.tv_video_calltime);
        expandLayout = findViewById(R.id.expand_info);

        birthdayLayout = findViewById(R.id.rl_birthday);
        birthdayView = findViewById(R.id.tv_birthday);
        hobbyLayout = findViewById(R.id.rl_hobby);
        hobbyView = findViewById(R.id.tv_hobby);
        workLayout = findViewById(R.id.rl_work);
        workView = findViewById(R.id.tv_work);
        maritalLayout = findViewById(R.id.rl_marital);
        maritalView = findViewById(R.id.tv_marital);
        giftNumView = findViewById(R.id.tv_gift_num);
        giftScrollView = findViewById(R.id.giftflowlayout);
        giftIndicatorLayout = findViewById(R.id.ll_gift_ind);
        bottomLine = findViewById(R.id.bottom_line);
        editSelfView = findViewById(R.id.tv_edit_self);
        menuLayout = findViewById(R.id.ll_menu);
        sendCardView = findViewById(R.id.tv_send_card);
        chatView = findViewById(R.id.tv_chat);
        goAudioView = findViewById(R.id.tv_go_audio);
        goVideoView = findViewById(R.id.tv_go_video);
        photoEmptyLayout = findViewById(R.id.photo_empty);
        dynamicEmptyLayout = findViewById(R.id.dynamic_empty);
        giftEmptyLayout = findViewById(R.id.gift_empty);
        photoTitleLayout = findViewById(R.id.ll_photo_title);
        photoLayout = findViewById(R.id.ll_photo);
        dynamicTitleLayout = findViewById(R.id.ll_dynamic_title);
        dynamicLayout = findViewById(R.id.ll_dynamic);
        sendGiftView = findViewById(R.id.tv_sendgift);
        photoLine = findViewById(R.id.line_photo);
        dynamicLine = findViewById(R.id.line_dynamic);


        setupToolbar();
        initListener();

        // Starts the detail section collapsed, matching expanded being false.
        expandLayout.initExpand(false);

        //点击事件
        backIcon.setOnClickListener(this);
        // Every listener here is this activity, so all taps route to onClick, which switches on
        // the view id.
        voiceSignIcon.setOnClickListener(this);
        photoArrow.setOnClickListener(this);
        dynamicArrow.setOnClickListener(this);
        expandToggle.setOnClickListener(this);
        sendCardView.setOnClickListener(this);
        chatView.setOnClickListener(this);
        goAudioView.setOnClickListener(this);
        goVideoView.setOnClickListener(this);
        editSelfView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        sendGiftView.setOnClickListener(this);

        //照片和动态横向列表
        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(this);
        photoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(photoLayoutManager);
        // Kept in a field because showDynamic later scrolls it to a given position.
        dynamicLayoutManager = new LinearLayoutManager(this);
        dynamicLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dynamicRecycler.setLayoutManager(dynamicLayoutManager);
    }


    //--- 设置toolbar  ---//
    private void setupToolbar() {
        // Empty titles keep the toolbar and the collapsing layout from drawing their own title.
        // titleText is shown instead once the bar is collapsed.
        toolbar.setTitle("");
        collapsingToolbar.setTitle("");
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just installed, so it is not null here.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Wires three listeners: the refresh header drag, the app-bar scroll offset and the
     * "show_gift" broadcast.
     */
    private void initListener() {
        refreshLayout.setOnMultiListener(new com.scwang.smart.refresh.layout.simple.SimpleMultiListener() {
            @Override
            public void onHeaderMoving(com.scwang.smart.refresh.layout.api.RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                // Moves the image by half the drag, so it lags behind the content. For example, a
                // 120 px pull shifts the image down 60 px.
                parallaxOffset = offset / 2;
                parallaxImage.setTranslationY(parallaxOffset);
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int offset) {
                // The app-bar offset runs from 0 when fully expanded to negative values while
                // collapsing. The image follows it one to one.
                parallaxImage.setTranslationY(offset);

                // Null when no menu was inflated, which is the case on one's own profile because
                // onCreateOptionsMenu inflates nothing there.
                MenuItem item = toolbar.getMenu().findItem(R.id.action_more);
                // Setting the menu icon lays the toolbar out again, which reports the offset
                // again: change the bar only when it turns collapsed or expanded.
                boolean collapsed = Math.abs(offset) == ImageUtils.dp2px(300.0F) - toolbar.getHeight();
                // Collapsed means the bar has scrolled by 300 dp minus the toolbar height. With
                // 300 dp at 900 px and a 168 px toolbar, only an offset of -732 counts. Without a
                // menu item this guard never returns and toolbarCollapsed stays null, so every
                // report re-applies the look.
                if (item != null && Boolean.valueOf(collapsed).equals(toolbarCollapsed)) return;
                if (item != null) toolbarCollapsed = collapsed;

                // The collapsed look is a white scrim, a gray back icon, a visible title and line,
                // and a hidden background image. Any other offset restores the transparent look
                // with white icons.
                if (Math.abs(offset) == ImageUtils.dp2px(300.0F) - toolbar.getHeight()) {
                    parallaxImage.setVisibility(View.INVISIBLE);
                    collapsingToolbar.setContentScrimResource(R.color.white);
                    backIcon.setImageResource(R.drawable.nav_icon_back_gray);
                    titleText.setVisibility(View.VISIBLE);
                    titleLine.setVisibility(View.VISIBLE);
                    if (item != null) {
                        item.setIcon(R.drawable.icon_more);
                    }
                } else {
                    parallaxImage.setVisibility(View.VISIBLE);
                    collapsingToolbar.setContentScrimResource(R.color.transparent);
                    backIcon.setImageResource(R.drawable.nav_icon_back_white);
                    titleText.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                    if (item != null) {
                        item.setIcon(R.drawable.nav_icon_more_white);
                    }
                }
            }
        });

        // Other screens open the gift dialog by sending "show_gift". The isFinishing check keeps a
        // dialog off a closing activity, and onDestroy unregisters the receiver.
        BroadcastManager.getInstance(this).register("show_gift", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isFinishing()) {
                    showGiftDialog();
                }
            }
        });
    }


    /**
     * Picks a background, reads the user id, sets up the self or other layout and refresh, then
     * issues the three loads.
     */
    private void initData() {
        // The loading state stays until loadUserinfoSuccess replaces it with content or the empty
        // state.
        stateView.showLoading();

        Random random = new Random();
        // nextInt(6) + 1 yields 1 to 6, one value per background image, so the default branch is
        // not reached.
        int r_drawable = random.nextInt(6) + 1;
        switch (r_drawable) {
            case 1:
                parallaxImage.setImageResource(R.drawable.person_bg);
                break;
            case 2:
                parallaxImage.setImageResource(R.drawable.date_bj_1);
                break;
            case 3:
                parallaxImage.setImageResource(R.drawable.date_bj_2);
                break;
            case 4:
                parallaxImage.setImageResource(R.drawable.date_bj_3);
                break;
            case 5:
                parallaxImage.setImageResource(R.drawable.date_bj_4);
                break;
            case 6:
                parallaxImage.setImageResource(R.drawable.date_bj_5);
                break;
            default:
                parallaxImage.setImageResource(R.drawable.date_bj_1);
                break;
        }

        //userid
        userId = getIntent().getStringExtra("userid");

        //控制自己查看自己时菜单布局的显示
        if (userId.equals(UserInfo2.getInstance().getUserId())) {
            isSelf = true;
            menuLayout.setVisibility(View.GONE);
            editSelfView.setVisibility(View.VISIBLE);
        } else {
            isSelf = false;
            menuLayout.setVisibility(View.VISIBLE);
            editSelfView.setVisibility(View.GONE);
        }

        // Only pull-to-refresh is used; load-more is off. Callbacks such as showPhotos, showError,
        // loadUserinfoSuccess and onFinish end the refresh animation.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                presenter.loadUserInfo(userId);
                presenter.loadPhotos(userId);
                presenter.loadDynamics(userId);
            }
        });

        // isSelf is already set when these loads are issued. The photo and dynamic callbacks read
        // it to decide how an empty result is shown.
        presenter.loadUserInfo(userId);
        presenter.loadPhotos(userId);
        presenter.loadDynamics(userId);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The more menu is inflated only for other users. On one's own profile the menu stays
        // empty, and the app-bar listener sees a null item.
        if (!userId.equals(UserInfo2.getInstance().getUserId())) {
            getMenuInflater().inflate(R.menu.toolbar_menu, menu);
            MenuItem item = menu.findItem(R.id.action_more);
            item.setIcon(R.drawable.nav_icon_more_white);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_more) {

            // followState lets the dialog offer follow or unfollow. It holds the value from the
            // last user-info load or follow callback.
            moreDialog = new MoreDialog(this, 1.0f, Gravity.BOTTOM, followState);
            moreDialog.setFullWidthWrapHeight();
            moreDialog.getItemClickListener(new MoreDialog.ItemClickListener() {
                @Override
                public void onFollow() {
                    presenter.follow(userId);
                    moreDialog.dismiss();

                }

                @Override
                public void onBlacklist() {
                    presenter.blockUser(userId);
                    moreDialog.dismiss();

                }

                @Override
                public void onReport() {
                    // The report dialog is stored in shareDialog. moreDialog stays open until
                    // reportSuccess or reportError dismisses it.
                    shareDialog = new ReportDialog(PersonActivity.this, 1.0f, Gravity.BOTTOM);
                    shareDialog.setFullWidthWrapHeight();
                    shareDialog.getItemClickListener(new ReportDialog.OnReasonSelectedListener() {
                        @Override
                        public void onReasonSelected(int reason) {
                            // A reason of -1 sends nothing. Any other value goes to the presenter
                            // as a string, so 3 is sent as "3".
                            if (reason != -1) {
                                presenter.reportUser(userId, "" + reason);
                            }
                        }
                    });
                    shareDialog.show();
                }

                @Override
                public void onUnfollow() {
                    presenter.cancelFollow(userId);
                    moreDialog.dismiss();

                }

                @Override
                public void onShare() {
                    // Unlike the other actions, sharing leaves the more dialog open.
                    presenter.loadPicPhotos(userId);
                }
            });
            moreDialog.show();

        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    //------------------------ click -----------------------//
    @Override
    public void onClick(View view) {
        // Dispatches every click wired in bindViews by view id. Ids not listed fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_arrow_photo:
                // Own photos open MyPhotoActivity. Other users' photos open a viewer that also
                // takes the nickname, which is null until user info has loaded.
                if (userId.equals(UserInfo2.getInstance().getUserId())) {
                    startActivity(new Intent(PersonActivity.this, MyPhotoActivity.class));
                } else {
                    OtherPhotoActivity.start(PersonActivity.this, userId, nickname);
                }
                break;
            case R.id.iv_arrow_dynamic:
                DynamicActivity.start(PersonActivity.this, userId);
                break;
            case R.id.iv_expand_toggle://打开个人资料
                // The flag flips before the icon is chosen. An open section shows the collect
                // icon, and a closed one the exhibition icon.
                expanded = !expanded;
                expandLayout.toggleExpand();
                if (expanded) {
                    expandToggle.setImageResource(R.drawable.data_icon_collect);
                } else {
                    expandToggle.setImageResource(R.drawable.data_icon_exhibition);
                }
                break;

            case R.id.iv_voice_sign://语音签名
                // The voice animation is the icon's background drawable, an animation-list.
                voiceAnimation = (AnimationDrawable) voiceSignIcon.getBackground();
                // A tap while audio is playing stops both the sound and the animation.
                if (isVoicePlaying()) {
                    stopVoice();
                    if (voiceAnimation != null && voiceAnimation.isRunning()) {
                        voiceAnimation.stop();
                    }
                } else {
                    // playVoice only starts preparing; onPrepared begins playback and starts the
                    // animation. This check covers the animation only when isVoicePlaying already
                    // reports true.
                    playVoice(voiceSignUrl);
                    if (isVoicePlaying() && voiceAnimation != null && !voiceAnimation.isRunning()) {
                        voiceAnimation.start();
                    }
                }
                break;

            case R.id.ll_follow:
                // followSuccess and cancelfollowSuccess keep the follow button and followState in
                // step with the server.
                presenter.follow(userId);
                break;

            //---- 底部菜单 ----
            case R.id.tv_edit_self://编辑
                startActivity(new Intent(this, EditInfoActivity.class));
                break;
            case R.id.tv_send_card:
                // The dialog needs the peer's nickname and icon, so the tap is ignored until user
                // info has loaded.
                if (userInfo == null) {
                    return;
                }

                // A new list on each tap, so greetings from earlier taps are not repeated.
                cardList = new ArrayList<>();
                //获取本地缓存
                String cardString = PrefHelper.getString("key_chat_chat_hi");
                if (!StringUtils.isEmpty(cardString)) {
                    try {
                        JSONObject cardJson = new JSONObject(cardString);
                        // Each value of the cached JSON object becomes one greeting; the keys are
                        // ignored. If parsing fails part way, the dialog still opens with the
                        // values read so far.
                        Iterator iterator = cardJson.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String card = cardJson.optString(key);
                            cardList.add(card);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sendCardDialog = new PersonHiDialog(this, 1.0f, Gravity.CENTER, cardList, userInfo.getNickname(), userInfo.getIcon());
                    sendCardDialog.setOnSendListener(new PersonHiDialog.OnSendListener() {
                        @Override
                        public void send(String content) {
                            sendTextMessage(content);
                        }
                    });
                    sendCardDialog.show();
                } else {
                    // With no cached greetings the presenter loads them. showTags then adds them
                    // to cardList, which was created above, and opens the dialog.
                    presenter.loadChatHi();
                }


                break;

            case R.id.tv_chat:
                // When the stored chatstatus is "1", the stored chatforbid text is shown instead
                // of opening the chat.
                if (PrefHelper.getString("chatstatus").equals("1")) {//被禁言
                    ToastUtils.show(this, "" + PrefHelper.getString("chatforbid"));
                } else {
                    // Rong IM ids for users are the user id prefixed with "heihei". The same
                    // prefix is used here for chats, calls, messages and the user-info cache.
                    RongIM.getInstance().startPrivateChat(this, "heihei" + userId, "");
                }
                break;

            case R.id.tv_go_audio:// 语音聊天
                if (PrefHelper.getString("chatstatus").equals("1")) {
                    ToastUtils.show(this, "" + PrefHelper.getString("chatforbid"));


                } else {


                    if (userInfo == null) {
                        return;
                    }
                    // Voice calls go ahead only when the peer's Vostatus is exactly "0". An empty
                    // or other value shows the not-enabled toast.
                    String status = userInfo.getVostatus();
                    if (!StringUtils.isEmpty(status) && status.equals("0")) {

                        //判断本人身份
                        if (PrefHelper.getString("sex").equals("2")) {
                            // When the stored sex is "2", the caller's own balance must exceed the
                            // peer's voice rate. A balance of 30 against a rate of 30 fails and
                            // opens a pay dialog for 30.
                            float money = Float.parseFloat(UserInfo2.getInstance().getMoney());
                            float rate = Float.parseFloat(userInfo.getVorates());
                            if (money <= rate) {//钱不够
                                showPayDialog((int) rate);
                                return;
                            }
                        } else {
                            // 对方聊币不够
                            float money = Float.parseFloat(userInfo.getWealth());
                            // Otherwise the peer's wealth must exceed the caller's own stored
                            // Vorates. If not, the toast chosen by the caller's sex is shown and a
                            // text chat opens instead of the call.
                            String yourRate = PrefHelper.getString("Vorates");
                            float rate = Float.parseFloat(yourRate);

                            if (money <= rate) {

                                if (PrefHelper.getString("sex").equals("1")) {
                                    ToastUtils.show(this, "对方聊币不足，去【拿提成】发推荐套餐充币");
                                } else {
                                    ToastUtils.show(this, "对方聊币不够，无法接通");
                                }
                                RongIM.getInstance().startPrivateChat(this, "heihei" + userId, "");
                                return;
                            }
                        }
                        // All checks passed. The call itself starts only once permissions are
                        // granted.
                        requestAudioCallPermission();
                    } else {
                        ToastUtils.show(this, "对方暂未开启语音聊天");
                    }
                }


                break;

            case R.id.tv_go_video: // 视频聊天
                if (PrefHelper.getString("chatstatus").equals("1")) {
                    ToastUtils.show(this, "" + PrefHelper.getString("chatforbid"));

                } else if (userInfo == null) {
                    return;
                } else {
                    String status = userInfo.getVistatus();
                    if (!StringUtils.isEmpty(status) && status.equals("0")) {

                        if (PrefHelper.getString("sex").equals("2")) {//本用户

                            //钱不够
                            float money = Float.parseFloat(UserInfo2.getInstance().getMoney());
                            float rate = Float.parseFloat(userInfo.getVirates());

                            // Video needs 1.1 times the rate. With a rate of 50 the threshold is
                            // 55, so a balance of 55 fails and opens a pay dialog for (int) 55.0,
                            // which is 55.
                            if (money <= 1.1 * rate) {//钱不够
                                showPayDialog((int) (1.1 * rate));
                                return;
                            }

                        } else {
                            // 对方聊币不够
                            float money = Float.parseFloat(userInfo.getWealth());
                            String yourRate = PrefHelper.getString("Virates");
                            float rate = Float.parseFloat(yourRate);

                            // The same 1.1 factor applies to the caller's stored Virates, checked
                            // against the peer's wealth.
                            if (money <= 1.1 * rate) {

                                if (PrefHelper.getString("sex").equals("1")) {
                                    ToastUtils.show(this, "对方聊币不足，去【拿提成】发推荐套餐充币");
                                } else {
                                    ToastUtils.show(this, "对方聊币不够，无法接通");
                                }
                                RongIM.getInstance().startPrivateChat(this, "heihei" + userId, "");
                                return;
                            }
                        }

                        // Reached only after the status and balance checks, like the audio branch.
                        requestVideoCallPermission();

                    } else {
                        ToastUtils.show(this, "对方暂未开启视频聊天");
                    }
                }

                break;

            case R.id.tv_sendgift://礼物
                showGiftDialog();
                break;
            default:
                break;
        }
    }


    /**
     * 申请语音拨打权限
     */
    private void requestAudioCallPermission() {
        // Storage and microphone are requested together. The tip texts passed along name only the
        // microphone.
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        String appName = AppUtils.getAppName(getApplicationContext());
        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("麦克风权限", "提示",
                appName + "需要使用麦克风权限，以正常使用语音、视频等功能。", "取消", "设置");
        PermissionGrantor.requestPermissions(getApplicationContext(), new PermissionCallback() {
            @Override
            public void onDenied(@NonNull String[] permissionNames) {
                ToastUtils.show(PersonActivity.this, "请手动申请麦克风权限");
            }

            @Override
            public void onGranted(@NonNull String[] permissionNames) {

                // userInfo is not null here because the audio click returned early without it. The
                // peer's sex and voice rate are stored before the single audio call starts.
                PrefHelper.putString("chatuser_sex", userInfo.getSex());
                PrefHelper.putString("chatuser_audio_rate", userInfo.getVorates());
                RongCallKit.startSingleCall(PersonActivity.this, "heihei" + userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }
        }, permission, true, tip);
    }

    /**
     * 申请视频通话权限
     */
    private void requestVideoCallPermission() {
        // Same as the audio request plus the camera permission.
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        String appName = AppUtils.getAppName(getApplicationContext());
        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("麦克风权限", "提示",
                appName + "需要使用麦克风权限，以正常使用语音、视频等功能。", "取消", "设置");
        PermissionGrantor.requestPermissions(getApplicationContext(), new PermissionCallback() {
            @Override
            public void onDenied(@NonNull String[] permissionNames) {
                ToastUtils.show(PersonActivity.this, "请开启麦克风权限");
            }

            @Override
            public void onGranted(@NonNull String[] permissionNames) {
                // The peer's sex and video rate are stored under chatuser_* keys before the video
                // call starts.
                PrefHelper.putString("chatuser_sex", userInfo.getSex());
                PrefHelper.putString("chatuser_video_rate", userInfo.getVirates());
                RongCallKit.startSingleCall(PersonActivity.this, "heihei" + userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
            }
        }, permission, true, tip);
    }


    //播放语音
    private void playVoice(String url) {
        // Swallows every exception from setup. On failure nothing plays and onPrepared never
        // starts the animation.
        try {
            LogUtil.debug("voiceSign: " + url);
            // A new player is created per play. It prepares off the calling thread and starts, with
            // the animation, once the source is ready.
            if (voicePlayer != null) {
                // The previous player is released before the field is replaced, so only one player
                // holds resources.
                voicePlayer.release();
            }
            voicePlayer = new MediaPlayer();
            voicePlayer.setDataSource(url);
            voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    if (voiceAnimation != null && !voiceAnimation.isRunning()) {
                        voiceAnimation.start();
                    }
                }
            });
            // The completion listener is set after prepareAsync. Completion can only follow the
            // start inside onPrepared, so it is in place in time.
            voicePlayer.prepareAsync();
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {//播放结束
                    stopVoice();
                    if (voiceAnimation != null && voiceAnimation.isRunning()) {
                        voiceAnimation.stop();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否在播放语音
    private boolean isVoicePlaying() {
        // isPlaying throws IllegalStateException in the player's error state. That case and a null
        // player both count as not playing.
        try {
            if (voicePlayer != null && voicePlayer.isPlaying()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    //停止播放语音
    private void stopVoice() {
        // stop then reset returns the player to the idle state. The object is kept until the next
        // play releases it or onDestroy does. A stop in an invalid state throws, and that is
        // ignored.
        if (voicePlayer != null) {
            try {
                voicePlayer.stop();
                voicePlayer.reset();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 发送消息给聊天
     */
    private void sendTextMessage(String content) {
        // Sends a private text message to the peer's prefixed id, with empty push content and push
        // data and no result callback.
        TextMessage myTextMessage = TextMessage.obtain(content);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "heihei" + userId, myTextMessage, "", "", null);
    }


    //------------------------ 显示数据 -----------------------//
    @Override
    public void showNotice(String noticeResponse) {
        // Appending "" turns a null notice into the text "null" rather than passing null to the
        // toast.
        ToastUtils.show(PersonActivity.this, "" + noticeResponse);
    }

    @Override
    public void showTip(String s) {
        // The given string becomes the share url of a bottom ShareDialog kept in tipDialog.
        tipDialog = new ShareDialog(PersonActivity.this, 1.0f, Gravity.BOTTOM);
        tipDialog.setFullWidthWrapHeight();
        tipDialog.setShareUrl(s + "");
        tipDialog.show();
    }


    @Override
    public void showTags(List<String> list) {
        // Adds the loaded greetings to cardList, which the greeting-card click created before
        // calling loadChatHi. A null or empty list opens nothing.
        if (list != null && list.size() > 0) {
            cardList.addAll(list);
            sendCardDialog = new PersonHiDialog(this, 1.0f, Gravity.CENTER, cardList, userInfo.getNickname(), userInfo.getIcon());
            sendCardDialog.setOnSendListener(new PersonHiDialog.OnSendListener() {
                @Override
                public void send(String content) {
                    sendTextMessage(content);
                }
            });
            sendCardDialog.show();
        }
    }

    @Override
    public void reportSuccess() {
        // Both report outcomes act only if the more dialog exists, since reports are started only
        // from it.
        if (moreDialog != null) {
            ToastUtils.show(this, "举报成功");
            moreDialog.dismiss();
        }
    }

    @Override
    public void reportError(String msg) {
        if (moreDialog != null) {
            ToastUtils.show(this, msg + "");
            moreDialog.dismiss();
        }
    }


    @Override
    public void followSuccess() {
        // Broadcast so that follow lists elsewhere are refreshed. The follow button hides and
        // followState becomes "1".
        BroadcastManager.getInstance(this).send("update_follow_list");//更新关注列表
        ToastUtils.show(this, "关注成功");
        followLayout.setVisibility(View.GONE);
        followState = "1";
    }

    @Override
    public void cancelfollowSuccess() {
        // Same broadcast. The follow button comes back and followState returns to "0".
        BroadcastManager.getInstance(this).send("update_follow_list");//更新关注列表
        ToastUtils.show(this, "取消关注成功");
        followState = "0";
        followLayout.setVisibility(View.VISIBLE);
    }

    //显示能力标签
    @Override
    public void showMap(Map<String, String> map) {
        // Each key is looked up in order and followed by "/", including after the last one. With
        // keys "2,5" and map {2: a, 5: b} the text is "a/b/".
        StringBuffer sb = new StringBuffer();
        String[] array = abilityKeys.split(",");

        for (String key : array) {
            sb.append(map.get(key));
            sb.append("/");
        }
        abilityView.setText(sb.toString());
    }

    @Override
    public void showDynamic(DynamicBeanResponse.DynamicBean dynamic, int position) {
        //更新数据库
        AppDatabase.getInstance().saveRecord("Dynamic" + dynamic.getId());
        // Records the dynamic in the local database under "Dynamic" plus its id, and redraws the
        // strip. It then scrolls so the item at position sits at the left edge.
        dynamicAdapter.notifyDataSetChanged();

        //定位
        dynamicLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void showDynamicList(DynamicBeanResponse response) {
        // A non-empty list shows its count and a new adapter. An empty or missing list hides the
        // whole section for other users, but keeps it with an empty adapter on one's own profile.
        List<DynamicBeanResponse.DynamicBean> dynamicList = null;
        if (response != null) {
            dynamicList = response.getList();
            if (dynamicList != null && dynamicList.size() > 0) {
                dynamicNumView.setText("(" + dynamicList.size() + ")");
                dynamicAdapter = new PersonDynamicAdapter(this, dynamicList, userId);
                dynamicRecycler.setAdapter(dynamicAdapter);
                dynamicEmptyLayout.setVisibility(View.GONE);
            } else {
                if (!isSelf) {
                    dynamicTitleLayout.setVisibility(View.GONE);
                    dynamicLayout.setVisibility(View.GONE);
                    dynamicLine.setVisibility(View.GONE);
                } else {
                    // One's own profile keeps the strip with no items and hides the empty layout,
                    // so the section does not disappear.
                    List<DynamicBeanResponse.DynamicBean> dynamicList2 = new ArrayList<>();
                    dynamicAdapter = new PersonDynamicAdapter(this, dynamicList2, userId);
                    dynamicRecycler.setAdapter(dynamicAdapter);
                    dynamicRecycler.setVisibility(View.VISIBLE);
                    dynamicEmptyLayout.setVisibility(View.GONE);
                }
            }


        } else {
            if (!isSelf) {
                dynamicTitleLayout.setVisibility(View.GONE);
                dynamicLayout.setVisibility(View.GONE);
                dynamicLine.setVisibility(View.GONE);
            } else {
                List<DynamicBeanResponse.DynamicBean> dynamicList2 = new ArrayList<>();
                dynamicAdapter = new PersonDynamicAdapter(this, dynamicList2, userId);
                dynamicRecycler.setAdapter(dynamicAdapter);
                dynamicRecycler.setVisibility(View.VISIBLE);
                dynamicEmptyLayout.setVisibility(View.GONE);
            }
        }


        // The click listener goes on whichever adapter is current. A tapped dynamic is passed to
        // the presenter with its type and style for unlocking.
        if (dynamicAdapter != null) {
            dynamicAdapter.setOnItemClickListener(new PersonDynamicAdapter.OnDynamicClickListener() {
                @Override
                public void onDynamicClick(DynamicBeanResponse.DynamicBean dynamic, int posStyle, String type) {
                    presenter.unlockDynamic(dynamic, type, posStyle);
                }
            });
        }
    }

    @Override
    public void showPhotos(PhotoResponse response) {
        // Ends the refresh animation before the result is checked, so it stops even for a null
        // response.
        refreshLayout.finishRefresh();
        List<PhotoResponse.PhotolistBean> list = null;
        if (response != null) {
            list = response.getPhotolist();
            if (list != null && list.size() > 0) {
                //照片数量
                photoNumView.setText("(" + list.size() + ")");
                // The adapter gets userId and nickname. nickname is still null if user info has
                // not loaded yet.
                photoAdapter = new PersonPhotoAdapter(this, list, userId, nickname);
                photoRecycler.setAdapter(photoAdapter);
                photoEmptyLayout.setVisibility(View.GONE);
            } else {
                if (!isSelf) {
                    photoTitleLayout.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.GONE);
                    photoLine.setVisibility(View.GONE);
                } else {
                    List<PhotoResponse.PhotolistBean> list2 = new ArrayList<>();
                    photoAdapter = new PersonPhotoAdapter(this, list2, userId, nickname);
                    photoRecycler.setAdapter(photoAdapter);
                    photoRecycler.setVisibility(View.VISIBLE);
                    photoEmptyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (!isSelf) {
                photoTitleLayout.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
                photoLine.setVisibility(View.GONE);
            } else {
                List<PhotoResponse.PhotolistBean> list2 = new ArrayList<>();
                photoAdapter = new PersonPhotoAdapter(this, list2, userId, nickname);
                photoRecycler.setAdapter(photoAdapter);
                photoRecycler.setVisibility(View.VISIBLE);
                photoEmptyLayout.setVisibility(View.GONE);
            }
        }

        // A tapped photo is passed to the presenter for unlocking, with its type. The posStyle
        // argument is not forwarded.
        if (photoAdapter != null) {
            photoAdapter.setOnItemClickListener(new PersonPhotoAdapter.OnPersonPhotoClickListener() {
                @Override
                public void onPhotoClick(PhotoResponse.PhotolistBean photo, int posStyle, String type) {
                    presenter.unlockPhoto(userId, photo, type);

                }
            });
        }
    }

    @Override
    public void addPhoto(PhotoResponse.PhotolistBean data) {
        // Stores true under the picture id and posts the photo as a sticky EventBus event, which
        // stays available to subscribers that register after the post. It then opens
        // ShowPhotoActivity with this user's id and nickname.
        PrefHelper.putBoolean(data.getPicid(), true);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(data);
        Intent intent = new Intent(this, ShowPhotoActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

    @Override
    public void showEmpty() {//加入黑名单成功
        ToastUtils.show(this, "加入黑名单成功");
    }

    @Override
    public void showError(String str) {
        // Ends the refresh animation and only toasts; the state view is left as it is.
        refreshLayout.finishRefresh();
        ToastUtils.show(this, str);

    }

    @Override
    public void loadUserinfoSuccess(UserInfoResponse response) {
        refreshLayout.finishRefresh();
        // A null response leaves the loading state in place. A response without a user shows empty
        // state 7.
        if (response == null) {
            return;
        }
        userInfo = response.getUserinfo();
        if (userInfo == null) {
            stateView.showEmpty(7);
            return;

        }

        // Status "1" toasts and closes the screen before any view is filled.
        if (userInfo.getStatus().equals("1")) {
            ToastUtils.show(this, "该用户已被系统封停");
            finish();
            return;
        }

        //基本信息
        nickname = userInfo.getNickname();
        nicknameView.setText(nickname + "");
        ImageLoader.getInstance().displayImage(userInfo.getIcon(), headImage, MyApplication.getAvatarDisplayOptions());
        //缓存用户信息
        AppDatabase.getInstance().saveUserInfo(userInfo);

        //保存本人信息
        if (isSelf) {
            // Only on one's own profile, the loaded values are written back to preferences. commit
            // writes synchronously, before the channel id below is read.
            SharedPreferences.Editor editor = PrefHelper.getPreferences().edit();
            editor.putString("login_nickname", userInfo.getNickname());
            editor.putString("login_aevter", userInfo.getIcon());
            editor.putString("sex", userInfo.getSex());

            editor.putString("Isauth", userInfo.getIsauth());
            // Isvip "0" only clears the flag. Otherwise each comma-separated token sets a colored
            // flag, so "1,3" sets vip_blue and vip_gold. Flags stored by earlier loads are removed
            // only when a "0" token appears among several.
            if (userInfo.getIsvip().equals("0")) {
                editor.putBoolean("Isvip", false);
            } else {
                editor.putBoolean("Isvip", true);
                String[] array = userInfo.getIsvip().split(",");

                for (String vip : array) {
                    switch (vip) {
                        case "1":
                            editor.putBoolean("Isvip", true);
                            editor.putBoolean("vip_blue", true);
                            break;
                        case "3":
                            editor.putBoolean("Isvip", true);
                            editor.putBoolean("vip_gold", true);
                            break;
                        case "2":
                            editor.putBoolean("Isvip", true);
                            editor.putBoolean("vip_violet", true);
                            break;
                        case "0":
                            editor.putBoolean("Isvip", false);
                            editor.remove("vip_blue");
                            editor.remove("vip_violet");
                            editor.remove("vip_gold");
                            break;
                    }
                }
            }
            editor.putString("vipexpired", userInfo.getVipexpired());//vip过期时间
            editor.putString("Ispay", userInfo.getIspay());

            editor.putString("Age", userInfo.getAge());
            editor.putString("Height", userInfo.getHeight());
            editor.putString("Secretphoto", userInfo.getSecretphoto());
            editor.putString("Secretvideo", userInfo.getSecretvideo());

            editor.putString("Vorates", userInfo.getVorates());
            editor.putString("Vostatus", userInfo.getVostatus());
            editor.putString("Virates", userInfo.getVirates());
            editor.putString("Vistatus", userInfo.getVistatus());
            editor.putString("Txtstatus", userInfo.getTxtstatus());

            editor.putString("incom", userInfo.getIncom());
            editor.putString("point", userInfo.getPoint());
            //聊天权限
            editor.putString("chatstatus", userInfo.getChatstatus());
            editor.putString("chatforbid", userInfo.getChatforbid());
            editor.commit();


            // With a stored channel id and a sex other than "1", the balance is loaded through the
            // presenter. Otherwise the loaded wealth becomes the user's money directly.
            String channelid = PrefHelper.getString("chat_channelid");
            if (!StringUtils.isEmpty(channelid) && !userInfo.getSex().equals("1")) {
                presenter.loadChannelMoney(channelid, userInfo.getWealth());
            } else {
                UserInfo2.getInstance().setMoney(userInfo.getWealth());
            }
        }


        //更新用户信息
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + userInfo.getUserid(), userInfo.getNickname(), Uri.parse(userInfo.getIcon())));

        // followState takes the server value, where "1" means followed. The follow button shows
        // only for other users not yet followed.
        String isFollow = userInfo.getIsfollow();
        followState = isFollow;
        if (isFollow.equals("1") || isSelf) {
            followLayout.setVisibility(View.GONE);
        } else {
            followLayout.setVisibility(View.VISIBLE);
            followState = isFollow;
        }

        //声音签名的网址
        voiceSignUrl = userInfo.getVoicesign();
        // The voice-sign icon shows only when the address is set and differs from one fixed
        // address string, which counts as no recording.
        if (StringUtils.isEmpty(voiceSignUrl) || voiceSignUrl.equals("https://resource.chatapp.example/")) {
            voiceSignIcon.setVisibility(View.GONE);
        } else {
            voiceSignIcon.setVisibility(View.VISIBLE);
        }

        //性别相关
        if (userInfo.getSex().equals("1")) {
            // Sex "1" gets the girl tag with bust, charm or host charm, connect rate, per-minute
            // rates and ability labels. Any other value gets the boy tag with wealth, and those
            // rows are hidden.
            sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            sexIcon.setImageResource(R.drawable.icon_girl);
            //胸围
            String chest = userInfo.getChest();
            if (StringUtils.isEmpty(chest) || chest.equals("0")) {
                bustView.setVisibility(View.GONE);
            } else {
                bustView.setText("胸围:" + chest + "cm");
            }

            //标题， 魅力值 或者 接通率
            if (userInfo.getIsanchor().equals("1")) {//主播
                valueTitleView.setText("主播魅力:");
            } else {//用户
                valueTitleView.setText("魅力值:");
            }
            valueView.setText(userInfo.getCharm() + "");

            // The connect rate hides for the no-call placeholder text or a zero rate. For example,
            // "0%" becomes "0" once the percent sign is removed.
            if (userInfo.getCallsuccesrate().equals("暂无通话") || userInfo.getCallsuccesrate().replace("%", "").equals("0")) {
                rateView.setVisibility(View.GONE);
            } else {
                rateView.setText("接通率:" + userInfo.getCallsuccesrate());
            }


            //文字
            voicePostageView.setText("语音聊:" + userInfo.getVorates() + "币/分钟");
            videoPostageView.setText("视频聊:" + userInfo.getVirates() + "币/分钟");

            voicePostageView.setVisibility(View.VISIBLE);
            videoPostageView.setVisibility(View.VISIBLE);

            //接通时长
            callTimeTitleView.setText("接通时长");

            //标签
            if (!StringUtils.isEmpty(userInfo.getAbility())) {
                abilityLayout.setVisibility(View.VISIBLE);


                // Stored before showMap runs, because showMap splits these keys.
                abilityKeys = userInfo.getAbility();

                //先找缓存
                CacheManager cacheManager = CacheManager.getInstance(this);
                String str = cacheManager.get("cache_ability");
                // A cached JSON object of key to label is turned into a map and shown at once. An
                // empty cache or "{}" makes the presenter load the labels instead.
                if (!StringUtils.isEmpty(str) && !str.equals("{}")) {
                    //组装struct
                    Map<String, String> map = new HashMap<>();
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);
                        Iterator iterator = object.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            map.put(key, object.getString(key));
                        }
                        //完成组装
                        showMap(map);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    //加载标签
                    presenter.loadAbility();
                }


            } else {
                abilityLayout.setVisibility(View.GONE);
            }

        } else {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            sexIcon.setImageResource(R.drawable.icon_boy);
            bustView.setVisibility(View.GONE);

            valueTitleView.setText("富豪值:");
            valueView.setText(userInfo.getWealth() + "");
            rateView.setVisibility(View.INVISIBLE);


            //隐藏文字
            voicePostageView.setVisibility(View.GONE);
            videoPostageView.setVisibility(View.GONE);

            //接通时长
            callTimeTitleView.setText("拨通时长");
            abilityLayout.setVisibility(View.GONE);
        }


        // Appending "" turns the call times into strings, so a zero compares equal to "0".
        String voiceCallTime = userInfo.getVoicecalltime() + "";
        String videoCallTime = userInfo.getVideocalltime() + "";
        if (voiceCallTime.equals("0") && videoCallTime.equals("0")) {
            callTimeLayout.setVisibility(View.GONE);
        } else {
            if (!voiceCallTime.equals("0")) {
                voiceCallTimeView.setText(voiceCallTime + "分钟");
            } else {
                voiceCallTimeView.setVisibility(View.GONE);
            }

            if (!videoCallTime.equals("0")) {
                videoCallTimeView.setText(videoCallTime + "分钟");
            } else {
                videoCallTimeView.setVisibility(View.GONE);
            }
        }

        //通话时长布局始终隐藏
        callTimeLayout.setVisibility(View.GONE);

        //基本信息
        ageView.setText(userInfo.getAge() + "");
        String height = userInfo.getHeight();
        if (StringUtils.isEmpty(height) || height.equals("0")) {
            heightView.setVisibility(View.GONE);
        } else {
            heightView.setText("身高:" + height + "cm");
        }

        idView.setText("ID:" + userId + "");

        //认证
        if (userInfo.getIsauth().equals("1")) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }


        //vip
        String[] array = userInfo.getIsvip().split(",");

        // Each token shows one icon, so "1,2" shows blue and violet. The icons are only made
        // visible here, never hidden.
        for (String vip : array) {
            switch (vip) {
                case "1":
                    vipBlueIcon.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    vipGoldIcon.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    vipVioletIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }


        //文字签名
        String sign = userInfo.getTxtsign();
        if (StringUtils.isEmpty(sign)) {
            signLayout.setVisibility(View.GONE);
        } else {
            signView.setText(sign);
        }


        //城市
        String city = userInfo.getCity();
        if (StringUtils.isEmpty(city)) {
            cityLayout.setVisibility(View.GONE);
        } else {
            cityView.setText(city);
        }


        //约会
        if (userInfo.getIsdate().equals("0")) {
            // Isdate "0" shows available; any other value shows not available.
            appointmentView.setText("可约");
        } else {
            appointmentView.setText("不约");
        }


        //详细信息
        birthdayView.setText(userInfo.getBirthday() + "");
        String hobby = userInfo.getHobby();
        if (StringUtils.isEmpty(hobby)) {
            hobbyLayout.setVisibility(View.GONE);
        } else {
            hobbyView.setText(hobby);
        }

        String job = userInfo.getJob();
        if (StringUtils.isEmpty(job)) {
            workLayout.setVisibility(View.GONE);
        } else {
            workView.setText(job);
        }

        String marital = userInfo.getIsmarital();
        // Values other than "0", "1" and "2" leave the marital text as laid out.
        switch (marital) {
            case "0":
                maritalView.setText("未婚");
                break;
            case "1":
                maritalView.setText("已婚");
                break;
            case "2":
                maritalView.setText("离异");
                break;
        }


        List<UserInfoResponse.GiftinfoBean> giftList = response.getGiftinfo();
        // The count, carousel and indicator show only with at least one gift. Otherwise the empty
        // layout takes their place.
        if (giftList != null && giftList.size() > 0) {
            giftScrollView.setVisibility(View.VISIBLE);
            giftIndicatorLayout.setVisibility(View.VISIBLE);
            giftEmptyLayout.setVisibility(View.GONE);
            giftNumView.setText("(" + giftList.size() + ")");
            showGiftList(giftList);
        } else {
            giftScrollView.setVisibility(View.GONE);
            giftIndicatorLayout.setVisibility(View.GONE);
            giftEmptyLayout.setVisibility(View.VISIBLE);
        }


        //底部菜单
        if (userInfo.getVorates().equals("1")) {
            // A voice rate of exactly "1" hides the audio button. The video rate does the same for
            // the video button below.
            goAudioView.setVisibility(View.GONE);
        }

        if (userInfo.getVirates().equals("1")) {
            goVideoView.setVisibility(View.GONE);
        }


        // When the "kucool" preference is "1", audio is hidden only on two named distribution
        // channels. Video, the postage texts and the call-time row are hidden on every channel.
        if (PrefHelper.getString("kucool").equals("1") && (MyApplication.channelName.equals("samsung") || MyApplication.channelName.equals("chuizi"))) {
            goAudioView.setVisibility(View.GONE);
        }

        if (PrefHelper.getString("kucool").equals("1")) {
            goVideoView.setVisibility(View.GONE);
            videoPostageView.setVisibility(View.GONE);
            voicePostageView.setVisibility(View.GONE);

            //通话时长
            callTimeLayout.setVisibility(View.GONE);
        }


        // Content replaces the loading state only after every row has been filled.
        stateView.showContent();
    }


    /**
     * Opens a centered pay dialog for the given number of coins. Its listener methods are empty,
     * so paying or failing leaves this screen unchanged.
     */
    private void showPayDialog(int money) {
        payDialog = new PayDialog2(this, 1.0f, Gravity.CENTER, money, "聊币不足哦，无法拨打");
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


    private void showGiftList(List<UserInfoResponse.GiftinfoBean> giftList) {
        // Hands the gifts to the scroll view. It reports back a count for the indicator dots and
        // the index to highlight while scrolling.
        giftScrollView.setData(giftList, new GiftHorizontalScrollView.OnCompleteCallback() {
            //完成
            @Override
            public void onComplete(int num) {
                // The dots are rebuilt from scratch on each completion, so a reload does not stack
                // new dots on old ones. One dot is created per unit of num.
                giftIndicatorLayout.removeAllViews();

                for (int i = 0; i < num; i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    RadioButton button = new RadioButton(PersonActivity.this);
                    params.leftMargin = 20;
                    button.setButtonDrawable(R.drawable.radiobutton_selector);
                    button.setLayoutParams(params);
                    // The dots are display-only and cannot be tapped. The first starts checked.
                    button.setClickable(false);
                    if (i == 0) {
                        button.setChecked(true);
                    }

                    giftIndicatorLayout.addView(button);
                }
            }

            //选中
            @Override
            public void onScroll(int position) {
                // Only the dot at position is checked. A position outside the range leaves all
                // dots unchecked.
                for (int i = 0; i < giftIndicatorLayout.getChildCount(); i++) {
                    RadioButton indicator = (RadioButton) giftIndicatorLayout.getChildAt(i);
                    if (i == position) {
                        indicator.setChecked(true);
                    } else {
                        indicator.setChecked(false);
                    }
                }
            }
        });
    }

    private void showGiftDialog() {
        // Gifting oneself is refused with a toast before the cache is read.
        if (userId.equals(UserInfo2.getInstance().getUserId())) {
            ToastUtils.show(this, "不能给自己送礼哦");
            return;
        }

        CacheManager cacheManager = CacheManager.getInstance(this);
        Gson gson = new Gson();
        // The gift catalog comes only from the "cache_gift" cache. A missing or empty value asks
        // for a refresh by broadcast and shows no dialog.
        String str = cacheManager.get("cache_gift");
        if (str != null && str.length() > 0) {
            try {
                List<GiftBean> finalList = new ArrayList<>();
                List<Integer> giftCount = new ArrayList<>();

                List<List<GiftBean>> giftLists = new ArrayList<>();
                List<String> giftKeys = new ArrayList<>();
                JSONObject giftJson = new JSONObject(str);

                Iterator iterator = giftJson.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    giftKeys.add(key);
                    // Each key is one gift category, and its value is a JSON array of gifts. The
                    // array is parsed with Gson and sorted by GiftPriceComparator before use.
                    List<GiftBean> giftList = gson.fromJson(giftJson.optString(key), new TypeToken<List<GiftBean>>() {
                    }.getType());
                    Collections.sort(giftList, new GiftPriceComparator());
                    giftLists.add(giftList);
                }

                // 每页 8 个，不足一页的用空礼物补齐
                for (int i = 0; i < giftLists.size(); i++) {
                    // Each category is padded to whole pages of 8 with empty GiftBeans, and the
                    // running total is recorded. Categories of 13 and 8 gifts become 16 and 8
                    // entries, with giftCount [16, 24].
                    List<GiftBean> giftList = giftLists.get(i);
                    if (giftList.size() % 8 == 0) {
                        for (GiftBean gift : giftList) {
                            finalList.add(gift);
                        }
                        giftCount.add(finalList.size());
                    } else {
                        int needNum = 8 - giftList.size() % 8;
                        for (GiftBean gift : giftList) {
                            finalList.add(gift);
                        }
                        for (int j = 0; j < needNum; j++) {
                            finalList.add(new GiftBean());
                        }
                        giftCount.add(finalList.size());
                    }
                }
                // The dialog gets the category keys, the running totals that mark where each
                // category ends, and the padded list. It also gets the current balance.
                giftDialog = new GiftDialog(this, 1.0f, Gravity.BOTTOM, giftKeys, giftCount, finalList);
                giftDialog.setMoney(UserInfo2.getInstance().getMoney());

                giftDialog.setFullWidthWrapHeight();
                // Cancelling also dismisses the dialog explicitly if it is still showing.
                giftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (giftDialog != null && giftDialog.isShowing()) {
                            giftDialog.dismiss();
                        }
                    }
                });

                giftDialog.setSendListener(new GiftDialog.GiftSendListener() {
                    @Override
                    public void onSend(GiftBean gift, String num) {
                        // The dialog closes right away, without waiting for the presenter's
                        // result.
                        presenter.sendGift(userId, gift, num);
                        if (giftDialog != null && giftDialog.isShowing()) {
                            giftDialog.dismiss();
                        }
                    }
                });

                // The activity may be closing by now, for example when the "show_gift" broadcast
                // arrives, so showing is skipped then and when the dialog is already open.
                if (!isFinishing() && giftDialog != null && !giftDialog.isShowing()) {
                    giftDialog.show();
                }

            } catch (JSONException e) {
                // Invalid cached JSON is treated like a missing cache: a refresh of the gift list
                // is requested by broadcast.
                BroadcastManager.getInstance(this).send("update_gift_list");//更新礼物列表！！！
            }
        } else {
            BroadcastManager.getInstance(this).send("update_gift_list");//更新礼物列表！！！
        }
    }


    @Override
    public void showGift(GiftBean data, String num) {
        // Reloads user info so the gift row and count include the new gift, and broadcasts a
        // banner update.
        presenter.loadUserInfo(userId);
        BroadcastManager.getInstance(this).send("update_banner");//更新banner数据
    }

    @Override
    public void sendGiftError(String str, GiftBean data, String num) {

        // The shortfall is price times quantity, cut to an int. A price of "9.9" with num "3"
        // gives 29.7, shown as 29.
        int price = (int) (Float.parseFloat(data.getPrice()) * Integer.parseInt(num));

        payDialog = new PayDialog2(this, 1.0f, Gravity.CENTER, price, "聊币不足哦，无法送礼");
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


    @Override
    public void onFinish() {
        // Ends the refresh and shows the photo section as empty. Other users get the empty layout;
        // one's own profile gets an empty strip.
        refreshLayout.finishRefresh();
        if (!isSelf) {
            photoRecycler.setVisibility(View.GONE);
            photoEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            List<PhotoResponse.PhotolistBean> list2 = new ArrayList<>();
            photoAdapter = new PersonPhotoAdapter(this, list2, userId, nickname);
            photoRecycler.setAdapter(photoAdapter);
            photoRecycler.setVisibility(View.VISIBLE);
            photoEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first so no "show_gift" broadcast can open a dialog during
        // teardown. Every dialog is dismissed if showing, and its reference cleared.
        BroadcastManager.getInstance(this).unregister("show_gift");

        if (isVoicePlaying()) {
            stopVoice();
        }
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        // Clearing the field after release keeps later isVoicePlaying and stopVoice calls away
        // from a released player.
        voicePlayer = null;

        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        moreDialog = null;

        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        giftDialog = null;

        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = null;

        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = null;

        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        payDialog = null;

        if (sendCardDialog != null && sendCardDialog.isShowing()) {
            sendCardDialog.dismiss();
        }
        sendCardDialog = null;


        super.onDestroy();
    }
}
