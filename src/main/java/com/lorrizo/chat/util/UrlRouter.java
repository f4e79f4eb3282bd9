package com.lorrizo.chat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.entrance.MainActivity;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.AnchorActivity;
import com.lorrizo.chat.ui.mine.TaskActivity;
import com.lorrizo.chat.ui.mine.pay.ExchangeActivity;
import com.lorrizo.chat.ui.mine.pay.RechargeActivity;
import com.lorrizo.chat.ui.mine.pay.RecordActivity;
import com.lorrizo.chat.ui.mine.pay.VipActivity;
import com.lorrizo.chat.ui.person.EditInfoActivity;
import com.lorrizo.chat.ui.person.MyPhotoActivity;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.ui.person.RealAuthActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.net.URLDecoder;

public class UrlRouter {

    /**
     * url must be non-null, since startsWith is called on it first; title is used only when a
     * plain web link falls through to the default branch.
     */
    public static void open(Context context, String url, String title) {
        String fullUrl = url;
        LogUtil.log("url: " + url);
        // heihei links and links already containing "?token" are left unchanged, which keeps
        // heihei links equal to the case labels below.
        if (!url.startsWith("heihei") && !url.contains("?token")) {
            // The sign payload joins user id, login phone, the literal Android, device info,
            // channel code and app name with "#", and SignUtil signs it with the stored Token;
            // each web case below rebuilds the same payload.
            String sign = UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getDeviceInfo(context) + "#" + MyApplication.channelCode + "#" + MyApplication.appName;
            String sids = SignUtil.sign(sign, PrefHelper.getString("Token"));
            fullUrl = url + (url.contains("?") ? "&" : "?") + "token=" + PrefHelper.getString("Token") + "&sid=" + sids;
        }
        // Matching is exact string equality, so a heihei link with any extra parameter or
        // different casing skips every case and lands in default.
        switch (fullUrl) {
            case "heihei://ui_vip?mode=blue":
                context.startActivity(new Intent(context, VipActivity.class));
                break;
            // Violet passes index 1 and golden passes index 2, while blue passes no index extra at
            // all.
            case "heihei://ui_vip?mode=violet": {
                Intent intent = new Intent(context, VipActivity.class);
                intent.putExtra("index", 1);
                context.startActivity(intent);
                break;
            }
            case "heihei://ui_vip?mode=golden": {
                Intent intent = new Intent(context, VipActivity.class);
                intent.putExtra("index", 2);
                context.startActivity(intent);
                break;
            }
            case "heihei://ui_authe":
                // An Isauth value of "1" only shows a toast instead of opening the verification
                // screen.
                if (PrefHelper.getString("Isauth").equals("1")) {
                    ToastUtils.show(context, "已经认证了");
                } else {
                    context.startActivity(new Intent(context, RealAuthActivity.class));
                }
                break;
            case "heihei://ui_person":
                // Opens the person screen for the id stored under the userid preference.
                PersonActivity.start(context, PrefHelper.getString("userid"));
                break;
            case "heihei://ui_getmoney": {
                String sign = UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getDeviceInfo(context) + "#" + MyApplication.channelCode + "#" + MyApplication.appName;
                String sids = SignUtil.sign(sign, PrefHelper.getString("Token"));
                // The host preference falls back to RetrofitClient.baseUrl and the path is
                // concatenated directly after it; this case and ui_invite open the same yaoqing
                // page with different titles.
                WebActivity.start(context, PrefHelper.getString("host", RetrofitClient.baseUrl) + "yaoqing/?token=" + PrefHelper.getString("Token") + "&sid=" + sids, "推广赚钱");
            }
            break;
            case "heihei://ui_photo":
                context.startActivity(new Intent(context, MyPhotoActivity.class));
                break;
            case "heihei://ui_edit":
                context.startActivity(new Intent(context, EditInfoActivity.class));
                break;
            case "heihei://ui_invite": {
                String sign = UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getDeviceInfo(context) + "#" + MyApplication.channelCode + "#" + MyApplication.appName;
                String sids = SignUtil.sign(sign, PrefHelper.getString("Token"));
                WebActivity.start(context, PrefHelper.getString("host", RetrofitClient.baseUrl) + "yaoqing/?token=" + PrefHelper.getString("Token") + "&sid=" + sids, "邀请有奖");
            }
            break;
            case "heihei://ui_power?mode=auto":
            case "heihei://ui_power?mode=camera":
            case "heihei://ui_power?mode=record":
            case "heihei://ui_power?mode=window":
                // All four power modes run the same PermissionChecker request; the mode itself is
                // not passed on.
                new PermissionChecker(context).request();
                break;
            case "heihei://ui_power?mode=notice":
                openNotificationSettings(context);
                break;
            case "heihei://ui_anchor":
                // When kucool is "1" the method returns with no feedback; otherwise anchor "0"
                // opens AnchorActivity, "2" shows a review toast, and any other value shows a
                // toast.
                if (PrefHelper.getString("kucool").equals("1")) {
                    return;
                } else {
                    if (PrefHelper.getString("anchor").equals("0")) {
                        context.startActivity(new Intent(context, AnchorActivity.class));
                    } else if (PrefHelper.getString("anchor").equals("2")) {
                        ToastUtils.show(context, "正在审核中哟");
                    } else {
                        ToastUtils.show(context, "你已经是主播用户");
                    }
                }
                break;
            case "heihei://ui_exchang": {
                Intent intent = new Intent(context, ExchangeActivity.class);
                // The balance is passed on as the raw string here, unlike ui_pay, which parses it.
                intent.putExtra("money", UserInfo2.getInstance().getMoney());
                context.startActivity(intent);
            }
            break;
            case "heihei://ui_income":
                context.startActivity(new Intent(context, RecordActivity.class));
                break;
            case "heihei://ui_pay": {
                Intent intent = new Intent(context, RechargeActivity.class);
                // Float.parseFloat throws NumberFormatException if the stored money string is not
                // numeric, and the recharge screen is then not opened.
                intent.putExtra("money", Float.parseFloat(UserInfo2.getInstance().getMoney()));
                context.startActivity(intent);
            }
            break;
            case "heihei://ui_task":
                context.startActivity(new Intent(context, TaskActivity.class));
                break;
            case "heihei://ui_help": {
                String sign = UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getDeviceInfo(context) + "#" + MyApplication.channelCode + "#" + MyApplication.appName;
                String sids = SignUtil.sign(sign, PrefHelper.getString("Token"));
                WebActivity.start(context, PrefHelper.getString("host", RetrofitClient.baseUrl) + "setting/?token=" + PrefHelper.getString("Token") + "&sid=" + sids, "用户帮助");
            }
            break;
            case "heihei://ui_feedback":
                // Opens a Rong customer-service conversation with target id heihei2.
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "在线客服");
                break;
            case "heihei://ui_boyearn": {
                String sign = UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getDeviceInfo(context) + "#" + MyApplication.channelCode + "#" + MyApplication.appName;
                String sids = SignUtil.sign(sign, PrefHelper.getString("Token"));
                WebActivity.start(context, PrefHelper.getString("host", RetrofitClient.baseUrl) + "liaomei/?token=" + PrefHelper.getString("Token") + "&sid=" + sids, "撩妹攻略");
            }
            break;
            case "heihei://ui_girlearn": {
                String sign = UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getDeviceInfo(context) + "#" + MyApplication.channelCode + "#" + MyApplication.appName;
                String sids = SignUtil.sign(sign, PrefHelper.getString("Token"));
                WebActivity.start(context, PrefHelper.getString("host", RetrofitClient.baseUrl) + "zhuanqian/?token=" + PrefHelper.getString("Token") + "&sid=" + sids, "赚钱攻略");
            }
            break;
            case "heihei://ui_news":
                context.startActivity(new Intent(context, MainActivity.class));
                // MainActivity is started first, then a "dynamic" broadcast is sent through
                // BroadcastManager; the ui_myself case does the same with "myself".
                BroadcastManager.getInstance(context).send("dynamic");
                break;
            case "heihei://ui_myself":
                context.startActivity(new Intent(context, MainActivity.class));
                BroadcastManager.getInstance(context).send("myself");
                break;
            case "heihei://ui_system":
                // System notices open as a Rong SYSTEM conversation with target id heihei1.
                RongIM.getInstance()
                        .startConversation(context, Conversation.ConversationType.SYSTEM, "heihei1", "系统消息");
                break;
            default:
                // 跳转web页面
                if (url.contains("$title")) {
                    String title1 = url.substring(url.indexOf("$title="));
                    title1 = title1.replace("$title=", "");
                    try {
                        // If decoding fails, the undecoded text is kept as the title.
                        title1 = URLDecoder.decode(title1, "utf-8");
                    } catch (Exception ignored) {
                    }
                    WebActivity.start(context, fullUrl.substring(0, fullUrl.indexOf("$")), title1);
                } else if (fullUrl.contains("$new")) {
                    // A "$new" marker hands the part before "$" to the system through ACTION_VIEW
                    // instead of WebActivity.
                    Uri uri = Uri.parse(fullUrl.substring(0, fullUrl.indexOf("$")));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    // Anything StringUtils.isUrl rejects is dropped without any feedback.
                    if (StringUtils.isUrl(fullUrl)) {
                        WebActivity.start(context, fullUrl, title);
                    }
                }
                break;
        }
    }

    /**
     * Chooses the settings screen by API level. Levels 21 to 25 open the app notification settings
     * with package and uid extras, and exactly 19 opens app details. Every other level, including
     * 26 and above, opens app details with FLAG_ACTIVITY_NEW_TASK.
     */
    private static void openNotificationSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel for non-negative values; e.g.
     * 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
