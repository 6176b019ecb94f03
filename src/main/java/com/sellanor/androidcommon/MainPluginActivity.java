/*
 * Unity player activity that records itself in a static field so LaunchActivity can tell whether
 * it is already running. It also holds static helpers for a boot-relative clock and for runtime
 * permission requests, and an instance method that writes the consent flag LaunchActivity reads.
 */
package com.sellanor.androidcommon;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MainPluginActivity extends UnityPlayerActivity {

    // 当前实例
    public static MainPluginActivity mainActivity =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;

    }

    /**
     * Milliseconds since boot, including deep sleep, unaffected by changes to the wall clock.
     */
    public static long GetElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    static public void checkAndRequestPermission(Activity activity) {
        // Runtime permission checks exist from API 23; on older versions the method does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();

            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // 处理这些未授予的权限
            if (permissions.size() != 0) {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);

                // Only the missing permissions are requested; 1024 is the request code passed back
                // to onRequestPermissionsResult.
                activity.requestPermissions(permissionArray, 1024);
            }
        }
    }

    /**
     * 保存隐私策略是否已确认
     * visible : true 启动时不再弹出隐私策略窗体  false 启动时弹出
     */
    public void VisiblePrivacyPolicyViewState(boolean visible) {
        // True makes LaunchActivity skip the consent dialog on the next start; false shows it
        // again.
        SharedPreferences commonPref = getSharedPreferences("commonPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = commonPref.edit();
        edit.putBoolean("isInitedPrivacyPolicy", visible);
        edit.commit();
    }
}
