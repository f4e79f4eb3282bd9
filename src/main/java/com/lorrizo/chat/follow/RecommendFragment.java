/*
 * Presents loaded users as a stack of swipeable cards and lets the user pass on or act on the top
 * card. initView creates newerList and asks the presenter for the first page; showNewerList and
 * appendNewerList add results and notify simpleCardAdapter, which CardSlidePanel reads through
 * getCount, getItem and bindView. The switch listener tracks the top card in currentIndex, sets
 * the like button icon from its online flag, and requests the next page when the last card
 * vanishes. The like button flips that flag, flies the card off with type 1 and asks the presenter
 * to follow the user; the close button flies it off with type 0.
 */
package com.lorrizo.chat.follow;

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
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.ui.home.feed.NewerPresenter;
import com.lorrizo.chat.ui.home.view.HomeNewerView;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.wdiget.CardSlidePanel.CardAdapter;
import com.lorrizo.chat.wdiget.CardSlidePanel.CardSlidePanel;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment<NewerPresenter> implements HomeNewerView {

    private CardSlidePanel slidePanel;
    /**
     * Backing list for the adapter and both listeners; it only grows, as each page is appended at
     * the end.
     */
    private List<HomeNewerResponse.NewerBean> newerList;
    private RequestOptions requestOptions;
    private CardAdapter simpleCardAdapter;
    private ImageView closeButton;

    private ImageView likeButton;

    /**
     * Position of the card last reported by onShow, clamped to the list; the like button reads it
     * to find its user.
     */
    private int currentIndex;

    @Override
    protected void initView() {
        newerList = new ArrayList<HomeNewerResponse.NewerBean>();

        presenter.loadNewer();
    }

    @Override
    public void showNewerList(HomeNewerResponse response) {
        if (response != null) {
            List<HomeNewerResponse.NewerBean> data = response.getList();
            if (data != null && data.size() > 0) {
                // Null or empty results are ignored; otherwise the adapter is told to rebind so
                // the panel sees the new count.
                newerList.addAll(data);

                simpleCardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void appendNewerList(HomeNewerResponse response) {
        if (response != null) {
            List<HomeNewerResponse.NewerBean> data = response.getList();
            if (data != null && data.size() > 0) {
                // A later page is appended after the existing users, so card indexes already
                // handed out keep pointing at the same users.
                newerList.addAll(data);

                simpleCardAdapter.notifyDataSetChanged();
            }
        }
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

    @Override
    protected NewerPresenter createPresenter() {
        return new NewerPresenter();
    }

    @Override
    public void onViewDestroyed() {

    }

    /**
     * Last page number requested; 0 until the final card first vanishes, and each such vanish asks
     * for the next number.
     */
    private int pageIndex = 0;

    /**
     * Caches one card's child views and is stored as the card view's tag, so rebinding the same
     * view skips the findViewById lookups.
     */
    class CardHolder {
        private ImageView avatar;
        private TextView nameText;
        private LinearLayout sexLayout;
        private ImageView sexIcon;
        private TextView ageText;
        private ImageView authIcon;
        private TextView signText;

        public CardHolder(View view) {
            avatar = view.findViewById(R.id.iv_header);
            nameText = view.findViewById(R.id.tv_name);
            sexLayout = view.findViewById(R.id.ll_sex);
            sexIcon = view.findViewById(R.id.iv_sex);
            ageText = view.findViewById(R.id.tv_age);
            authIcon = view.findViewById(R.id.iv_auth);
            signText = view.findViewById(R.id.tv_location);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend, container, false);

        slidePanel = rootView.findViewById(R.id.image_slide_panel);
        closeButton = rootView.findViewById(R.id.iv_close);
        likeButton = rootView.findViewById(R.id.iv_like);

        CardSlidePanel.CardSwitchListener listener = new CardSlidePanel.CardSwitchListener() {

            @Override
            public void onShow(int index) {
                int position = index;
                // An index past the end is clamped to the last user, e.g. index 5 with 5 users
                // becomes 4.
                if (position >= newerList.size()) {
                    position = newerList.size() - 1;
                }
                currentIndex = position;
                String online = newerList.get(currentIndex).getOnline();
                // Online "1" shows push_ic_like and any other value push_ic_like_s; the like click
                // toggles this same flag.
                if (online.equals("1")) {
                    likeButton.setImageResource(R.drawable.push_ic_like);
                } else {
                    likeButton.setImageResource(R.drawable.push_ic_like_s);
                }
            }

            //卡片飞完事件
            @Override
            public void onCardVanish(int index, int type) {
                // Only the vanishing of the last card triggers paging: with 10 cards, index 9
                // calls loadNewerPage with pageIndex raised first, so the first such call asks for
                // page 1.
                if (index == slidePanel.getAdapter().getCount() - 1) {
                    presenter.loadNewerPage(++pageIndex);
                }
            }

        };

        slidePanel.setCardSwitchListener(listener);

        // Cards get only their top corners rounded, with a radius of half of 20dp converted to
        // pixels and no margin, and images are loaded at 300 by 300 pixels.
        requestOptions = RequestOptions.bitmapTransform(
                new RoundedCornersTransformation(com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(20.0F) / 2, 0, RoundedCornersTransformation.CornerType.TOP)
        ).override(300, 300);
        // user_default shows while an image loads and when loading fails.
        requestOptions.error(R.drawable.user_default);
        requestOptions.placeholder(R.drawable.user_default);

        simpleCardAdapter = new CardAdapter() {
            @Override
            public int getCount() {
                return newerList.size();
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_card_match;
            }

            @Override
            public Object getItem(int index) {
                return newerList.get(index);
            }

            @Override
            public void bindView(View view, int index) {
                // A view seen before already carries its holder in the tag; a fresh view gets a
                // new holder stored there.
                Object tag = view.getTag();
                CardHolder cardHolder;
                if (tag != null) {
                    cardHolder = (CardHolder) tag;
                } else {
                    cardHolder = new CardHolder(view);
                    view.setTag(cardHolder);
                }

                HomeNewerResponse.NewerBean item = newerList.get(index);
                //将数据绑定到view
                cardHolder.nameText.setText(item.getNickname());
                Glide.with(getContext()).load(item.getIcon()).apply(requestOptions).into(cardHolder.avatar);
                // The click listener is replaced on every bind, so it opens the profile of the
                // user currently bound to this view.
                cardHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonActivity.start(getContext(), item.getUserid());
                    }
                });

                // Sex "1" picks the girl tag and icon, any other value the boy ones; each branch
                // sets both so a reused view keeps no earlier style.
                if (item.getSex().equals("1")) {
                    cardHolder.sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
                    cardHolder.sexIcon.setImageResource(R.drawable.icon_girl);
                } else {
                    cardHolder.sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
                    cardHolder.sexIcon.setImageResource(R.drawable.icon_boy);
                }

                cardHolder.ageText.setText(item.getAge() + "");
                if (item.getIsauth().equals("1")) {
                    cardHolder.authIcon.setVisibility(View.VISIBLE);
                } else {
                    cardHolder.authIcon.setVisibility(View.GONE);
                }
                String txtsign = item.getTxtsign();
                // An empty signature hides the text with INVISIBLE, keeping its space so the card
                // layout does not shift.
                if (StringUtils.isEmpty(txtsign)) {
                    cardHolder.signText.setVisibility(View.INVISIBLE);
                } else {
                    cardHolder.signText.setVisibility(View.VISIBLE);
                    cardHolder.signText.setText(txtsign);
                }
            }

            @Override
            public Rect obtainDraggableArea(View view) {
                // The draggable area is the card view's bounds in its parent, inset by the padding
                // of card_item_content: a view spanning 0 to 400 horizontally with 16px side
                // padding gives left 16 and right 384.
                View contentView = view.findViewById(R.id.card_item_content);
                int x = view.getLeft() + contentView.getPaddingLeft();
                int y = view.getRight() - contentView.getPaddingRight();
                int w = view.getTop() + contentView.getPaddingTop();
                int h = view.getBottom() - contentView.getPaddingBottom();
                // Rect takes left, top, right, bottom, so the local names x, w, y, h are passed in
                // that order.
                return new Rect(x, w, y, h);
            }
        };

        slidePanel.setAdapter(simpleCardAdapter);

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cards there is nothing to toggle or follow, so the click returns at
                // once.
                if (newerList.isEmpty()) {
                    return;
                }
                HomeNewerResponse.NewerBean newerBean = newerList.get(currentIndex);
                // The flag flips between "0" and "1"; any value other than "0" becomes "0".
                if (newerBean.getOnline().equals("0")) {
                    newerBean.setOnline("1");
                } else {
                    newerBean.setOnline("0");
                }
                // The adapter is notified of the changed flag before the card is flown off with
                // type 1 and followUser is sent for that same user.
                simpleCardAdapter.notifyDataSetChanged();
                slidePanel.vanishOnBtnClick(1);
                presenter.followUser(newerBean.getUserid());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 flies the top card off without changing its data or calling the
                // presenter.
                slidePanel.vanishOnBtnClick(0);
            }
        });

        return rootView;
    }

}
