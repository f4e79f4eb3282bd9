/*
 * Shows dates on a map: the device is located once, date entries from the presenter or from the
 * cache become cluster items, and tapping a cluster zooms to it or, for a single entry, opens that
 * date. onCreate passes the saved state to the MapView and calls initMap, which starts location,
 * asks the presenter for the date list and fills abilityMap from the cache. showMapDates and
 * loadCachedDates replace mClusterItems and call onMapLoaded again to build a new ClusterOverlay.
 * Errors and the publish status are posted to mHandler, which shows a toast or updates the date
 * button and the isPublishDate flag that onClick reads. Incoming RongIM messages from two sender
 * ids are copied into a customer-service conversation, and a sign-up notice shows a banner.
 */
package com.lorrizo.chat.ui.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.RegionItem;
import com.lorrizo.chat.data.response.DateListResponse;
import com.lorrizo.chat.data.response.DateResponse;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.message.MapNoticeMessage;
import com.lorrizo.chat.ui.play.view.DateListView;
import com.lorrizo.chat.ui.play.presenter.DateListPresenter;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.ExpandLayout;
import com.lorrizo.chat.wdiget.MapCluster.ClusterClickListener;
import com.lorrizo.chat.wdiget.MapCluster.ClusterItem;
import com.lorrizo.chat.wdiget.MapCluster.ClusterOverlay;
import com.lorrizo.chat.wdiget.MapCluster.ClusterRender;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约会主途
 */

public class PlayMainActivity extends BaseActivity<DateListPresenter> implements View.OnClickListener, ClusterRender, AMap.OnMapLoadedListener, ClusterClickListener, DateListView, RongIMClient.OnReceiveMessageListener {

    /**
     * Taken from mapView in initMap on first use, so the location listener and cluster clicks rely
     * on initMap having run.
     */
    private AMap aMap;
    private MapView mapView;
    private ImageView backView, noticeCloseView;
    private LinearLayout noticeLayout;
    private TextView noticeText;
    private ImageView menuFab, joinFab, dateFab;
    /**
     * Expanded at start through initExpand(menuExpanded) in bindViews, then toggled in onClick
     * together with menuExpanded, so the two must change in step or the arrow icon shows the wrong
     * direction.
     */
    private ExpandLayout menuLayout;
    private TextView dateFabTitle;
    //菜单状态标志位,默认展开
    private boolean menuExpanded = true;
    //地图初始化
    private UiSettings uiSettings;
    //定位
    private AMapLocationClient locationClient = null;
    //聚合
    private ClusterOverlay clusterOverlay;
    //集合图标间距,差值
    private int mClusterDistance = 100;
    //特征列表
    private Map<String, String> abilityMap;
    //地图上的释放信息
    private List<ClusterItem> mClusterItems;
    //地图上的图标背景
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<>();
    //是否有发布信息
    private boolean isPublishDate = false;
    //约会点击弹窗
    private DateJoinDialog dateListDialog;
    //消息
    private static final int MSG_ERROR = 1;
    /**
     * Its obj is the publish status string: exactly "0" puts the date button in the publish state,
     * and any other value puts it in the my-dates state.
     */
    private static final int MSG_DATE_STATUS = 2;
    //发布约会成功返回
    private static final int Publish_Request = 101;

    //处理子线程传递的消息
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the looper this Handler was created on, so the toast and button changes happen
        // there no matter which thread sent the message.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    ToastUtils.show(PlayMainActivity.this, (String) msg.obj);
                    break;
                case MSG_DATE_STATUS:
                    String status = (String) msg.obj;
                    // Only the exact string "0" clears isPublishDate; "1" or any other text sets
                    // it, after which tapping the date button opens MyDateActivity instead of the
                    // publish form.
                    if (status.equals("0")) {
                        dateFab.setImageResource(R.drawable.edge_icon_release);
                        dateFabTitle.setText("发布约会");
                        isPublishDate = false;
                    } else {
                        dateFab.setImageResource(R.drawable.edge_icon_published);
                        dateFabTitle.setText("我发布的");
                        isPublishDate = true;
                    }
                    break;
            }
        }
    };

    @Override
    protected DateListPresenter createPresenter() {
        return new DateListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_main;
    }

    /**
     * The receive listener registered here is cleared with null in onDestroy.
     */
    @Override
    protected void initData2() {
        bindViews();
        RongIM.setOnReceiveMessageListener(this);

    }

    /**
     * Fills the view fields and sends all five clickable views to the single onClick(View).
     */
    private void bindViews() {
        //获取控件
        backView = findViewById(R.id.iv_back);
        mapView = findViewById(R.id.map);
        noticeLayout = findViewById(R.id.ll_notic);
        noticeText = findViewById(R.id.tv_notic);
        noticeCloseView = findViewById(R.id.iv_notic_close);
        menuFab = findViewById(R.id.fab);
        menuLayout = findViewById(R.id.ll_menu);
        joinFab = findViewById(R.id.fab_join);
        dateFab = findViewById(R.id.fab_date);
        dateFabTitle = findViewById(R.id.fab_date_title);
        //设置默认展开
        menuLayout.initExpand(menuExpanded);
        //点击事件
        backView.setOnClickListener(this);
        menuFab.setOnClickListener(this);
        joinFab.setOnClickListener(this);
        dateFab.setOnClickListener(this);
        noticeCloseView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_notic_close:
                noticeLayout.setVisibility(View.GONE);
                break;
            case R.id.fab:
                menuLayout.toggleExpand();
                // Assigns the flipped flag and tests the new value: starting from true, the first
                // tap sets it to false and shows the up arrow, and the next tap sets it back to
                // true and shows the down arrow.
                if (menuExpanded = !menuExpanded) {
                    menuFab.setImageResource(R.drawable.edge_icon_arrow_d);
                } else {
                    menuFab.setImageResource(R.drawable.edge_icon_arrow_u);
                }
                break;
            case R.id.fab_join:
                Intent Intent = new Intent(this, DateDetailActivity.class);
                startActivity(Intent);
                break;
            case R.id.fab_date:
                //如果我没有发布过，进入发布
                if (!isPublishDate) {
                    // Started for a result so that onActivityResult can reload the map points when
                    // Publish_Request returns.
                    Intent intent = new Intent(this, (PublishDateActivity.class));
                    startActivityForResult(intent, Publish_Request);
                } else {
                    //我发布的
                    Intent intent = new Intent(this, (MyDateActivity.class));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void showError(String Message) {
        // A new Message is built for each call and carries the text to mHandler, which shows the
        // toast.
        Message msg = new Message();
        msg.what = MSG_ERROR;
        msg.obj = Message;
        mHandler.sendMessage(msg);
    }

    // 创建高德map
    private void initMap() throws Exception {
        // Reuses an existing map instance and registers onMapLoaded, which builds clusters only if
        // items already exist at that point.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapLoadedListener(this);
        uiSettings = aMap.getUiSettings();
        //地图uisetting初始化
        uiSettings.setZoomControlsEnabled(false);

        //定位设置
        initLocation();
        //地图信息初始化
        presenter.loadDateList(0);
        //获取特征列表
        String cacheAbility = CacheManager.get(this).get("cache_ability");
        // An empty string and the literal "{}" both count as no cache. Then the presenter loads
        // the list, abilityMap stays null here, and showDateDialog reads the cache again later.
        if (StringUtils.isEmpty(cacheAbility) || cacheAbility.equals("{}")) {
            presenter.loadAbilityCache();
        } else {
            abilityMap = new HashMap<>();
            JSONObject json = null;
            // Copies each top-level key with its value as a string. A JSONException is only
            // printed, which leaves abilityMap empty or partly filled.
            try {
                json = new JSONObject(cacheAbility);
                Iterator<String> iterator = json.keys();
                String key = null;
                String value = null;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    value = json.getString(key);
                    abilityMap.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //定位初始化，只定位一次
    void initLocation() throws Exception {
        // The client is created once and reused, and each call resets the options and starts one
        // fix, which goes to locationListener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix with address data and no cached location, so the listener gets a fresh position
        // that includes the city stored below.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setLocationCacheEnable(false);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    // 定位
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            //可在其中解析amapLocation获取相应内容。

            if (aMapLocation != null) {
                // Error code 0 is the only case handled; any other code leaves the camera, the
                // stored location and the markers unchanged.
                if (aMapLocation.getErrorCode() == 0) {
                    // Stored as longitude, '$', latitude: 120.5 and 30.25 give "120.5$30.25", so
                    // any reader must split on '$' in that order.
                    PrefHelper.putString("location", aMapLocation.getLongitude() + "$" + aMapLocation.getLatitude());
                    PrefHelper.putString("city", aMapLocation.getCity());
                    LatLonPoint p1 = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Centers the camera on the fix at zoom level 13 before the position marker is
                    // added.
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(toLatLng(p1), 13));

                    //添加当前点的自定义
                    MarkerOptions markerOption1 = new MarkerOptions();
                    ImageView startIconView = new ImageView(PlayMainActivity.this);
                    startIconView.setImageResource(R.drawable.edge_icon_position);

                    startIconView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    // The ImageView is rendered into a bitmap icon, and the anchor (0.5, 1) puts
                    // the icon's bottom centre on the coordinate, so the pin's tip marks the
                    // position.
                    BitmapDescriptor positionIcon = BitmapDescriptorFactory.fromView(startIconView);
                    markerOption1
                            .position(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()))
                            .icon(positionIcon);
                    markerOption1.anchor(0.5f, 1);//设置图标相对于点的位置
                    // Each successful fix adds another marker, so every call to initLocation can
                    // add one more.
                    aMap.addMarker(markerOption1);

                }
            }
        }
    };

    //地图聚合点集合，聚合
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onMapLoaded() {

        // Called by the map when it finishes loading, and again by showMapDates and
        // loadCachedDates after they replace the items. It returns without doing anything when
        // there are no items, and otherwise builds a new ClusterOverlay over the current
        // mClusterItems and stores it in clusterOverlay.
        new Thread() {
            @Override
            public void run() {
                if (mClusterItems == null || mClusterItems.size() == 0) {
                    return;
                }
                // mClusterDistance is in dp and converted to pixels. The overlay gets this
                // activity as renderer and click listener, which means getDrawAble and
                // onClick(Marker, List).
                clusterOverlay = new ClusterOverlay(aMap, mClusterItems,
                        ImageUtils.dp2px(mClusterDistance),
                        getApplicationContext());

                clusterOverlay.setClusterRenderer(PlayMainActivity.this);
                clusterOverlay.setOnClusterClickListener(PlayMainActivity.this);
            }
        }.start();

    }

    @Override
    public Drawable getDrawAble(int clusterNum) {
        //绘制背景bitmap,背景获取
        Drawable drawable;
        // A radius of 70dp makes createCircleBitmap produce a square 140dp wide.
        int radius = ImageUtils.dp2px(70F);
        // Counts fall into four cached buckets keyed 1 to 4: exactly 1 uses the user icon; 2–4 use
        // a circle with alpha 159, 5–9 alpha 199, and 10 or more alpha 235. For example, 7 items
        // use key 3, and a count of 0 or less falls into key 2. Each drawable is created once and
        // then shared by every cluster in its bucket.
        if (clusterNum == 1) {
            drawable = mBackDrawAbles.get(1);
            if (drawable == null) {
                drawable = getApplication().getResources().
                        getDrawable(R.drawable.edge_icon_user_map);
                mBackDrawAbles.put(1, drawable);
            }
        } else if (clusterNum < 5) {
            drawable = mBackDrawAbles.get(2);
            if (drawable == null) {
                drawable = new BitmapDrawable(null, createCircleBitmap(radius, Color.argb(159, 210, 154, 6)));
                mBackDrawAbles.put(2, drawable);
            }
        } else if (clusterNum < 10) {
            drawable = mBackDrawAbles.get(3);
            if (drawable == null) {
                drawable = new BitmapDrawable(null, createCircleBitmap(radius, Color.argb(199, 217, 114, 0)));
                mBackDrawAbles.put(3, drawable);
            }
        } else {
            drawable = mBackDrawAbles.get(4);
            if (drawable == null) {
                drawable = new BitmapDrawable(null, createCircleBitmap(radius, Color.argb(235, 215, 66, 2)));
                mBackDrawAbles.put(4, drawable);
            }
        }
        return drawable;
    }


    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        //地图点，改变视野范围，显示聚合个数
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds cover every item in the tapped cluster, and the camera animates to fit them
        // with zero padding.
        for (ClusterItem clusterItem : clusterItems) {
            builder.include(clusterItem.getPosition());
        }
        LatLngBounds latLngBounds = builder.build();
        aMap.animateCamera(
                CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
        // Only a single-item cluster opens details. The item is cast to RegionItem; the user's own
        // date opens MyDateActivity, and anyone else's date asks the presenter for its detail. An
        // empty date id does nothing, and any exception, such as a failed cast or a null user id,
        // is caught and ignored.
        if (clusterItems.size() == 1) {
            try {
                String dataid = ((RegionItem) clusterItems.get(0)).getDateid();
                String userid = ((RegionItem) clusterItems.get(0)).getUserid();
                if (!StringUtils.isEmpty(dataid)) {
                    if (userid.equals(UserInfo2.getInstance().getUserId())) {
                        startActivity(new Intent(this, MyDateActivity.class));
                    } else {
                        presenter.loadDateDetail(dataid, userid);
                    }

                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {

        // The MapView receives onCreate with the saved bundle before initMap asks it for the map.
        // Any exception from map or location setup is only printed.
        super.onCreate(saveInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(saveInstanceState);
        try {
            initMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the MapView so the map resumes together with the activity.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause to the MapView, matching onResume.
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // This persistable overload only calls super; map state is saved by the single-argument
        // overload below.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView add its own state to the bundle that onCreate later passes back to it.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the publish screen returns RESULT_OK with the extra "issend" set to
        // true; otherwise the map keeps its current points.
        if (resultCode == RESULT_OK && requestCode == Publish_Request && data.getBooleanExtra("issend", false)) {
            presenter.loadDateList(0);
        }
    }

    //释放数据,加载地图上点的数据
    @Override
    public void showMapDates(List<DateListResponse.DateBean> dates, String mapdatesend) {
        // A non-empty status is posted before the list is checked, so the date button updates even
        // when there are no dates.
        if (!StringUtils.isEmpty(mapdatesend)) {
            Message msg = new Message();
            msg.what = MSG_DATE_STATUS;
            msg.obj = mapdatesend;
            mHandler.sendMessage(msg);
        }
        int clusterNumber = 0;
        // A null or empty list returns early and leaves the previous mClusterItems and overlay in
        // place.
        if (dates != null && dates.size() != 0) {
            clusterNumber = dates.size();
        } else {
            return;//没有数据
        }
        // A new list replaces the field instead of being appended to, so every call rebuilds all
        // points. Latitude and longitude arrive as strings, and Double.parseDouble throws
        // NumberFormatException for a value that is not a number.
        mClusterItems = new ArrayList<>();
        LatLng latLng = null;
        ClusterItem clusterItem = null;
        for (int i = 0; i < clusterNumber; i++) {

            double lat = Double.parseDouble(dates.get(i).getLatitude());
            double lon = Double.parseDouble(dates.get(i).getLongitude());
            latLng = new LatLng(lat, lon);
            clusterItem = new RegionItem(latLng, dates.get(i).getUserid(), dates.get(i).getDateid(), dates.get(i).getIcon());
            mClusterItems.add(clusterItem);

        }
        // Rebuilds the clusters from the new list.
        onMapLoaded();//聚合处理
    }

    //加载缓存的地图点数据
    @Override
    public void loadCachedDates() {
        // Same steps as showMapDates, but the status and list come from the cache keys
        // cache_mapdatesend and cache_mapdatelist. The TypeToken supplies the generic list type so
        // the entries come back as DateBean.
        CacheManager cache = CacheManager.get(this);
        String mapdatesend = cache.get("cache_mapdatesend");
        if (!StringUtils.isEmpty(mapdatesend)) {
            Message msg = new Message();
            msg.what = MSG_DATE_STATUS;
            msg.obj = mapdatesend;
            mHandler.sendMessage(msg);
        }
        List<DateListResponse.DateBean> dates = cache.getObject("cache_mapdatelist", new TypeToken<List<DateListResponse.DateBean>>() {}.getType());
        int clusterNumber = 0;
        if (dates != null && dates.size() != 0) {
            clusterNumber = dates.size();
        } else {
            return;//没有数据
        }
        mClusterItems = new ArrayList<>();
        LatLng latLng = null;
        ClusterItem clusterItem = null;
        for (int i = 0; i < clusterNumber; i++) {

            double lat = Double.parseDouble(dates.get(i).getLatitude());
            double lon = Double.parseDouble(dates.get(i).getLongitude());
            latLng = new LatLng(lat, lon);
            clusterItem = new RegionItem(latLng, dates.get(i).getUserid(), dates.get(i).getDateid(), dates.get(i).getIcon());
            mClusterItems.add(clusterItem);

        }
        onMapLoaded();//聚合处理
    }


    //创建bitmap
    private Bitmap createCircleBitmap(int radius, int color) {

        Bitmap bit = null;
        // length is the diameter, twice the radius: a radius of 210 pixels gives a 420 by 420
        // bitmap with 16 bits per pixel.
        int length = radius << 1;
        bit = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bit);
        Paint paintBackground = new Paint();
        RectF rectF = new RectF(0, 0, length, length);
        paintBackground.setColor(color);

        // A 360-degree sweep with useCenter true fills the oval inside the rect, and because the
        // rect is square the result is a full disc.
        canvas.drawArc(rectF, 0, 360, true, paintBackground);

        return bit;
    }

    //地理点,转换
    static public LatLng toLatLng(LatLonPoint point) {
        // A null point gives null; otherwise latitude and longitude are copied in the same order.
        if (point == null) {
            return null;
        } else {
            return new LatLng(point.getLatitude(), point.getLongitude());
        }
    }


    //单键点击地图标点，弹出加入约会的dialog
    @Override
    public void showDateDialog(DateResponse date) {
        // abilityMap is still null when initMap found no usable cache, so the cache is read again
        // here with Gson. If that text is still empty or null, Gson returns null and the dialog
        // receives null.
        if (abilityMap == null) {
            abilityMap = new Gson().fromJson(CacheManager.get(this).get("cache_ability"), new TypeToken<Map<String, String>>() {}.getType());
        }
        // A new dialog is built on each call and replaces dateListDialog. It takes full width at
        // the bottom, and its join callback passes the date and user ids to presenter.signUp.
        dateListDialog = new DateJoinDialog(this, 1.0F, Gravity.BOTTOM, date, abilityMap);
        dateListDialog.initWindow(this);
        dateListDialog.getItemClickListener(new DateJoinDialog.JoinListener() {
            @Override
            public void onJoin(String dateid, String userid) {
                presenter.signUp(dateid, userid);
            }
        });
        dateListDialog.show();
    }

    //收到消息监听:服务器
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int left) {
        //来自官方客服的消息,来自小助手
        if (message.getSenderUserId().equals("heihei2") || message.getSenderUserId().equals("2")) {
            // Messages from the two listed sender ids are inserted into the customer-service
            // conversation with target "heihei2" and the current time, and the original message's
            // target is then cleared. Both callbacks ignore the result.
            message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.CUSTOMER_SERVICE
                    , "heihei2", "heihei2",
                    new io.rong.imlib.model.Message.ReceivedStatus(0),
                    message.getContent(), System.currentTimeMillis(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
            message.setTargetId("");
        }
        // A MapNoticeMessage shows the banner with the sender's nickname and makes the banner open
        // MyDateActivity on tap; the close button in bindViews hides it again.
        if (message.getContent() instanceof MapNoticeMessage) {
            MapNoticeMessage mapNoticeMessage = (MapNoticeMessage) message.getContent();
            noticeText.setText(mapNoticeMessage.getNickname() + "报名了你发布的约会，速戳>>");
            noticeLayout.setVisibility(View.VISIBLE);
            noticeLayout.setOnClickListener(v -> {
                Intent intent = new Intent(PlayMainActivity.this, MyDateActivity.class);
                startActivity(intent);
            });
        }
        // Returns false in every branch.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending toast and status messages are dropped so none runs after destruction. Then the
        // receive listener is cleared, the map and location client are released, and the client is
        // set to null.
        mHandler.removeCallbacksAndMessages(null);
        RongIM.setOnReceiveMessageListener(null);
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
