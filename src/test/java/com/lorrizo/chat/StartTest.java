package com.lorrizo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.lorrizo.chat.ui.entrance.MainActivity;
import com.lorrizo.chat.ui.entrance.SplashActivity;
import com.lorrizo.chat.ui.login.LoginActivity;
import com.lorrizo.chat.util.dialog.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** A fresh install: the agreement over the splash, then the login screen, then the five tabs. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallAgreesLogsInAndShowsTheFiveTabs() {
        Activity splash = Screens.launch();
        // Screens.launch clears starts left by an earlier test before it starts the manifest's
        // launcher, so the first screen is the splash itself.
        assertTrue(splash instanceof SplashActivity);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());
        Screens.click(agreement.findViewById(R.id.tv_ok));

        // Screens.next takes any started activity without filtering by name, so the instanceof
        // checks are what pin each step to the expected screen.
        Activity login = Screens.next();
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000004");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        // The tick must be set before the login button, or the click only toasts and no next
        // screen is started.
        Screens.click(login.findViewById(R.id.iv_agree));
        Screens.click(login.findViewById(R.id.bt_login));

        Activity main = Screens.next();
        assertTrue(main instanceof MainActivity);
        ViewPager pager = main.findViewById(R.id.viewpager);
        ViewGroup screen = (ViewGroup) pager.getParent();
        assertEquals(5, pager.getAdapter().getCount());
        // The tab bar is the RadioGroup laid directly after the pager in the same parent, and its
        // five children match the pager's five pages.
        assertEquals(5, ((RadioGroup) screen.getChildAt(screen.indexOfChild(pager) + 1)).getChildCount());
    }
}
