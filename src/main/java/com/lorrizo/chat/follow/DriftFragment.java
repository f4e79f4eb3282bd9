/*
 * Shows one randomly picked user from a list that the presenter loads, behind a spinning "drift"
 * animation. initView builds the shared spin animation and requests data, and showNewerList fills
 * newerList. Each time the spin finishes, its listener hides the spinner views and calls
 * showRandomUser, which fills the info panel and starts a slow endless rotation of the background
 * image. The reset button hides the panel and replays the spin, which leads to a new pick, while
 * the chat button opens the profile of the user last shown. onResume starts the spin and onPause
 * clears it, so returning to the screen also leads to a fresh pick.
 */
package com.lorrizo.chat.follow;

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
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.ui.home.feed.NewerPresenter;
import com.lorrizo.chat.ui.home.view.HomeNewerView;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DriftFragment extends BaseFragment<NewerPresenter> implements HomeNewerView, View.OnClickListener {

    private ImageView loadingView;
    private ImageView rotateView;
    private LinearLayout infoPanel;

    private FrameLayout backgroundFrame;
    private ImageView backgroundImage;
    private CircleImageView headerImage;
    private TextView nameText;
    private TextView idText;
    private LinearLayout sexLayout;
    private ImageView sexIcon;
    private TextView ageText;
    private ImageView authIcon;
    private ImageView resetButton;
    private ImageView chatButton;

    /**
     * Users received from the presenter. It is created in initView and only ever appended to, so
     * it keeps every result delivered while this fragment lives.
     */
    private List<HomeNewerResponse.NewerBean> newerList;

    /**
     * Shared spin shown on rotateView before each pick; its listener, set in initView, is what
     * triggers showRandomUser.
     */
    private RotateAnimation rotateAnimation;

    /**
     * ID of the user on display; null until the first pick, and the chat button does nothing while
     * it is null.
     */
    private String userId;

    private void showRandomUser() {
        // With nothing loaded yet, for instance when the spin ends before the presenter has
        // delivered data, only a toast appears and the panel stays hidden.
        if (newerList.size() == 0) {
            ToastUtils.show(getContext(), "暂时没有数据");
            return;
        }

        // nextInt(size) yields 0 to size-1, so with 3 users the index is 0, 1 or 2; picks are
        // independent, so the same user can come up twice in a row.
        Random random = new Random();
        int seed = random.nextInt(newerList.size());
        HomeNewerResponse.NewerBean item = newerList.get(seed);
        userId = item.getUserid();
        infoPanel.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(item.getIcon()).into(headerImage);
        nameText.setText(item.getNickname());
        // A sex value of "1" selects the girl tag and icon; every other value falls back to the
        // boy style.
        if (item.getSex().equals("1")) {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            sexIcon.setImageResource(R.drawable.icon_girl);
        } else {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            sexIcon.setImageResource(R.drawable.icon_boy);
        }
        ageText.setText(item.getAge() + "");
        idText.setText("ID:" + item.getUserid());
        // Only isauth "1" shows the verification icon; GONE for other values removes it from the
        // layout instead of leaving a gap.
        if (item.getIsauth().equals("1")) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }

        // A new rotation is built on each pick: one full turn about the image centre every 10000
        // ms, restarting forever; starting it replaces whatever animation the background image was
        // running.
        RotateAnimation rotate = new RotateAnimation(0, 360
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10000);
        rotate.setFillAfter(true);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        backgroundImage.startAnimation(rotate);
    }

    @Override
    public void onClick(View v) {
        // Reset shows the spinner views again and restarts the shared spin; its end listener then
        // makes the next pick, so the panel stays hidden for the whole spin.
        if (v.getId() == R.id.iv_reset) {
            infoPanel.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            rotateView.setVisibility(View.VISIBLE);

            rotateView.startAnimation(rotateAnimation);
        } else if (v.getId() == R.id.iv_chat) {
            if (userId != null) {
                PersonActivity.start(getContext(), userId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing stops the spin while the fragment is not visible; onResume starts it again from
        // the beginning.
        rotateView.clearAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting here means every resume runs a full spin and ends with a new random pick.
        rotateView.startAnimation(rotateAnimation);
    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    protected void initView() {
        // The list is created before loadNewer is requested, so showNewerList always has a list to
        // append to.
        newerList = new ArrayList<HomeNewerResponse.NewerBean>();

        rotateAnimation = new RotateAnimation(0, 360
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 5000 ms per turn with a repeat count of 1 makes the spin play twice, about 10 seconds in
        // all before onAnimationEnd fires.
        rotateAnimation.setDuration(5000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                infoPanel.setVisibility(View.GONE);
                rotateView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared and the spinner views made INVISIBLE, which keeps their
                // space in the layout, before the pick fills the info panel.
                rotateView.clearAnimation();
                rotateView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.INVISIBLE);

                showRandomUser();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        presenter.loadNewer();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drift, container, false);
        loadingView = rootView.findViewById(R.id.iv_loading);
        rotateView = rootView.findViewById(R.id.iv_rotate);
        infoPanel = rootView.findViewById(R.id.ll_show);
        backgroundFrame = rootView.findViewById(R.id.fl_bg);
        backgroundImage = rootView.findViewById(R.id.iv_bg);
        headerImage = rootView.findViewById(R.id.iv_header);
        nameText = rootView.findViewById(R.id.tv_name);
        idText = rootView.findViewById(R.id.tv_id);
        sexLayout = rootView.findViewById(R.id.ll_sex);
        sexIcon = rootView.findViewById(R.id.iv_sex);
        ageText = rootView.findViewById(R.id.tv_age);
        authIcon = rootView.findViewById(R.id.iv_auth);
        resetButton = rootView.findViewById(R.id.iv_reset);
        chatButton = rootView.findViewById(R.id.iv_chat);

        resetButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected NewerPresenter createPresenter() {
        return new NewerPresenter();
    }

    @Override
    public void showNewerList(HomeNewerResponse response) {
        // A null response or a null or empty list leaves newerList unchanged; repeated deliveries
        // are appended rather than replacing earlier ones, so duplicates are kept.
        if (response != null) {
            List<HomeNewerResponse.NewerBean> data = response.getList();
            if (data != null && data.size() > 0) {
                newerList.addAll(data);
            }
        }
    }

    @Override
    public void appendNewerList(HomeNewerResponse response) {

    }

    @Override
    public void onLoadFinished() {
        hideLoading();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String message) {

    }
}
