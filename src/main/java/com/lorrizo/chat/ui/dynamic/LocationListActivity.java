/*
 * Lets the user pick a check-in place near their current position on an AMap map and returns it to
 * the caller. onCreate builds the map and list, then asks for a single high-accuracy fix. Each
 * successful fix recentres the camera at zoom 16, draws or moves a 500 m circle, puts a "我的位置" row
 * first in the list and starts an asynchronous nearby-POI search that appends its results. Tapping
 * a row moves the camera and records an address string, which the check-in button returns under
 * "location". The selectingItem and locationUpdated flags tell onCameraChangeFinish whether a
 * camera move came from code or from a user drag.
 */
package com.lorrizo.chat.ui.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorrizo.chat.R;
import com.lorrizo.chat.ui.dynamic.adapter.PoiListAdapter;
import com.lorrizo.chat.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationListActivity extends Activity implements AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener, AMapLocationListener, PoiSearch.OnPoiSearchListener, View.OnClickListener {

    private AMap aMap;
    private MapView mapView;
    private ListView poiListView;
    private ImageView backButton;
    /**
     * Added once in updateCenterMarker and fixed to the camera target's screen pixel, so it stays
     * at the screen point while the map pans under it.
     */
    private Marker pinMarker;
    private List<PoiItem> poiItems;
    private PoiListAdapter adapter;
    private WifiManager wifiManager;
    private PoiSearch poiSearch;
    private Circle radiusCircle;
    /**
     * Last successful fix; it is the circle's centre and the point the camera snaps back to.
     */
    private LatLng locationLatLng;
    private LatLng centerLatLng;
    /**
     * Same fix as locationLatLng, in the type the POI search and PoiItem need.
     */
    private LatLonPoint currentPoint;
    private Button checkinButton;
    private Button locButton;
    private Marker locationMarker;
    /**
     * Set just before a programmatic camera move so the next onCameraChangeFinish keeps the list
     * highlight; that call clears it again.
     */
    private boolean locationUpdated;
    private String selectedLocation = "";
    private boolean selectingItem;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Tapping the row that is already highlighted does nothing.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != adapter.getSelectedIndex()) {
                PoiItem poiItem = (PoiItem) adapter.getItem(position);
                LatLng _latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                // Must be set before moveCamera so the resulting onCameraChangeFinish does not
                // clear the highlight set just below.
                selectingItem = true;
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(_latLng));
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                String location = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle();
                // Concatenating a null part yields the text "null"; with city "杭州市", adName null
                // and snippet "文三路", "杭州市null文三路…" becomes "杭州市文三路…".
                selectedLocation = location.replace("null", "");
                LogUtil.log("selectedLocation: " + selectedLocation);
            }
        }
    };

    private void destroyLocationClient() {
        if (null != locationClient) {
            locationClient.onDestroy();
            // Nulling the client makes later startLocating calls return early.
            locationClient = null;
        }
    }

    /**
     * Each startLocating installs a fresh option: one fix per request, no cached position, address
     * data requested and a 30000 ms network timeout.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setHttpTimeOut(30000);
        locationOption.setNeedAddress(true);
        // 不使用定位缓存
        locationOption.setLocationCacheEnable(false);
        // 设置是否只定位一次
        locationOption.setOnceLocation(true);
        return locationOption;
    }

    @Override
    public void onCameraChange(CameraPosition postion) {
    }

    /**
     * Expects mapView and poiItems to exist already; the adapter is given the same poiItems list,
     * so later clear and addAll calls only need notifyDataSetChanged.
     */
    private void initViews() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //禁用缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        poiListView = (ListView) findViewById(R.id.listview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        adapter = new PoiListAdapter(this);
        adapter.setPoiItems(poiItems);
        poiListView.setAdapter(adapter);
        poiListView.setOnItemClickListener(itemClickListener);
        locButton = (Button) findViewById(R.id.locbtn);
        locButton.setOnClickListener(this);
        checkinButton = (Button) findViewById(R.id.checkinbtn);
        checkinButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The constructor can throw; onCreate catches it and leaves locationClient null, which turns
     * every startLocating into a no-op.
     */
    private void initLocationClient() throws Exception {
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationListener(this);
    }

    private void startLocating(){
        if (locationClient == null) {
            return;
        }
        // The Wi-Fi dialog does not block; the location request below starts straight away.
        promptEnableWifi();
        // 设置定位参数
        locationClient.setLocationOption(createLocationOption());
        // 启动定位
        locationClient.startLocation();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition postion) {
        // Only a camera stop that neither a row tap nor a fix caused, such as a user drag, clears
        // the highlight.
        if (!selectingItem && !locationUpdated) {
            adapter.setSelectedIndex(-1);
            adapter.notifyDataSetChanged();
        }
        if (selectingItem) {
            selectingItem = false;
        }
        if (locationUpdated) {
            locationUpdated = false;
        }
        // With the fix at the circle's centre, a drag ending 600 m away falls outside the 500 m
        // circle, so a toast appears and the camera returns to the fix at zoom 16.
        if (radiusCircle != null) {
            if (radiusCircle.contains(postion.target)) {
                centerLatLng = postion.target;
            } else {
                Toast.makeText(this, "微调距离不可超过500米", Toast.LENGTH_SHORT).show();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 16));
            }
        } else {
            // Before the first successful fix there is no circle, so each camera stop asks for
            // another fix.
            startLocating();
            Toast.makeText(this, "重新定位中。。。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.locbtn:
                startLocating();
                break;
            case R.id.checkinbtn:
                checkIn();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_poisearch);
        mapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // Must exist before initViews, which hands this list to the adapter.
        poiItems = new ArrayList<PoiItem>();
        initViews();
        // 初始化定位
        try {
            initLocationClient();
        }catch (Exception e){
            e.printStackTrace();
        }
        //执行定位
        startLocating();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        destroyLocationClient();
    }

    @Override
    public void onLocationChanged(AMapLocation mapLocation) {
        if (mapLocation != null) {
            if (mapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                locationLatLng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
                currentPoint = new LatLonPoint(mapLocation.getLatitude(), mapLocation.getLongitude());
                centerLatLng = locationLatLng;
                locationUpdated = true;
                // Index 0 is the "我的位置" row added below; selectedLocation is emptied with it.
                adapter.setSelectedIndex(0);
                selectedLocation = "";
                // The onCameraChangeFinish this triggers sees locationUpdated and keeps row 0
                // highlighted.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 16));
                // Later fixes move the existing circle instead of adding another.
                if (radiusCircle != null) {
                    radiusCircle.setCenter(locationLatLng);
                } else {
                    radiusCircle = aMap.addCircle(new CircleOptions().center(locationLatLng)
                            .radius(500) //定位半径 单位米
                            .strokeWidth(5));//描边宽度
                }
                if (currentPoint != null) {
                    // Clearing first keeps results from earlier fixes from piling up; the search
                    // results arrive later in onPoiSearched and are appended after this row.
                    poiItems.clear();
                    poiItems.add(new PoiItem("ID", currentPoint, "我的位置", currentPoint.toString()));
                    //查找附近兴趣点
                    try {
                        searchNearbyPois(currentPoint);
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }


            } else {
                //显示错误码和错误信息
                Log.e("AmapErr", "定位失败," + mapLocation.getErrorCode() + ": " + mapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // Placed once the map has loaded, so the projection gives a real screen point for the
        // camera target.
        updateCenterMarker();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    //附近兴趣点搜索结果
    @Override
    public void onPoiSearched(PoiResult result, int errCode) {
        if (errCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPois().size() > 0) {
                ArrayList<PoiItem> subPoiItems = result.getPois();
                // Appends after the "我的位置" row; an empty or failed search leaves that row alone in
                // the list.
                poiItems.addAll(subPoiItems);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "搜索失败，错误 " + errCode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int errCode) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void promptEnableWifi() {
        // With Wi-Fi already on, no dialog is shown.
        if (wifiManager.isWifiEnabled()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("开启WIFI模块会提升定位准确性");
        builder.setIcon(R.drawable.logo);
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Only a row tapped by the user sets selectedLocation. A fix ticks row 0 and empties it, so
     * 确定 then returns the empty string.
     */
    private void checkIn() {
        Intent intent = new Intent();
        intent.putExtra("location", selectedLocation);
        LogUtil.log("checkin selectedLocation: " + selectedLocation);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void updateCenterMarker() {
        CameraPosition position = aMap.getCameraPosition();
        LatLng target = position.target;
        Point screenPosition = aMap.getProjection().toScreenLocation(target);
        pinMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        pinMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    /**
     * Runs a query with empty keyword, type and city, limited to a 500 m bound around the fix to
     * match radiusCircle, asking for page 0 with 20 items; the result arrives in onPoiSearched.
     */
    private void searchNearbyPois(LatLonPoint latLng) throws AMapException {
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);
        query.setPageNum(0);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(latLng, 500, true));
        poiSearch.searchPOIAsyn();
    }
}
