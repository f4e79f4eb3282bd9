/*
 * Fetches the ability data from the API on an IO thread and handles the result on the main thread,
 * handing the subscription's Disposable to the base presenter when it starts. On success the raw
 * JSON text is first cached under "cache_ability". Each top-level key and its value, read with
 * getString, is then put into a map, and the map goes to the view's showInfoMap. A failed request
 * only reports its message.
 */
package com.lorrizo.chat.ui.person.presenter;

import com.google.gson.JsonElement;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.ui.person.view.ProfileMapView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class AbilityPresenter extends BasePresenterImpl<ProfileMapView> {

    public void loadAbility() {

        RetrofitClient.getApiService().getAbility()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonElement>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement) {
                        // Caching comes before parsing, so the raw response is kept even when
                        // parsing below fails.
                        CacheManager.get(MyApplication.getAppContext()).put("cache_ability", jsonElement.toString());

                        Map<String, String> hashMap = new HashMap<>();
                        try {
                            // The Gson element is turned back into text and parsed again with
                            // org.json, only to walk its top-level keys.
                            JSONObject jsonObject = new JSONObject(jsonElement.toString());
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = jsonObject.getString(key);
                                hashMap.put(key, value);
                            }
                        } catch (Exception e) {
                            view.showError("解析数据出错");
                        }

                        view.showInfoMap(hashMap);
                    }

                    @Override
                    protected void onFailure(String s) {
                        // Failures only report the message; the cached entry stays as it was.
                        view.showError(s);
                    }

                    @Override
                    protected void onCache() {
                    }

                    @Override
                    protected void onFinally() {
                    }
                });
    }
}
