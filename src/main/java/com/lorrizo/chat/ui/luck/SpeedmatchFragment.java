/*
 * Shows newer users as a stack of swipeable cards in CardSlidePanel, with newerList feeding an
 * inline CardAdapter. initView loads the first page. When the last card vanishes, onCardVanish
 * asks for page pageIndex + 1, and onMoreNewerLoaded appends that page and advances pageIndex only
 * when it holds items. onShow keeps currentPosition on the card in front, and the like button uses
 * it to flip that user's online flag, redraw, throw the card with type 1 and send a like. The
 * close button throws the card with type 0.
 */
package com.lorrizo.chat.ui.luck;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.ui.home.presenter.HomePresenter;
import com.lorrizo.chat.ui.home.view.NewerListView;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.wdiget.CardSlidePanel.CardAdapter;
import com.lorrizo.chat.wdiget.CardSlidePanel.CardSlidePanel;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * describe: 速配
 */
public class SpeedmatchFragment extends BaseFragment implements NewerListView {

    private CardSlidePanel cardPanel;
    private ImageView closeButton;
    private ImageView likeButton;
    private List<HomeNewerResponse.NewerBean> newerList;
    private CardAdapter cardAdapter;
    /**
     * Index of the card in front, set by onShow; the like button reads it.
     */
    private int currentPosition;
    /**
     * Built once in createView and applied to every avatar load in bindView.
     */
    private RequestOptions requestOptions;
    /**
     * Number of the last page appended; 0 is the first page from loadNewerList.
     */
    private int pageIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        return createHomePresenter();
    }

    protected HomePresenter createHomePresenter() {
        return new HomePresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        cardPanel = (CardSlidePanel) rootView.findViewById(R.id.image_slide_panel);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        likeButton = (ImageView) rootView.findViewById(R.id.iv_like);

        CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {

                // Clamps an index past the end to the last user; with 3 users, index 3 becomes 2.
                if (index >= newerList.size()) {
                    index = newerList.size() - 1;
                }

                currentPosition = index;

                // The like icon follows the online flag that the like button flips: "1" gives
                // push_ic_like, anything else push_ic_like_s.
                if (newerList.get(currentPosition).getOnline().equals("1")) {
                    likeButton.setImageResource(R.drawable.push_ic_like);
                } else {
                    likeButton.setImageResource(R.drawable.push_ic_like_s);
                }
            }

            @Override
            public void onCardVanish(int index, int type) {

                // Loads more only when the card that vanished is the last one; with 10 cards that
                // is index 9. If that page comes back empty, pageIndex stays the same and the same
                // page is asked for next time.
                if (index == cardPanel.getAdapter().getCount() - 1) {
                    //此处代表的已经到达最后一个了。需要在这里加载更多的数据
                    ((HomePresenter) presenter).loadMoreNewerList(pageIndex + 1);
                }
            }
        };

        cardPanel.setCardSwitchListener(cardSwitchListener);
        // Rounds only the top corners with a radius of half of 20 dp in pixels (10 dp), with no
        // margin, and scales images to 300 x 300 px.
        requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(SmartUtil.dp2px(20) / 2, 0, RoundedCornersTransformation.CornerType.TOP)).override(300, 300);
        requestOptions.placeholder(R.drawable.user_default);
        requestOptions.error(R.drawable.user_default);

        cardAdapter = new CardAdapter() {
            @Override
            public int getCount() {
                return newerList.size();
            }

            @Override
            public void bindView(View view, int i) {

                // The holder is cached in the view's tag, so findViewById runs only the first time
                // a card view is bound.
                Object tag = view.getTag();
                CardViewHolder viewHolder;

                if (tag != null) {
                    viewHolder = (CardViewHolder) tag;
                } else {
                    viewHolder = new CardViewHolder(view);
                    view.setTag(viewHolder);
                }

                HomeNewerResponse.NewerBean newerBean = newerList.get(i);

                viewHolder.nameText.setText(newerBean.getNickname());
                Glide.with(getContext()).load(newerBean.getIcon()).apply(requestOptions).into(viewHolder.avatar);

                // The listener is set again on every bind so it captures the bean now bound to
                // this view, and a reused view never opens the previous user.
                viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonActivity.start(getContext(),newerBean.getUserid());
                    }
                });

                // Same rule as the random draw: "1" gets girl styling, anything else boy styling.
                if (newerBean.getSex().equals("1")) {
                    //女生
                    viewHolder.sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
                    viewHolder.sexImage.setImageResource(R.drawable.icon_girl);

                } else {
                    //男生
                    viewHolder.sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
                    viewHolder.sexImage.setImageResource(R.drawable.icon_boy);
                }

                viewHolder.ageText.setText(newerBean.getAge() + "");
                if (newerBean.getIsauth().equals("1")) {
                    viewHolder.authImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.authImage.setVisibility(View.GONE);
                }

                String sign = newerBean.getTxtsign();
                // An empty sign hides the text as INVISIBLE, so it still takes up its space in the
                // card layout.
                if (StringUtils.isEmpty(sign)) {
                    viewHolder.locationText.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.locationText.setVisibility(View.VISIBLE);
                    viewHolder.locationText.setText(sign);
                }
            }

            @Override
            public Object getItem(int i) {
                return newerList.get(i);
            }

            @Override
            public Rect obtainDraggableArea(View view) {

                // The drag area is the card's bounds in its parent, shrunk by the inner content
                // view's padding; a card at left 40 with 12 px left padding starts dragging at 52.
                View handleView = view.findViewById(R.id.card_item_content);
                int left = view.getLeft() + handleView.getPaddingLeft();
                int right = view.getRight() - handleView.getPaddingRight();
                int top = view.getTop() + handleView.getPaddingTop();
                int bottom = view.getBottom() - handleView.getPaddingBottom();

                return new Rect(left, top, right, bottom);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_card_match;
            }
        };

        cardPanel.setAdapter(cardAdapter);

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards newerList.get(currentPosition) when no user has loaded yet.
                if (newerList.isEmpty()) {
                    return;
                }
                HomeNewerResponse.NewerBean bean = newerList.get(currentPosition);
                // Flips the flag: "0" becomes "1", and any other value becomes "0".
                if (bean.getOnline().equals("0")) {
                    //未喜欢
                    bean.setOnline("1");
                } else {
                    //已喜欢
                    bean.setOnline("0");
                }

                // Rebinds the cards so the changed flag is shown before the front card is thrown
                // with type 1.
                cardAdapter.notifyDataSetChanged();
                cardPanel.vanishOnBtnClick(1);

                ((HomePresenter) presenter).sendLike(bean.getUserid());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardPanel.vanishOnBtnClick(0);
            }
        });

        return rootView;
    }

    @Override
    protected void initView() {

        newerList = new ArrayList<>();
        // Starts from page 0 with an empty list each time the view is set up.
        pageIndex = 0;
        ((HomePresenter) presenter).loadNewerList();
    }

    @Override
    public void onNewerListLoaded(HomeNewerResponse response) {

        if (response != null) {
            List<HomeNewerResponse.NewerBean> array = response.getList();

            if (array == null || array.size() <= 0) {
                return;
            }

            // Appends the first page and rebinds the panel so cards appear.
            newerList.addAll(array);
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onMoreNewerLoaded(HomeNewerResponse response) {

        if (response != null) {
            List<HomeNewerResponse.NewerBean> array = response.getList();

            if (array == null || array.size() <= 0) {
                return;
            }

            // Appends the next page and counts it in pageIndex, so the next load asks for the page
            // after it.
            newerList.addAll(array);
            pageIndex++;
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewDestroyed() {
    }

    @Override
    public void showLoading() {
    }

    /**
     * Caches the views of one item_card_match card so bindView can fill them without looking them
     * up again.
     */
    class CardViewHolder {

        private ImageView avatar;
        private TextView nameText;
        private LinearLayout sexLayout;
        private ImageView sexImage;
        private TextView ageText;
        private ImageView authImage;
        private TextView locationText;

        public CardViewHolder(View itemView) {

            avatar = (ImageView) itemView.findViewById(R.id.iv_header);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sexLayout = (LinearLayout) itemView.findViewById(R.id.ll_sex);
            sexImage = (ImageView) itemView.findViewById(R.id.iv_sex);
            ageText = (TextView) itemView.findViewById(R.id.tv_age);
            authImage = (ImageView) itemView.findViewById(R.id.iv_auth);
            // Shows the user's sign text in bindView, not a location.
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
        }
    }
}
