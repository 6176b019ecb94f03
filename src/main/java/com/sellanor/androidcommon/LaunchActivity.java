/*
 * Shows a consent dialog on first launch and then starts MainPluginActivity. The choice is kept as
 * the isInitedPrivacyPolicy flag in the commonPref preferences.
 * MainPluginActivity.VisiblePrivacyPolicyViewState writes the same key, so the dialog appears
 * again only if that flag is set back to false. Agreeing stores true and starts the game activity;
 * refusing ends the process.
 */
package com.sellanor.androidcommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.widget.TextView;

public class LaunchActivity extends Activity {
    public static LaunchActivity launchActivity;
    private boolean isInitedPrivacyPolicy = false;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchActivity = this;
        SharedPreferences commonPref = getSharedPreferences("commonPref", Context.MODE_PRIVATE);
        isInitedPrivacyPolicy = commonPref.getBoolean("isInitedPrivacyPolicy", false);
        if (!isInitedPrivacyPolicy){
            CreateUserInfoDialog(commonPref);
        }
        else {
            StartUnity();
        }
    }

    private void CreateUserInfoDialog(SharedPreferences commonPref) {
        URLSpan urlSpan1 = new URLSpan("https://www.studio.example/yonghuxieyi.html");
        URLSpan urlSpan2 = new URLSpan("https://www.studio.example/yinsitiaokuan.html");
        // The link spans below use character offsets into this text, counting the leading newline,
        // so any edit before them moves the links.
        SpannableString spannableString = new SpannableString("\n" +
                "感谢您的信任并选择我们游戏! \n\n" +
                "我们非常重视您的个人信息和隐私保护,为了保障您的个人权益,在您进入游戏前,请务必审慎阅读《用户协议》与《隐私政策》内的所有条款,尤其是: \n\n" +
                "1、为了为您推荐您可能感兴趣的内容/商业广告等信息、丰富信息推荐维度,可能需要您开启部分应用信息权限,您有权拒绝授权。\n" +
                "2、我们可能会申请存储权限,用于存放广告下载的应用、读取图片/视频用于分享。 \n" +
                "3、为保障您正常使用我们的服务，维护游戏基础功能的正常运行，优化游戏产品性能，我们可能会收集您的设备ID（Android ID）、设备安装列表、运行进程、设备类型及系统版本、设备识别符（如 IMEI）、IP地址及网络类型等信息。\n\n" +
                "您点击“同意”的行为既表示您已阅读完毕并同意《用户协议》及《隐私政策》的全部内容。");
        // Index 62 is the opening 《 of the first bracketed title and 69 that of the second; the
        // exclusive ends stop before each closing 》.
        spannableString.setSpan(urlSpan1, 62, 67, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(urlSpan2, 69, 74, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView dialogTitle = new TextView(this);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.getPaint().setFakeBoldText(true);
        dialogTitle.setTextSize(20);

        dialogTitle.setText("个人信息保护指引");
        TextView dialogContent = new TextView(this);
        // LinkMovementMethod makes the URLSpans respond to taps; setText alone would show them but
        // not open them.
        dialogContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialogContent.setText(spannableString);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(dialogTitle);
        builder.setView(dialogContent);
        // A non-cancelable dialog can only be left through one of its two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor edit = commonPref.edit();
                edit.putBoolean("isInitedPrivacyPolicy", true);
                // commit writes synchronously, so the flag is stored before the game activity
                // starts.
                edit.commit();
                StartUnity();
            }
        });
        builder.show();
    }

    private void StartUnity() {
        // If the game activity already exists, only this activity is closed, so a second game
        // instance is not started.
        if (MainPluginActivity.mainActivity == null) {
            Intent mainIntent = new Intent(this, MainPluginActivity.class);
            startActivity(mainIntent);
        }
        else {
            finish();
        }
    }
}
