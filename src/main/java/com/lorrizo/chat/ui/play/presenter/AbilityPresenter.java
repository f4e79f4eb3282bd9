/*
 * Fetches the ability list and publishes new ability entries through the shared API service, and
 * reports the results to an AbilityView. Both requests subscribe on the IO scheduler and observe
 * on the main thread, so the view callbacks run on the UI thread. Each subscription is handed to
 * addDisposable from BasePresenterImpl. The raw ability JSON is cached under "cache_ability", the
 * same key that DateListPresenter.loadAbilityCache fills, before it is flattened into a string map
 * for the view.
 */
package com.lorrizo.chat.ui.play.presenter;

import com.google.gson.JsonElement;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.play.view.AbilityView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class AbilityPresenter extends BasePresenterImpl<AbilityView> {

    /**
     * Requests the ability list. On success the response is cached as text, then turned into a
     * key-to-string map. Any parse failure becomes a fixed error message on the view rather than
     * an exception.
     */
    public void loadAbility() {
        RetrofitClient.getApiService().getAbilityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonElement>() {
                    @Override
                    protected void onFinally() {
                    }

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement) {
                        CacheManager cacheManager = CacheManager.get(MyApplication.getAppContext());
                        // Caching happens before parsing, so the stored text is kept even when the
                        // parse below fails.
                        cacheManager.put("cache_ability",jsonElement.toString());
                        JSONObject jb = null;
                        try {
                            Map<String, String> map = new HashMap<>();
                            // The JSONObject constructor throws when the text is not a JSON
                            // object, for example a top-level array, and that case lands in the
                            // catch below.
                            jb = new JSONObject(jsonElement.toString());
                            Iterator<String> iterator = jb.keys();
                            // Only top-level keys are copied, and each value is read with
                            // getString, so the map holds one string per key.
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                map.put(key, jb.getString(key));
                            }
                            view.onAbilityLoaded(map);
                        } catch (Exception e) {
                            view.showError("解析数据出错");
                        }
                    }
                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }

    /**
     * Sends a new ability entry. The five arguments go out under the server's field names, and the
     * location string saved in PrefHelper is added as "lnglat". On success the view is only
     * notified; the response text is not used.
     */
    public void publishAbility(String type, String ability, String desc, String price, String time) {
        Map<String, String> map = new HashMap<>();
        map.put("scene", type);
        map.put("abilityid", ability);
        map.put("explain", desc);
        map.put("cash", price);
        map.put("lnglat", PrefHelper.getString("location"));
        map.put("endtime", time);

        RetrofitClient.getApiService().publishDate(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onFinally() {
                    }

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {
                    }

                    @Override
                    protected void onSuccess(String beans) {
                        view.onPublishSuccess();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }
}
