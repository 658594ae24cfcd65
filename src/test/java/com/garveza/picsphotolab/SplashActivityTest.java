/*
 * Robolectric tests for SplashActivity's timing, run on the paused main looper. The splash waits
 * about 5 s, then starts MainActivity and finishes. The tests check that a first launch stores the
 * remote-config keys in the "gameSetting" preferences, that leaving during the wait starts
 * nothing, and that with check_ads set the native-ad path still reaches MainActivity.
 */
package com.garveza.picsphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.garveza.picsphotolab.activity.MainActivity;
import com.garveza.picsphotolab.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SharedPreferences settings() {
        // This is the preferences file the app writes to; the tests read and preset keys in it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
    }

    /** Runs the splash for its 5 seconds and returns what it started; the splash must have finished. */
    private static Intent runSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Bracketing the delay: after 4.9 s the splash is still running, and 0.2 s later (5.1 s in
        // all) it has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        // Returns null if the splash finished without starting anything.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchStoresTheRemoteConfigAndOpensTheMainScreen() {
        Intent started = runSplash();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        SharedPreferences settings = settings();
        assertTrue(settings.contains("native_main_fan"));
        assertTrue(settings.contains("banner_photo_select_admob"));
        // The key must hold an empty string; with null as the default, an absent key fails here.
        // check_ads must be stored as false, since the default of true would fail.
        assertEquals("", settings.getString("fullscreen_splash_admob", null));
        assertFalse(settings.getBoolean("check_ads", true));
    }

    @Test
    public void leavingDuringTheWaitOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Six more seconds take the clock well past the 5 s mark. The pending start must therefore
        // have been dropped when the splash was left after 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void withAdsCheckedTheNativeAdPathAlsoOpensTheMainScreen() {
        // Set before launch, so the splash takes the native-ad path. NativeAd in this build never
        // fills, so the error path is what must open MainActivity.
        settings().edit().putBoolean("check_ads", true).commit();
        Intent started = runSplash();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
