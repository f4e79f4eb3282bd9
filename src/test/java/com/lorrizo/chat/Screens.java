package com.lorrizo.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.util.dialog.AgreementDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a person does: start it, read what shows, follow it to the next screen. */
public final class Screens {
    private Screens() {
    }

    /** Starts the launcher activity named by the manifest and lets its start-up run. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // a late reply to an earlier test may have asked for a screen: that is not this start
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity an intent names, as Android would. */
    public static Activity start(Intent intent) {
        try {
            if (intent.getComponent() == null) { // an implicit intent goes where the manifest's filters send it
                intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fresh install as a person uses it: agree over the splash, log in on the login screen with a
     * seeded account (password 123456), and return the main screen.
     */
    public static Activity loggedIn(String phone) {
        launch();
        // the agreement, not a dialog a late answer from the previous test may have opened since
        click(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AgreementDialog)
                .findFirst().get().findViewById(R.id.tv_ok));
        Activity login = next("LoginActivity");
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        click(login.findViewById(R.id.iv_agree));
        click(login.findViewById(R.id.bt_login));
        return next("MainActivity|CompleteActivity");
    }

    /** Starts the next screen of one of these names, passing over those a late answer to an earlier test asked for. */
    static Activity next(String names) {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> {
            Intent intent = shadowOf(app).peekNextStartedActivity();
            if (intent != null && !String.valueOf(intent.getComponent()).matches(".*\\.(" + names + ")}")) {
                shadowOf(app).getNextStartedActivity();
                return false;
            }
            return intent != null;
        }, names);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** Waits (network calls run on other threads) for the app to start another activity, and starts it. */
    public static Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, "another screen");
        return start(shadowOf(app).getNextStartedActivity());
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the middle of the view as a finger does: the window hands the touch to whatever lies there. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Whether the view lies above the empty state that BaseActivity lays over the page from the action bar's height down. */
    public static boolean clearOfTheEmptyState(Activity activity, View view) {
        int[] at = new int[2];
        int[] top = new int[2];
        view.getLocationInWindow(at);
        activity.findViewById(android.R.id.content).getLocationInWindow(top);
        return at[1] - top[1] + view.getHeight() <= emptyStateTop(activity);
    }

    /** Where the empty state that BaseActivity lays over the page begins, below the top of the content. */
    public static int emptyStateTop(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ViewGroup.MarginLayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams()).topMargin;
    }

    /** Pulls the screen's list down as a finger does, and waits until the list is redrawn and the header has closed. */
    public static void pull(View screen) {
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        boolean[] redrawn = {false};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        };
        list.getAdapter().registerAdapterDataObserver(observer);
        refresh.autoRefresh();
        waitUntil(() -> redrawn[0] && refresh.getState() == RefreshState.None, "the pull to reload and close");
        list.getAdapter().unregisterAdapterDataObserver(observer);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a person sees: the activity's, then those of a dialog over it. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts a person sees inside one view: a page, a list row. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The visible view inside root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
