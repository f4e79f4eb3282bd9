/*
 * Every request goes through send, which runs the Retrofit call on the io scheduler, delivers on
 * the main thread and hands the subscription to addDisposable, then passes a success to a per-call
 * Done callback or a failure message to showMessage. Results are dropped while no view is
 * attached. Paid actions (opening a photo, rewarding) deduct the cost from the balance cached in
 * UserInfo2 through spend, only after the server has accepted them. Actions on several photos send
 * their ids joined by picids.
 */
package com.lorrizo.chat.ui.person.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.BaseEntity;
import com.lorrizo.chat.data.response.PhotoResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.view.PhotoListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Photos of a user (category all / public / private): viewing, paying to open a private one,
 * liking and rewarding; for my own photos uploading, deleting and pricing. Failures go to
 * showMessage.
 */
public class OtherPhotoPresenter extends BasePresenterImpl<PhotoListView> {

    /**
     * Success continuation for send; it runs only while a view is attached, so implementations may
     * call view directly.
     */
    private interface Done<T> {
        void ok(T result);
    }

    private <T> void send(Observable<BaseEntity<T>> request, final Done<T> done) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(T result) {
                        // The view can be detached by the time the response arrives; skipping the
                        // callback keeps the Done implementations from dereferencing a null view.
                        if (view != null)
                            done.ok(result);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null)
                            view.showMessage(message);
                    }
                });
    }

    /**
     * Joins the photos' picids with commas and no spaces, e.g. ids 12, 34 and 56 give "12,34,56".
     */
    private static String picids(List<PhotoResponse.PhotolistBean> photos) {
        StringBuilder ids = new StringBuilder();
        for (PhotoResponse.PhotolistBean photo : photos) {
            // The comma goes only between ids, so there is no leading or trailing separator.
            if (ids.length() > 0)
                ids.append(",");
            ids.append(photo.getPicid());
        }
        return ids.toString();
    }

    /**
     * Mirrors a server-side charge in the locally cached balance: balance "100" and cost "30"
     * store "70.0", since concatenating a float appends its decimal part.
     */
    private static void spend(String cost) {
        // An unparsable or missing balance or cost throws here, and the cached balance is then
        // left unchanged.
        try {
            float money = Float.parseFloat(UserInfo2.getInstance().getMoney()) - Float.parseFloat(cost);
            UserInfo2.getInstance().setMoney(money + "");
        } catch (NumberFormatException | NullPointerException e) {
            // the balance is refreshed with the next profile load
        }
    }

    /**
     * Sends userid and category as form fields; the parsed PhotoResponse goes to showPhotoData.
     */
    public void loadPhotos(String userid, String category) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userid);
        map.put("category", category);
        send(RetrofitClient.getApiService().getPhotos(map), new Done<PhotoResponse>() {
            @Override
            public void ok(PhotoResponse result) {
                view.showPhotoData(result);
            }
        });
    }

    /**
     * Pays the photo's price to its owner to open it (scene sceneid), then shows it.
     */
    public void requestPhoto(String touserid, final PhotoResponse.PhotolistBean photo, String sceneid) {
        Map<String, String> map = new HashMap<>();
        map.put("touserid", touserid);
        map.put("cost", photo.getPrice());
        map.put("sceneid", sceneid);
        send(RetrofitClient.getApiService().unlock(map), new Done<String>() {
            @Override
            public void ok(String result) {
                // The deduction happens only inside the success path, so a failed unlock leaves
                // the cached balance as it was.
                spend(photo.getPrice());
                view.showPhoto(photo);
            }
        });
    }

    public void likePhoto(String picid, String touserid, boolean like) {
        Map<String, String> map = new HashMap<>();
        map.put("picid", picid);
        map.put("touserid", touserid);
        // One endpoint handles both directions, chosen by the mode field.
        map.put("mode", like ? "like" : "unlike");
        send(RetrofitClient.getApiService().likePhoto(map), new Done<String>() {
            @Override
            public void ok(String result) {
                view.onPhotoDone();
            }
        });
    }

    public void reward(String touserid, final int coins) {
        Map<String, String> map = new HashMap<>();
        map.put("touserid", touserid);
        // coins is sent as its decimal text, e.g. 5 becomes "5", and the same text is deducted
        // locally on success.
        map.put("cost", coins + "");
        send(RetrofitClient.getApiService().payCost(map), new Done<String>() {
            @Override
            public void ok(String result) {
                spend(coins + "");
                view.showPhotoCount(coins);
            }
        });
    }

    /**
     * Uploads local image files as category ("public" / "private") photos; missing files are
     * skipped. The new photos come back as a photo list.
     */
    public void uploadPhotos(List<String> paths, String category) {
        Map<String, RequestBody> map = new HashMap<>();
        // category travels as a text part alongside the file parts.
        map.put("category", RequestBody.create(MediaType.parse("multipart/form-data"), category));
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            // Paths whose file does not exist are dropped without notice; if none exist, the
            // request is still sent with no file parts.
            if (file.exists()) {
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Every file shares the array-style field name upfile[] and keeps its own file
                // name.
                parts.add(MultipartBody.Part.createFormData("upfile[]", file.getName(), body));
            }
        }
        send(RetrofitClient.getApiService().uploadPhotos(map, parts), new Done<PhotoResponse>() {
            @Override
            public void ok(PhotoResponse result) {
                view.showPhotoResponse(result);
            }
        });
    }

    public void deletePhotos(final List<PhotoResponse.PhotolistBean> photos) {
        Map<String, String> map = new HashMap<>();
        // On success the view receives the same list that was sent, not a list from the server.
        map.put("picids", picids(photos));
        send(RetrofitClient.getApiService().deletePhotos(map), new Done<String>() {
            @Override
            public void ok(String result) {
                view.showPhotoItems(photos);
            }
        });
    }

    public void setPhotoPrice(final List<PhotoResponse.PhotolistBean> photos, final String price) {
        Map<String, String> map = new HashMap<>();
        map.put("picids", picids(photos));
        // price is passed through as given, and on success the view gets it together with the
        // affected photos.
        map.put("price", price);
        send(RetrofitClient.getApiService().setPhotoPrice(map), new Done<String>() {
            @Override
            public void ok(String result) {
                view.showPhotoListWithTag(photos, price);
            }
        });
    }
}
