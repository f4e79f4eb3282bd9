/*
 * Lets the user pick a recharge product and send it to receiverId as a custom EarnMessage in a
 * private conversation. The product list comes from the cache key cache_productlist when present.
 * Otherwise it is requested with the category pay and the stored Last_Modified_Recharge value, and
 * the response fills the list. The send button requires a selected product, converts its fields to
 * strings, sends the message through RongIMClient and closes the dialog whether sending succeeds
 * or fails.
 */
package com.lorrizo.chat.util.earn;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.message.EarnMessage;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.BaseDialog;

import io.reactivex.disposables.Disposable;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EarnDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private TextView sendButton;
    /**
     * Set only by the four-argument constructor; the other constructors leave it null.
     */
    private String receiverId;
    /**
     * Product last tapped in the list. Sending is refused while it is null.
     */
    private RechargeListResponse.ProductlistBean selectedProduct;
    /**
     * Created lazily when the first request starts, and collects that request's subscription.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;

    public EarnDialog(@NonNull final Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    public EarnDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }
    /**
     * Every constructor calls this after super. It inflates dialog_earn, then fills the list and
     * wires the send button.
     */
    public void initWindow(final Context context) {
        View window = LayoutInflater.from(context).inflate(R.layout.dialog_earn, null);
        setContentView(window);

        recyclerView = window.findViewById(R.id.recyclerview);
        sendButton = window.findViewById(R.id.btn_send);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        Type type1 = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        // A cached list skips the network. An empty but non-null cached list shows an empty row
        // rather than refetching.
        List<RechargeListResponse.ProductlistBean> productlistBeans = CacheManager.get(context).getObject("cache_productlist", type1);
        if (productlistBeans == null) {
            // Sent with the request, defaulting to empty text when no earlier fetch stored one.
            String lastModified = PrefHelper.getString("Last_Modified_Recharge", "");
            Map<String, String> params = new HashMap<>();

            params.put("category", "pay");

            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // showProducts may touch the RecyclerView.
            RetrofitClient.getApiService()
                    .getRechargeList(lastModified, params)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RechargeListResponse>() {
                        @Override
                        protected void onStart(Disposable disposable) {
                            if (disposables == null) {
                                disposables = new io.reactivex.disposables.CompositeDisposable();
                            }
                            disposables.add(disposable);
                        }

                        @Override
                        protected void onSuccess(RechargeListResponse result) {
                            // Stores UserInfo2's extra info as the value for the next request's
                            // Last_Modified_Recharge.
                            PrefHelper.putString("Last_Modified_Recharge", UserInfo2.getInstance().getExtraInfo());
                            showProducts(result);
                        }

                        @Override
                        protected void onCache() {

                        }

                        // Failures and cache responses are ignored and leave the list without an
                        // adapter; tapping send then only shows the no-product toast.
                        @Override
                        protected void onFailure(String errorMessage) {

                        }

                        @Override
                        protected void onFinally() {

                        }
                    });
        } else {
            final ProductAdapter adapter = new ProductAdapter(context, productlistBeans);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ProductAdapter.ProductClickListener() {
                @Override
                public void onProductClick(RechargeListResponse.ProductlistBean string) {
                    selectedProduct = string;
                }
            });
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedProduct == null) {
                    ToastUtils.show(context, "您还没有选择商品");
                    return;
                }
                // Appending "" turns each value into text and a null into "null". subtitle is
                // passed unchanged.
                String paymark = selectedProduct.getPaymark() + "";
                String porid = selectedProduct.getPorid() + "";
                String appid = selectedProduct.getAppid() + "";
                String title = selectedProduct.getTitle() + "";
                String subtitle = selectedProduct.getSubtitle();
                String label = selectedProduct.getLabel() + "";
                String describe = selectedProduct.getDescribe() + "";
                String paytype = selectedProduct.getPaytype() + "";
                String money = selectedProduct.getMoney() + "";
                String cash = selectedProduct.getCash() + "";
                EarnMessage earnMessage = EarnMessage.obtain(paymark, porid, appid, title, subtitle, label, describe, paytype, money, cash);
                // The arguments after the message are the push content, here the product title,
                // and no push data.
                RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, receiverId, earnMessage, selectedProduct.getTitle(), null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        ToastUtils.show(context, "发送成功");
                        dismiss();
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode e) {
                        ToastUtils.show(context, "发送失败:" + e);
                        dismiss();
                    }
                });
            }
        });
    }

    protected EarnDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    /**
     * alpha and gravity go to BaseDialog. receiverId is set before initWindow, though it is read
     * only when send is tapped.
     */
    public EarnDialog(Context context, float alpha, int gravity, String receiverId) {
        super(context, alpha, gravity);
        this.receiverId = receiverId;
        initWindow(context);
    }

    /**
     * Builds the adapter from the response; a null product list leaves the row empty. The click
     * wiring matches the cached path in initWindow.
     */
    private void showProducts(RechargeListResponse result) {
        List<RechargeListResponse.ProductlistBean> productlistBeans = result.getProductlist();
        if (productlistBeans == null) {
            return;
        }

        final ProductAdapter adapter = new ProductAdapter(context, productlistBeans);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ProductAdapter.ProductClickListener() {
            @Override
            public void onProductClick(RechargeListResponse.ProductlistBean string) {
                selectedProduct = string;
            }
        });
    }
}
