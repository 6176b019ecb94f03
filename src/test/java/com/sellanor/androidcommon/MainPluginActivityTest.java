/*
 * Checks MainPluginActivity's static helpers on a game activity built for each test.
 * checkAndRequestPermission asks, with request code 1024, for just those of phone state, fine
 * location and external storage writing that are not yet granted, in that order. It makes no
 * request at all when all three are granted. GetElapsedRealtime moves with Robolectric's clock.
 */
package com.sellanor.androidcommon;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class MainPluginActivityTest {
    /**
     * Building the activity also sets the static mainActivity, hence the reset after each test.
     */
    private final MainPluginActivity game = Robolectric.buildActivity(MainPluginActivity.class).setup().get();

    @After
    public void resetStatics() {
        MainPluginActivity.mainActivity = null;
    }

    @Test
    public void asksForEveryPermissionNotYetGranted() {
        MainPluginActivity.checkAndRequestPermission(game);
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertArrayEquals(new String[] {READ_PHONE_STATE, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // After location is granted, a second call asks only for the other two, still in order,
        // which shows the list is filtered rather than fixed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        MainPluginActivity.checkAndRequestPermission(game);
        assertArrayEquals(new String[] {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void asksNothingWhenAllAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE);
        MainPluginActivity.checkAndRequestPermission(game);
        // No request is recorded at all, so the method skips the call instead of asking with an
        // empty list.
        assertNull(shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void elapsedRealtimeFollowsTheClock() {
        long before = MainPluginActivity.GetElapsedRealtime();
        // Idling the main looper for 5 s advances Robolectric's paused clock by 5000 ms; the value
        // follows exactly, which shows it is in milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(before + 5000, MainPluginActivity.GetElapsedRealtime());
    }
}
