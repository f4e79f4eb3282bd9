/*
 * Sends the feed and dynamic-action requests for a DynamicRecommendView and turns each answer into
 * a view callback. Every request goes through send, which subscribes on the io scheduler and
 * delivers on the main thread. It registers the subscription with addDisposable and calls the Done
 * callback only while a view is attached. Paid actions first compare the locally stored coin
 * balance from money() with the cost, and subtract the cost from UserInfo2 only after the server
 * accepts the payment. Delete and ignore change the screen alone.
 */
package com.lorrizo.chat.ui.dynamic.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.BaseEntity;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.SendSuccessResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.dynamic.view.DynamicRecommendView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Feed of dynamics for one search ("follow", "new"), 20 a page with the page number sent as the
 * offset (as DynamicPostPresenter does), and the actions on a dynamic and its owner. Failures are
 * shown through showMessage. Coins are deducted locally after a paid action succeeds.
 */
public class DynamicRecommendPresenter extends BasePresenterImpl<DynamicRecommendView> {
    /**
     * Page size sent as limit with every feed request.
     */
    private String pageLimit = "20";

    /**
     * Success callback for send. It is invoked only while view is non-null, so implementations use
     * view without a null check.
     */
    private interface Done<T> {
        void ok(T result);
    }

    /**
     * Request that is not a list load, so a network failure does not show the retry view.
     */
    private <T> void send(Observable<BaseEntity<T>> request, Done<T> done) {
        send(request, done, false);
    }

    /**
     * A list load that fails for want of a network shows the retry view.
     */
    private <T> void send(Observable<BaseEntity<T>> request, final Done<T> done, final boolean list) {
        // Network work runs on the io scheduler and results arrive on the main thread, so the view
        // callbacks below may touch widgets.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>() {
                    @Override
                    protected void onStart(Disposable d) {
                        // Registered so the subscription can be disposed along with the presenter.
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(T result) {
                        // The view may already be detached when the answer arrives. The check
                        // keeps late answers from reaching a destroyed screen.
                        if (view != null)
                            done.ok(result);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null)
                            view.showMessage(message);
                    }

                    @Override
                    public void onNetworkFailure() {
                        // Only list loads show the retry view. A failed follow or like stays
                        // silent on a lost connection.
                        if (view != null && list)
                            view.showRetry();
                    }

                    @Override
                    protected void onFinally() {
                        // onIdle follows every request handled here, success or failure, so the
                        // screen can stop its loading indicator.
                        if (view != null)
                            view.onIdle();
                    }
                });
    }

    /**
     * Turns alternating key and value arguments into a map. params("a","1","b") yields {a=1}: the
     * unpaired trailing key is dropped, and a repeated key keeps its last value.
     */
    private Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // The loop condition i + 1 < length stops before a key that has no value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Current coin balance as a float. An unparsable or null stored value counts as 0, so any
     * positive cost then fails the balance check.
     */
    private static float money() {
        try {
            return Float.parseFloat(UserInfo2.getInstance().getMoney());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public void loadData(String touser, String search) {
        // The first page always starts at offset 0, and its answer replaces the list through
        // onRefreshed.
        send(RetrofitClient.getApiService().getDynamicList(params("offset", "0", "limit", pageLimit, "touserid", touser, "search", search)),
                new Done<DynamicBeanResponse>() {
                    @Override
                    public void ok(DynamicBeanResponse result) {
                        view.onRefreshed(result);
                    }
                }, true);
    }

    public void loadData(String touser, String search, int page) {
        // The page number itself is sent as offset, so page 2 sends offset "2", not 40. The answer
        // is appended through onLoadMoreResult.
        send(RetrofitClient.getApiService().getDynamicList(params("offset", page + "", "limit", pageLimit, "touserid", touser, "search", search)),
                new Done<DynamicBeanResponse>() {
                    @Override
                    public void ok(DynamicBeanResponse result) {
                        view.onLoadMoreResult(result);
                    }
                }, true);
    }

    public void follow(final String userid) {
        send(RetrofitClient.getApiService().addFollow(params("followedid", userid)), new Done<String>() {
            @Override
            public void ok(String result) {
                view.onFollowed(userid);
            }
        });
    }

    public void unfollow(final String userid) {
        send(RetrofitClient.getApiService().cancelFollow(params("followedid", userid)), new Done<String>() {
            @Override
            public void ok(String result) {
                view.onUnfollowed(userid);
            }
        });
    }

    /**
     * Likes ("like") or unlikes ("unlike") dynamic newsid of userid; position is handed back.
     */
    public void like(String userid, final String newsid, final String mode, final int position) {
        // The same changeDynamicMode request likes or unlikes, chosen by mode. newsid, mode and
        // position come back unchanged so the screen can update that row.
        send(RetrofitClient.getApiService().changeDynamicMode(params("touserid", userid, "newsid", newsid, "mode", mode)), new Done<String>() {
            @Override
            public void ok(String result) {
                view.onLikeChanged(newsid, mode, position);
            }
        });
    }

    /**
     * The same request without a list position to update.
     */
    public void like(String userid, String newsid, String mode) {
        send(RetrofitClient.getApiService().changeDynamicMode(params("touserid", userid, "newsid", newsid, "mode", mode)), new Done<String>() {
            @Override
            public void ok(String result) {
            }
        });
    }

    /**
     * Pays the dynamic's rates to view it (sceneid "11"); too few coins offers a top-up instead.
     */
    public void unlockDynamic(final DynamicBeanResponse.DynamicBean bean, String sceneid, final int position) {
        // Rates is parsed once and reused for both the balance check and the later deduction.
        final float rates = Float.parseFloat(bean.getRates());
        // With a balance of 5 and rates "10", nothing is sent and the view offers a top-up for
        // this bean instead.
        if (money() < rates) {
            view.showCoinShortage(bean);
            return;
        }
        // The server receives the rates string exactly as given by the bean, not the parsed float.
        send(RetrofitClient.getApiService().payCost(params("touserid", bean.getUserinfo().getUserid(), "cost", bean.getRates(), "sceneid", sceneid)), new Done<String>() {
            @Override
            public void ok(String result) {
                // The balance is read again at success time. A balance of 50 with rates 10 is
                // stored as "40.0", because a float concatenated with "" keeps its decimal part.
                UserInfo2.getInstance().setMoney((money() - rates) + "");
                view.scrollToItem(bean, position);
            }
        });
    }

    /**
     * Takes the dynamic out of this feed; nothing is sent.
     */
    public void deleteDynamic(DynamicBeanResponse.DynamicBean bean) {
        // Only the view changes. The server is not told.
        view.removeItem(bean);
    }

    /**
     * Hides the user's dynamics for now; nothing is sent.
     */
    public void ignore(String userid) {
        view.onHint(userid);
    }

    public void blockUser(String userid, String blockday) {
        // The request carries only touserid.
        send(RetrofitClient.getApiService().blockUser(params("touserid", userid)), new Done<String>() {
            @Override
            public void ok(String result) {
                view.onBlacklisted();
            }
        });
    }

    public void report(String userid, String classid) {
        send(RetrofitClient.getApiService().reportUser(params("touserid", userid, "classid", classid)), new Done<String>() {
            @Override
            public void ok(String result) {
                view.onReported();
            }
        });
    }

    public void report(String userid) {
        // A report with no reason chosen is sent with classid "0".
        report(userid, "0");
    }

    /**
     * Rewards num coins to the owner of dynamic newsid.
     */
    public void reward(String touserid, String newsid, final String num) {
        // num is parsed for the local check and deduction, while the original string is sent as
        // cost.
        final float cost = Float.parseFloat(num);
        if (money() < cost) {
            view.showMessage("聊币不足");
            return;
        }
        // Rewards use the same payCost request as unlocking, with newsid in place of sceneid.
        send(RetrofitClient.getApiService().payCost(params("touserid", touserid, "newsid", newsid, "cost", num)), new Done<String>() {
            @Override
            public void ok(String result) {
                // onRewardSuccess with a null gift tells the screen this was a coin reward, not a
                // gift.
                UserInfo2.getInstance().setMoney((money() - cost) + "");
                view.onRewardSuccess(null, num);
            }
        });
    }

    /**
     * Sends count gifts (sceneid "1"); too few coins offers a top-up instead.
     */
    public void sendGift(final String touserid, final GiftBean gift, final String count) {
        // Total cost is unit price times count: price "5" and count "3" give 15.0.
        final float cost = Float.parseFloat(gift.getPrice()) * Integer.parseInt(count);
        if (money() < cost) {
            // With too few coins, the view's sendGift callback offers a top-up. Despite its name,
            // it sends nothing.
            view.sendGift(touserid, gift, count);
            return;
        }
        send(RetrofitClient.getApiService().giveGift(params("touserid", touserid, "giftid", gift.getGiftid() + "", "sceneid", "1", "number", count)), new Done<SendSuccessResponse>() {
            @Override
            public void ok(SendSuccessResponse result) {
                // The deduction uses the precomputed total, so the balance falls by price times
                // count.
                UserInfo2.getInstance().setMoney((money() - cost) + "");
                view.onRewardSuccess(gift, count);
            }
        });
    }
}
