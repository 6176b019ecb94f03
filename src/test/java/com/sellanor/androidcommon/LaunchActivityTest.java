/*
 * Tests the launch flow. On a first start LaunchActivity shows a privacy dialog that cannot be
 * cancelled; agreeing stores isInitedPrivacyPolicy in commonPref and starts MainPluginActivity,
 * and refusing kills the process and stores nothing. A later start skips the dialog, and it also
 * finishes at once while a game activity is alive. The game's policy view state, reported through
 * VisiblePrivacyPolicyViewState, decides whether the dialog comes back.
 * MainPluginActivity.mainActivity is static, so it is cleared after every test.
 */
package com.sellanor.androidcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        MainPluginActivity.mainActivity = null;
    }

    /** Starts the app as a phone's launcher does. */
    static LaunchActivity launch(Context app) {
        // Resolving the launch intent checks that the manifest names LaunchActivity as the
        // launcher before it is built.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartShowsPrivacyDialogWithTwoLinks() {
        launch(app);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("个人信息保护指引", ((TextView) shadow.getCustomTitleView()).getText().toString());
        assertFalse(shadow.isCancelable());
        Spanned text = (Spanned) ((TextView) shadow.getView()).getText();
        // The test expects two link spans: the user agreement first, then the privacy policy, each
        // covering text that starts with 《 up to the end of its title.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://www.studio.example/yonghuxieyi.html", spans[0].getURL());
        assertEquals("《用户协议", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("https://www.studio.example/yinsitiaokuan.html", spans[1].getURL());
        assertEquals("《隐私政策", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }

    @Test
    public void agreeStoresFlagAndStartsGame() {
        LaunchActivity activity = launch(app);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click queued on the main looper before the preference and the started
        // intent are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("commonPref", Context.MODE_PRIVATE).getBoolean("isInitedPrivacyPolicy", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPluginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refuseKillsProcessAndStoresNothing() {
        launch(app);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowProcess records a kill of this process's own pid instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(app.getSharedPreferences("commonPref", Context.MODE_PRIVATE).contains("isInitedPrivacyPolicy"));
    }

    @Test
    public void laterStartSkipsDialogAndFinishesWhileGameIsAlive() {
        // commit writes synchronously, so the flag is in place before the launcher reads it.
        app.getSharedPreferences("commonPref", Context.MODE_PRIVATE).edit().putBoolean("isInitedPrivacyPolicy", true).commit();
        LaunchActivity first = launch(app);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent game = shadowOf(first).getNextStartedActivity();
        assertEquals(MainPluginActivity.class.getName(), game.getComponent().getClassName());
        // With no game activity alive yet, the first launcher stays open after starting the game.
        assertFalse(first.isFinishing());

        // Building the game activity sets mainActivity, so the second launch finds it alive,
        // starts nothing and finishes.
        Robolectric.buildActivity(MainPluginActivity.class, game).setup();
        LaunchActivity second = launch(app);
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());
    }

    @Test
    public void gameActivityBecomesMainActivity() {
        MainPluginActivity game = Robolectric.buildActivity(MainPluginActivity.class).setup().get();
        assertSame(game, MainPluginActivity.mainActivity);
    }

    @Test
    public void privacyPolicyViewStateDecidesNextDialog() {
        MainPluginActivity game = Robolectric.buildActivity(MainPluginActivity.class).setup().get();
        // The game reports the policy view as visible; mainActivity is then cleared so that the
        // launch below is not ended for a live game. The dialog stays hidden, and it shows again
        // once the state is set back to false.
        game.VisiblePrivacyPolicyViewState(true);
        MainPluginActivity.mainActivity = null;
        launch(app);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        game.VisiblePrivacyPolicyViewState(false);
        launch(app);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
