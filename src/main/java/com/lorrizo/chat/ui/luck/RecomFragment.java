/*
 * Lets the user draw one random newer user from a list that HomePresenter loads once in initView
 * and that onNewerListLoaded fills. A rotating image spins whenever the fragment resumes or the
 * reset button is pressed, and the end of each spin calls showRandomUser. That method picks a
 * random entry, fills the card, remembers its user id for the chat button and starts a
 * never-ending spin on the background image. onResume and the reset button both reuse the one
 * rotateAnimation built in initView.
 */
package com.lorrizo.chat.ui.luck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.ui.home.presenter.HomePresenter;
import com.lorrizo.chat.ui.home.view.NewerListView;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * describe: 抽取新人
 */
public class RecomFragment extends BaseFragment implements View.OnClickListener, NewerListView {

    private ImageView loadingImage;
    private ImageView rotateImage;
    private LinearLayout showLayout;
    private FrameLayout bgLayout;
    private ImageView bgImage;
    private CircleImageView headerImage;
    private TextView nameText;
    private TextView idText;
    private LinearLayout sexLayout;
    private ImageView sexImage;
    private TextView ageText;
    private ImageView authImage;
    private ImageView resetButton;
    private ImageView chatButton;
    /**
     * Shared by onResume and the reset button, so every draw runs the same listener and ends in
     * showRandomUser.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Only grows, through onNewerListLoaded; draws pick from whatever has arrived by the time a
     * spin ends.
     */
    private List<HomeNewerResponse.NewerBean> newerList;
    /**
     * Stays null until the first successful draw, which is what the chat button checks.
     */
    private String currentUserId;

    @Override
    protected BasePresenter createPresenter() {
        return createHomePresenter();
    }

    protected HomePresenter createHomePresenter() {
        return new HomePresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_drift, container, false);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
        rotateImage = (ImageView) rootView.findViewById(R.id.iv_rotate);
        showLayout = (LinearLayout) rootView.findViewById(R.id.ll_show);
        bgLayout = (FrameLayout) rootView.findViewById(R.id.fl_bg);
        bgImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        headerImage = (CircleImageView) rootView.findViewById(R.id.iv_header);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        idText = (TextView) rootView.findViewById(R.id.tv_id);
        sexLayout = (LinearLayout) rootView.findViewById(R.id.ll_sex);
        sexImage = (ImageView) rootView.findViewById(R.id.iv_sex);
        ageText = (TextView) rootView.findViewById(R.id.tv_age);
        authImage = (ImageView) rootView.findViewById(R.id.iv_auth);
        resetButton = (ImageView) rootView.findViewById(R.id.iv_reset);
        chatButton = (ImageView) rootView.findViewById(R.id.iv_chat);

        resetButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a full draw on every resume, so coming back to this screen shows a new random
        // user.
        rotateImage.startAnimation(rotateAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spin while paused; onAnimationEnd is not expected to fire from this, so no
        // user is drawn.
        rotateImage.clearAnimation();
    }

    @Override
    protected void initView() {

        newerList = new ArrayList<>();

        // One turn about the image centre, 5000 ms long; a repeat count of 1 plays it twice, so a
        // draw takes about 10 s before onAnimationEnd.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the previous user's card while the spin and loading images show, covering
                // both onResume and reset starts.
                showLayout.setVisibility(View.GONE);
                rotateImage.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation and hides the spinner before the card is filled,
                // so only the chosen user stays on screen.
                rotateImage.clearAnimation();
                rotateImage.setVisibility(View.INVISIBLE);
                loadingImage.setVisibility(View.INVISIBLE);
                showRandomUser();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ((HomePresenter) presenter).loadNewerList();
    }

    private void showRandomUser() {

        // The list may still be empty if loading has not finished or returned nothing; a toast is
        // shown and the card stays hidden.
        if (newerList.size() == 0) {
            ToastUtils.show(getContext(), "暂时没有数据");
            return;
        }

        // nextInt(size) gives 0 to size-1; with 5 users the index is 0 to 4, and the same user can
        // come up twice in a row.
        int index = new Random().nextInt(newerList.size());
        HomeNewerResponse.NewerBean bean = newerList.get(index);

        currentUserId = bean.getUserid();
        showLayout.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(bean.getIcon()).into(headerImage);
        nameText.setText(bean.getNickname());

        // Only "1" gets the girl tag; any other value, including an empty one, gets the boy
        // styling.
        if (bean.getSex().equals("1")) {
            //女生
            sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            sexImage.setImageResource(R.drawable.icon_girl);

        } else {
            //男生
            sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            sexImage.setImageResource(R.drawable.icon_boy);
        }
        ageText.setText(bean.getAge()+"");
        idText.setText("ID:"+bean.getUserid());
        // The auth badge is shown only for "1" and hidden otherwise, so no badge carries over from
        // an earlier draw.
        if(bean.getIsauth().equals("1")){
            authImage.setVisibility(View.VISIBLE);
        }else{
            authImage.setVisibility(View.GONE);
        }

        // A new infinite 10 s background spin is started on each draw; starting it on bgImage
        // replaces the one from the last draw.
        RotateAnimation ro = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ro.setDuration(10000);
        ro.setFillAfter(true);
        ro.setRepeatMode(Animation.RESTART);
        ro.setRepeatCount(Animation.INFINITE);
        ro.setInterpolator(new AccelerateDecelerateInterpolator());
        bgImage.startAnimation(ro);
    }

    @Override
    public void onNewerListLoaded(HomeNewerResponse response) {

        // A null response, or a null or empty list, leaves newerList unchanged; the view does not
        // need refreshing because nothing is shown until a draw.
        if (response != null) {
            List<HomeNewerResponse.NewerBean> array = response.getList();

            if (array == null || array.size() <= 0) {
                return;
            }

            newerList.addAll(array);
        }
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onMoreNewerLoaded(HomeNewerResponse response) {
    }

    @Override
    public void onViewDestroyed() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.iv_reset){

            showLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            rotateImage.setVisibility(View.VISIBLE);
            // The same animation's start callback hides the card again, so a reset always ends in
            // a fresh draw.
            rotateImage.startAnimation(rotateAnimation);

        }else if(v.getId()==R.id.iv_chat){

            // Nothing happens before the first user has been drawn.
            if(currentUserId==null){
                return;
            }

            PersonActivity.start(getContext(),currentUserId);
        }
    }
}
