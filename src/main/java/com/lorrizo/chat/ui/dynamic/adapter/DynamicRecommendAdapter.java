/*
 * Supplies the shared dynamic feed rows of DynamicFeedAdapter to a screen and turns the base
 * adapter's row callbacks into calls on this class's own DynamicActionListener.
 * setOnItemClickListener wraps the screen's listener in an anonymous base-adapter listener. A row
 * action therefore goes from the base adapter, through the wrapper, to a first-name method of
 * DynamicActionListener, and on to its on*Click fallback when the screen has not overridden that
 * method. itemCount is refreshed each time a list arrives through the constructor or setData.
 */
package com.lorrizo.chat.ui.dynamic.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lorrizo.chat.data.response.DynamicBeanResponse;

import java.util.List;

/**
 * The dynamic feed drawn by DynamicFeedAdapter, with the row actions reported through this
 * adapter's DynamicActionListener. itemCount is the number of rows held.
 */
public class DynamicRecommendAdapter extends DynamicFeedAdapter {
    /**
     * Assigned only in the constructor and in setData, from the size of the list passed in.
     */
    public int itemCount;

    public DynamicRecommendAdapter(Context context, List<DynamicBeanResponse.DynamicBean> beans, FragmentManager fragmentManager) {
        super(context, beans, fragmentManager);
        itemCount = beans.size();
    }

    /**
     * The count is stored before replaceItems runs, so it already matches the new list while the
     * rows are being replaced.
     */
    public void setData(List<DynamicBeanResponse.DynamicBean> beans) {
        itemCount = beans.size();
        replaceItems(beans);
    }

    /**
     * The screen's listener is not registered directly. The wrapper translates names: base
     * callbacks with a counterpart are forwarded, and onDynamicSelected, recordPicAction and
     * recordDynamicAction are dropped.
     */
    public void setOnItemClickListener(final DynamicActionListener listener) {
        super.setOnItemClickListener(new DynamicFeedAdapter.DynamicActionListener() {
            @Override
            public void onDynamicSelected(DynamicBeanResponse.DynamicBean dynamic) {
            }

            @Override
            public void unlockDynamic(DynamicBeanResponse.DynamicBean dynamic, String price, int position) {
                // The unlock price is passed as the type argument of likeDynamic, which by default
                // reaches onUnlockClick with the same bean, price and position.
                listener.likeDynamic(dynamic, price, position);
            }

            @Override
            public void blockUser(String userid) {
                // The base callback carries no block duration, so an empty string is passed as
                // blockday.
                listener.blockUser(userid, "");
            }

            @Override
            public void recordPicAction(String userid, String item) {
            }

            @Override
            public void recordDynamicAction(String userid, String dynamicid, String item) {
            }

            @Override
            public void likeDynamic(String userid, String dynamicid, String state, int position) {
                listener.like(userid, dynamicid, state, position);
            }

            @Override
            public void reportUser(String userid) {
                // A report request from a row goes to moreMenu, whose default leads to
                // onReportClick.
                listener.moreMenu(userid);
            }

            @Override
            public void followUser(String userid) {
                listener.follow(userid);
            }

            @Override
            public void unfollowUser(String userid) {
                listener.unfollow(userid);
            }

            @Override
            public void sendGift(String userid) {
                listener.showGift(userid);
            }
        });
    }

    /**
     * Row actions. Screens implement either the first name of each pair or the on*Click name it
     * falls back to.
     */
    public interface DynamicActionListener {
        /**
         * Each first name here defaults to its on*Click partner, so a screen may override either
         * one. If it overrides both, only the first name runs, because its default is replaced.
         */
        default void follow(String userid) {
            onFollowClick(userid);
        }

        default void unfollow(String userid) {
            onUnfollowClick(userid);
        }

        /**
         * state is "like" or "unlike".
         */
        default void like(String userid, String dynamicid, String state, int position) {
            onLikeClick(userid, dynamicid, state, position);
        }

        /**
         * Pay to view a locked dynamic.
         */
        default void likeDynamic(DynamicBeanResponse.DynamicBean bean, String type, int position) {
            onUnlockClick(bean, type, position);
        }

        default void blockUser(String userid, String blockday) {
            onBlacklistClick(userid, blockday);
        }

        /**
         * Report the owner: the screen asks for the reason.
         */
        default void moreMenu(String userid) {
            onReportClick(userid);
        }

        default void showGift(String userid) {
            onGiftClick(userid);
        }

        default void dislike(DynamicBeanResponse.DynamicBean bean) {
            onDeleteClick(bean);
        }

        /**
         * report and the three-argument like have empty defaults with no fallback, and the wrapper
         * above calls neither.
         */
        default void report(String userid) {
        }

        default void like(String id, String type, String optype) {
        }

        default void onFollowClick(String userid) {
        }

        default void onUnfollowClick(String userid) {
        }

        default void onLikeClick(String userid, String dynamicid, String state, int position) {
        }

        default void onUnlockClick(DynamicBeanResponse.DynamicBean bean, String type, int position) {
        }

        default void onBlacklistClick(String userid, String targetId) {
        }

        default void onReportClick(String userid) {
        }

        default void onGiftClick(String userid) {
        }

        default void onDeleteClick(DynamicBeanResponse.DynamicBean bean) {
        }

        /**
         * onIgnoreClick and onRewardClick have no first-name partner in this interface and are not
         * reached through the wrapper.
         */
        default void onIgnoreClick(String userid) {
        }

        default void onRewardClick(String userid, String targetId, String num) {
        }
    }
}
