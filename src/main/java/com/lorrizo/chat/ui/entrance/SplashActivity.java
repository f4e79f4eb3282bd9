/*
 * Serves as the launch screen that routes the user based on three stored credentials:
 * "loginToken", "Token" and "httpid". When any of them is missing, a first install shows an
 * agreement dialog whose consent passes privacy agreement to the SDKs and initialises third-party
 * services before initData; later launches wait 1 second instead. When all three are present, the
 * screen either waits or requests storage permission, and both paths lead to initData. initData
 * starts a one-shot location fix and then opens login, or it connects RongIM and opens either the
 * main screen or CompleteActivity depending on "isfull". All delayed navigation goes through one
 * Handler, which onDestroy clears.
 */
package com.lorrizo.chat.ui.entrance;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.RongManager;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.login.LoginActivity;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.dialog.AgreementDialog;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;
import com.mob.MobSDK;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;

import io.rong.imkit.RongIM;

public class SplashActivity extends BaseActivity implements SceneRestorable {


    private Context context;
    /**
     * Every delayed navigation is posted here so that onDestroy can cancel all of it with a single
     * call.
     */
    private Handler handler = new Handler();
    private AMapLocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColorEnabled = false;
        super.onCreate(savedInstanceState);
        // An instance that is not the root of its task finishes at once, without setting a layout.
        // This keeps a second splash from stacking onto an existing task.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onDestroy() {
        if (null != locationClient) {
            /**
             * 如果外部的activity比如是service里被销毁掉，此时必须要停止定位并释放所有定位相关数据
             * 这个方法最好放在 activity的onDestoryed()方法中
             * **/
            locationClient.onDestroy();
            locationClient = null;
        }
        LoadingDialog.dismissLoading(this);
        // Drops pending delayed initData or navigation runnables so that none of them fires after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent, which is passed to MobLink, returns the latest
        // one rather than the launch intent.
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);
    }

    @Override
    protected void initData2() {
        context = this;
        PrefHelper.clearLastModified();
        String loginToken = PrefHelper.getString("loginToken");
        String token = PrefHelper.getString("Token");
        String httpid = PrefHelper.getString("httpid");
        Log.e("initViewAndData", "initViewAndData1");
        Log.e("initViewAndData", "initViewAndData1");
        Log.e("initViewAndData", "initViewAndData1");
        Log.e("initViewAndData", "initViewAndData1");
        // Missing any one of the three credentials counts as logged out.
        if (StringUtils.isEmpty(loginToken) || StringUtils.isEmpty(token) || StringUtils.isEmpty(httpid)) {
            Log.e("initViewAndData", "initViewAndData2");
            // "first_install" defaults to true, so a fresh install sees the agreement dialog. The
            // dialog cannot be dismissed by back or by an outside touch, so the user must choose.
            if (PrefHelper.getBoolean("first_install", true)) {
                Log.e("initViewAndData", "initViewAndData3");
                AgreementDialog cd = new AgreementDialog(this, 1.0f, Gravity.CENTER);
                cd.setCancelable(false);
                cd.setCanceledOnTouchOutside(false);
                cd.setAgreementListener(new AgreementDialog.AgreementListener() {
                    @Override
                    public void onAgree() {
                        MobSDK.submitPolicyGrantResult(true, null);
                        // The privacy agreement is recorded before initData runs, and initData is
                        // what creates the location client.
                        AMapLocationClient.updatePrivacyAgree(SplashActivity.this, true);
                        MapsInitializer.updatePrivacyAgree(SplashActivity.this, true);
                        ServiceSettings.updatePrivacyAgree(SplashActivity.this, true);
                        ((MyApplication) getApplication()).initThirdParty();
                        initData();
                    }

                    @Override
                    public void cancel() {
                        // Cancelling keeps "first_install" true, so the dialog shows again on the
                        // next launch, and then the screen closes.
                        PrefHelper.putBoolean("first_install", true);
                        cd.dismiss();
                        finish();
                    }
                });
                cd.show();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        } else {
            // Logged in with this channel name and "kucool" set to "1", the screen skips the
            // permission prompt and waits 1000 ms. Otherwise initData runs once the permission
            // request reports back.
            if (MyApplication.channelName == "huawei" && (PrefHelper.getString("kucool").equals("1"))) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            } else {
                requestStoragePermission();
            }
            Log.e("initViewAndData", "initViewAndData1");
        }
    }

    private void initData() {
        Log.e("initViewAndData", "initData");
        // A location failure is caught here so that routing below still happens.
        try {
            startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The credentials are read again because initData is reached from the agreement, the delay
        // and the permission paths alike.
        String loginToken = PrefHelper.getString("loginToken");
        String token = PrefHelper.getString("Token");
        String httpid = PrefHelper.getString("httpid");
        if (StringUtils.isEmpty(loginToken) || StringUtils.isEmpty(token) || StringUtils.isEmpty(httpid)) {
            if (PrefHelper.getBoolean("first_install", true)) {
                // Turning "first_install" off means later launches skip the agreement dialog. Both
                // branches go to login after 1000 ms.
                PrefHelper.putBoolean("first_install", false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToLogin();
                    }
                }, 1000);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToLogin();
                    }
                }, 1000);
            }
        } else {
            // The IM connection is started with the stored login token before any screen change.
            RongIM.connect(loginToken, RongManager.getInstance().createConnectCallback());
            // When "isfull" is "0", an incomplete profile opens CompleteActivity immediately,
            // except for the channel and "kucool" case, which goes to the main screen after 1
            // second.
            if (TextUtils.equals("0", PrefHelper.getString("isfull"))) {
                if (MyApplication.channelName == "huawei" && (TextUtils.equals("1", PrefHelper.getString("kucool")))) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToMain();
                        }
                    }, 1000);
                } else {
                    CompleteActivity.start(this);
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                }, 1000);
            }
        }
        Log.e("99555", "614669-***");
    }

    private void goToLogin() {
        LoginActivity.start(context);
        finish();
    }

    private void goToMain() {
        MainActivity.start(context);
        finish();
    }

    private void requestStoragePermission() {
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        String appName = AppUtils.getAppName(this);
        // The tip text repeats the app's display name twice inside the storage permission
        // explanation.
        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("存储权限",
                "提示", appName + "需要使用存储权限，以帮您缓存在" + appName + "中照片，视频等内容，节省流量。 ", "取消", "设置");
        PermissionGrantor.requestPermissions(this, new PermissionCallback() {

            @Override
            public void onGranted(@NonNull String[] results) {
                initData();
            }

            @Override
            public void onDenied(@NonNull String[] results) {
                initData();
            }
        }, perms, true, tip);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    @Override
    public void onReturnSceneData(Scene scene) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * 定位回调接口
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null fix is ignored. The city is saved only when it is non-empty, and the
            // coordinates are saved only when both are non-zero.
            if (null != location) {
                String city = location.getCity();
                if (!StringUtils.isEmpty(city)) {
                    PrefHelper.putString("city", city);
                }
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                if (latitude != 0 && longitude != 0) {
                    // Stored as longitude, then "$", then latitude. For example, longitude 116.4
                    // and latitude 39.9 become "116.4$39.9".
                    PrefHelper.putString("location", longitude + "$" + latitude);

                }
            }
        }
    };

    /**
     * 开始定位
     */
    private void startLocation() throws Exception {
        // Reuses an existing client. onDestroy is the only place that releases it and sets it back
        // to null.
        if (null == locationClient) {
            locationClient = new AMapLocationClient(getApplicationContext());
        }
        // A single fix with address data, which is needed to get the city, and with caching off,
        // so the result is a fresh reading.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //只定位一次。
        mLocationOption.setOnceLocation(true);
        // 是否返回地址信息 设置地址信息需要设置为true
        mLocationOption.setNeedAddress(true);
        // 设置缓存机制是否开启
        mLocationOption.setLocationCacheEnable(false);
        // The options and the listener are both set before startLocation so that the first result
        // uses them.
        locationClient.setLocationOption(mLocationOption);
        //设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }
}
