/*
 * Base screen that sets up window chrome, the presenter and the map SDK privacy flags in onCreate,
 * then hands control to the subclass through initData2. While it exists, it listens for a
 * "notic_message" broadcast and, when resumed, shows the carried message in a notice dialog
 * anchored to the top. Start and stop are counted across all instances, and analytics calls depend
 * on the first_install preference. onDestroy undoes what onCreate set up.
 */
package com.lorrizo.chat.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.news.ConversationActivity;
import com.lorrizo.chat.util.dialog.MessageNoticeDialog;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.model.Message;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {
	protected StateView stateView;
	protected T presenter;
	public static int activityCount;
	protected boolean statusBarColorEnabled = true;
	private MessageNoticeDialog dialog;
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		return resources;
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//透明状态栏，根据需求使用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		//统一沉浸式状态栏颜色@color/statusbar_color_80
		com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 使用颜色资源
		if (statusBarColorEnabled) {
			tintManager.setStatusBarTintResource(R.color.statusbar_color_80);//自定义状态栏颜色
		} else {
			tintManager.setStatusBarTintResource(0);//默认状态栏颜色
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(getLayoutId());
		stateView = StateView.inject(this,true);
		// The presenter is attached before initData2 so that subclass setup can already use it.
		presenter =createPresenter();
		if(presenter != null)
			presenter.attachView(this);
		// The map SDK privacy state is recorded on every create, before initData2, so subclass
		// setup can already use location, maps and services. Consent counts only once the user has
		// accepted the agreement, which clears first_install; SplashActivity records it as she does.
		boolean agreed = !PrefHelper.getBoolean(PrefHelper.FIRST_INSTALL, true);
		AMapLocationClient.updatePrivacyShow(this, true, true);
		AMapLocationClient.updatePrivacyAgree(this, agreed);
		MapsInitializer.updatePrivacyShow(this, true, true);
		MapsInitializer.updatePrivacyAgree(this, agreed);
		ServiceSettings.updatePrivacyShow(this, true, true);
		ServiceSettings.updatePrivacyAgree(this, agreed);
		initData2();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("notic_message");
		// From API 33, a receiver registered at runtime must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(messageReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, intentFilter);
		}
		Log.e("registerReceiver","registerReceiver");
	}
	private BroadcastReceiver messageReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BaseActivity.this instanceof ConversationActivity){
			} else {
				Message message = intent.getParcelableExtra("result");
				// The notice shows only while this activity is at least RESUMED, so activities
				// lower in the stack do not pop it.
				if (message != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
					// One dialog is kept per activity. A new message updates it instead of opening
					// a second one.
					if(dialog == null){
						dialog = new MessageNoticeDialog(BaseActivity.this,1f, Gravity.TOP);
					}
					dialog.setMessage(message);
					if (!dialog.isShowing()){
						dialog.show();
					}
				}
			}
		}
	};
	protected abstract T createPresenter();
	protected abstract void initData2();
	public abstract int getLayoutId();
	@Override
	protected void onDestroy() {
		if(presenter != null)
			presenter.detachView();
		if(stateView != null) {
			stateView.showContent();
			stateView = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// This must stay paired with the registerReceiver call in onCreate, because unregistering
		// a receiver that was never registered throws IllegalArgumentException.
		unregisterReceiver(messageReceiver);
		// Empty hook where subclasses free their own resources before super.onDestroy.
		release();
		super.onDestroy();

	}
	@Override
	public void onPause() {
		super.onPause();
		// The notice is dismissed on pause so it does not stay open over another screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Analytics are reported only once first_install reads false. With no stored value the
		// default is true, so nothing is sent.
		if (!PrefHelper.getBoolean("first_install", true)) {
			MobclickAgent.onPause(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (!PrefHelper.getBoolean("first_install", true)) {
			MobclickAgent.onResume(this);
		}
	}
	// set to true once the last started activity has stopped
	public static boolean inForeground;
	@Override
	protected void onStart() {
		// activityCount is shared by every BaseActivity. Android starts the next activity before
		// stopping the current one, so switching screens keeps the count above zero. Example: A
		// starts (1), B starts (2), A stops (1), then B stops (0) and inForeground becomes true.
		activityCount++;
		inForeground = false;
		super.onStart();
	}
	@Override
	protected void onStop() {
		activityCount--;
		if (activityCount == 0) {
			inForeground = true;
		}
		super.onStop();
	}
	public void release(){

	}

}
