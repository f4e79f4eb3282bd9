/*
 * Builds the five main tab pages in a ViewPager and keeps them in step with a RadioGroup: page i
 * corresponds to TAB_BUTTONS[i]. Setup in initData2 creates the pages, wires both listeners, and
 * selects home before reading the launch intent. It then registers one receiver for every action
 * in ACTIONS and starts the presenter's loads. onBroadcast turns each action into a presenter
 * reload, a toast or a tab change, and onDestroy unregisters the same actions. showHello and
 * showUpdate show dialogs driven by the presenter's answer and by stored preferences.
 */
package com.lorrizo.chat.ui.entrance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.HelloResponse;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.TabFragmentFactory;
import com.lorrizo.chat.ui.entrance.contract.HelloView;
import com.lorrizo.chat.ui.entrance.presenter.EntrancePresenter;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.UpdateDialog;
import com.lorrizo.chat.util.dialog.hello.HelloDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of the five main tabs (TabFragmentFactory positions). It also keeps the app data fresh:
 * the gift catalogue, recharge products and own profile are loaded on start and again when another
 * screen broadcasts update_gift_list / update_money / person; home, dynamic and myself switch tabs.
 * The extra "systemconversation" opens the news tab. A newer version that the login answer named
 * is offered by UpdateDialog, whose go button opens its download address.
 */
public class MainActivity extends BaseActivity<EntrancePresenter> implements HelloView {
    /**
     * Every action is registered in initData2 and unregistered in onDestroy, so an action added
     * here is covered by both.
     */
    private static final String[] ACTIONS = {"update_gift_list", "update_money", "person", "showtoast", "home", "dynamic", "myself"};
    /**
     * Order must match the page order from TabFragmentFactory, because the index is used as the
     * page position in both directions.
     */
    private static final int[] TAB_BUTTONS = {R.id.rb_home, R.id.rb_ranking, R.id.rb_dynamic, R.id.rb_news, R.id.rb_mine};

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private HelloDialog helloDialog;

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a running instance, which then receives the intent
     * in onNewIntent instead of being recreated.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected EntrancePresenter createPresenter() {
        return new EntrancePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData2() {
        viewPager = findViewById(R.id.viewpager);
        tabGroup = findViewById(R.id.rg);
        List<BaseFragment> fragments = new ArrayList<>();
        // Page positions run from TAB_HOME to TAB_MINE in order, so list index equals factory
        // position.
        for (int pos = TabFragmentFactory.TAB_HOME; pos <= TabFragmentFactory.TAB_MINE; pos++) {
            fragments.add(TabFragmentFactory.getInstance().createFragment(pos));
        }
        // With five pages the limit is 4, so no page is destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching button. That fires onCheckedChanged, which selects
                // the page that is already shown.
                tabGroup.check(TAB_BUTTONS[position]);
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id back to its index. An id not in TAB_BUTTONS leaves
                // the page unchanged.
                for (int i = 0; i < TAB_BUTTONS.length; i++) {
                    if (TAB_BUTTONS[i] == checkedId) {
                        viewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
        // Home is checked first so that a launch intent asking for the news tab can override it
        // next.
        tabGroup.check(R.id.rb_home);
        openTabFor(getIntent());

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every action shares this receiver. The payload comes from the extra named
                // "String".
                onBroadcast(intent.getAction(), intent.getStringExtra("String"));
            }
        };
        for (String action : ACTIONS) {
            BroadcastManager.getInstance(this).register(action, receiver);
        }

        // These loads run on every start. The broadcasts handled below repeat the first three
        // later.
        presenter.loadGiftList();
        presenter.loadRechargeList();
        presenter.loadSelfInfo(true);
        presenter.loadHelloInfo();
        showUpdate();
    }

    private void showUpdate() {
        String version = PrefHelper.getString(PrefHelper.UPDATE_VERSION);
        // No dialog when no version is stored or when the stored version equals the installed
        // version name.
        if (version.isEmpty() || version.equals(AppUtils.getVersionName(this))) {
            return;
        }
        UpdateDialog dialog = new UpdateDialog(this, 1.0f, Gravity.CENTER);
        dialog.setMessage(PrefHelper.getString(PrefHelper.UPDATE_MESSAGE));
        // The stored force flag decides whether the dialog may be closed.
        dialog.setCloseable(PrefHelper.getString(PrefHelper.UPDATE_FORCE));
        dialog.setListener(new UpdateDialog.OnUpdateListener() {
            @Override
            public void onUpdate() {
                // Opens the stored download address in whatever app handles the view intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PrefHelper.getString(PrefHelper.UPDATE_URL))));
            }
        });
        dialog.show();
    }

    private void onBroadcast(String action, String value) {
        switch (action) {
            case "update_gift_list":
                presenter.loadGiftList();
                break;
            case "update_money":
                // false here, versus true on the first load in initData2, is the presenter's flag
                // for a refresh after a balance change.
                presenter.loadSelfInfo(false);
                break;
            case "person":
                // an IM user id ("heihei" + user id) the IM cache does not know yet
                if (value != null)
                    presenter.loadUserInfo(value.replace("heihei", ""));
                break;
            case "showtoast":
                ToastUtils.show(this, value);
                break;
            case "home":
                tabGroup.check(R.id.rb_home);
                break;
            case "dynamic":
                tabGroup.check(R.id.rb_dynamic);
                break;
            case "myself":
                tabGroup.check(R.id.rb_mine);
                break;
        }
    }

    /**
     * Only switches when the extra is true. An absent extra or null intent leaves the current tab.
     */
    private void openTabFor(Intent intent) {
        if (intent != null && intent.getBooleanExtra("systemconversation", false)) {
            tabGroup.check(R.id.rb_news);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the launch intent.
        setIntent(intent);
        openTabFor(intent);
    }

    /**
     * Suggested users to greet: the dialog sends the chosen greeting to the chosen users, or asks
     * for other suggestions.
     */
    @Override
    public void showHello(HelloResponse response) {
        // Shows nothing without both suggested users and greetings, or when the activity is
        // finishing, since a dialog then has no window to attach to.
        if (response == null || response.getUserlist() == null || response.getUserlist().isEmpty()
                || response.getMessagelist() == null || response.getMessagelist().isEmpty() || isFinishing()) {
            return;
        }
        // A dialog already open is refilled instead of a second one being stacked on top.
        if (helloDialog != null && helloDialog.isShowing()) {
            helloDialog.setHelloData(response);
            return;
        }
        helloDialog = new HelloDialog(this, 1.0f, Gravity.CENTER, response);
        helloDialog.setActionListener(new HelloDialog.OnHelloActionListener() {
            @Override
            public void onChangeClicked() {
                presenter.loadHelloInfo();
            }

            @Override
            public void onSendClicked(List<String> users, String message) {
                presenter.sendMessage(users, message);
                // The dialog closes as soon as the send is requested, before the presenter's
                // answer.
                helloDialog.dismiss();
            }
        });
        helloDialog.show();
    }

    /**
     * The code answer of the entrance presenter needs no action on this screen.
     */
    @Override
    public void showCode(Integer code) {
    }

    @Override
    protected void onDestroy() {
        // Removes every receiver registered in initData2, so no broadcast reaches this activity
        // after it is destroyed.
        for (String action : ACTIONS) {
            BroadcastManager.getInstance(this).unregister(action);
        }
        if (helloDialog != null && helloDialog.isShowing()) {
            helloDialog.dismiss();
        }
        super.onDestroy();
    }
}
