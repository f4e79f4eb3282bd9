/*
 * Sends hello actions and messages through the API service and reports hello results to a
 * HelloView. loadUnreadCount passes the fetched count to showHelloCount, sendHello passes its
 * response to showHelloSuccess, and sendMessageToList posts one message to several receivers
 * without telling the view anything. Each subscription is registered with addDisposable in
 * onStart, and every onFailure here is empty, so failed requests leave the view unchanged.
 */
package com.lorrizo.chat.ui.news.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.HelloResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.news.view.HelloView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MessagePresenter extends BasePresenterImpl<HelloView> {
    public MessagePresenter() {
    }

    public void loadUnreadCount() {
        RetrofitClient.getApiService().getHelloCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>() {

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(Integer response) {
                        // Unlike sendHello, this callback calls the view without checking it for
                        // null.
                        view.showHelloCount(response);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });

    }

    /**
     * users must hold at least one id: the trailing separator is cut by taking length minus one,
     * which on an empty list becomes substring(0, -1) and throws.
     */
    public void sendMessageToList(List<String> users, String message) {
        Map<String, String> params = new HashMap<>();
        // receivers are joined with "$"
        StringBuffer tolist = new StringBuffer();
        for (String str : users) {
            tolist.append(str).append("$");
        }
        // Drops the "$" appended after the last receiver, so users "12" and "34" build "12$34$"
        // and are sent as "12$34".
        params.put("tolist", tolist.substring(0, tolist.length() - 1));
        params.put("message", message);

        // Results are observed on an io thread rather than the main thread, so code added to these
        // callbacks must not touch Android views directly.
        RetrofitClient.getApiService().sendMessage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        handleSendMessage(response);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {

                    }

                    protected void handleSendMessage(String response) {
                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    public void sendHello() {
        RetrofitClient.getApiService().sendHello()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HelloResponse>() {

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(HelloResponse response) {
                        // The null check means a response arriving while no view is set is dropped
                        // instead of throwing.
                        if (view != null) {
                            view.showHelloSuccess(response);
                        }
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }
}
