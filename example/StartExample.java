/*
 * Drives the whole app once under Robolectric and prints each result instead of asserting it.
 * LaunchActivity is started from the package's launch intent and the privacy dialog is accepted;
 * the game activity is then built from the intent that acceptance started. On that activity it
 * calls the game's static entry points, the WX SDK wrapper against a simulated WeChat that answers
 * each request, and the shell and signature helpers. Order matters: the main looper must be idled
 * after the click before the game intent exists, and WeChatApp.install must run before the SDK is
 * asked about WeChat or sends to it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import app.system.ShellUtils;
import app.system.SignatureHash;
import com.ellevel.game.wxsdk.IWXLoginListener;
import com.ellevel.game.wxsdk.MyWXSDK;
import com.sellanor.androidcommon.LaunchActivity;
import com.sellanor.androidcommon.MainPluginActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import wechat.WeChatApp;

/**
 * The start: plays the phone's launcher and then the game's scripts under Robolectric, and prints
 * what comes back. The README's start command runs it; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // As the phone's launcher: the first start, "同意", then the game activity it asks for.
        Application app = RuntimeEnvironment.getApplication();
        // The package's launcher intent, so LaunchActivity starts the way a phone starts it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // On a first start nothing is stored yet, so the latest dialog is the privacy dialog; on a
        // later start there is none and this would be null.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        print("privacy dialog showing", dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click left queued on the main looper, so the stored flag and the
        // started intent can be read next.
        shadowOf(Looper.getMainLooper()).idle();
        print("同意 stored isInitedPrivacyPolicy", app.getSharedPreferences("commonPref", Context.MODE_PRIVATE).getBoolean("isInitedPrivacyPolicy", false));
        // Building MainPluginActivity from this intent also sets the static mainActivity, which
        // the print compares with the built activity.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainPluginActivity game = Robolectric.buildActivity(MainPluginActivity.class, next).setup().get();
        print("game activity started", next.getComponent().getClassName() + ", mainActivity: " + (MainPluginActivity.mainActivity == game));

        // As the game's scripts, on the game activity.
        print("GetElapsedRealtime", MainPluginActivity.GetElapsedRealtime());
        // Robolectric records the permission request instead of showing a prompt, and the shadow
        // hands back its code and list.
        MainPluginActivity.checkAndRequestPermission(game);
        PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        print("checkAndRequestPermission asked", asked.requestCode + " " + Arrays.toString(asked.requestedPermissions));

        // Installs a WeChat package in the shadow package manager, so IsWXAppInstalled prints true
        // and the login and payment have an app to go to.
        WeChatApp.install();
        MyWXSDK wx = MyWXSDK.getInstance();
        wx.Init(game, "wx-example", new IWXLoginListener() {
            public void onAuthResp(int errcode, int checkid, String code) {
                print("listener onAuthResp(errcode, checkid, code)", errcode + ", " + checkid + ", " + code);
            }

            public void onPayResp(int errcode, int checkid) {
                print("listener onPayResp(errcode, checkid)", errcode + ", " + checkid);
            }
        });
        print("IsRegisted", wx.IsRegisted());
        print("APP_ID", wx.APP_ID());
        print("IsWXAppInstalled", wx.IsWXAppInstalled());
        // Login starts an activity for WeChat; answer takes that intent, replies with a random
        // code and starts WXEntryActivity, which passes the reply to onAuthResp above.
        wx.LoginToWX("wx-example", "example-state");
        WeChatApp.answer();
        // WeChatApp.paid is still false, so this payment comes back cancelled through
        // WXPayEntryActivity to onPayResp.
        wx.PayByWX("wx-example", "1900000109", "wx-prepay-1", "nonce-1", "1700000000", "sign-1");
        WeChatApp.answer();

        // Runs a real host process; ShellUtilsTest expects null when the program cannot start, so
        // the print can be null.
        print("runCommandLines", ShellUtils.runCommandLines(new String[] {"uname", "-s"}));
        print("isDeviceRooted", ShellUtils.isDeviceRooted());
        // Four arbitrary bytes; digestSignature gives lowercase hex, or "error!" for an unknown
        // algorithm name, as SignatureHashTest pins down.
        Signature signature = new Signature(new byte[] {0x30, 0x0a, 0x01, 0x7f});
        print("digestSignature MD5", SignatureHash.digestSignature(signature, "MD5"));
        print("digestSignature SHA", SignatureHash.digestSignature(signature, "SHA"));
    }

    private static void print(String what, Object result) {
        System.out.println(what + ": " + result);
    }
}
