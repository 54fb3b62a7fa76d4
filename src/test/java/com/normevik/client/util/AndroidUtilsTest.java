/*
 * Checks library helpers that need Android classes, under Robolectric: CountDownTimeUtil's two
 * timer APIs, WifiUtil on a shadowed WifiManager, DrawableUtil bounds, AlertUtil and MyPopWindow
 * callbacks, and LocalDeviceNameCache over PreferenceUtils. Callbacks go into calls, which is
 * fresh for each test because JUnit creates a new instance for every test method.
 * CountDownTimeUtil is reached through getInstance, so a later setTimer or startTimer call acts on
 * the timer an earlier call started; two tests check that the earlier countdown then stops.
 */
package com.normevik.client.util;

import static com.normevik.client.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.normevik.client.moudle.cache.LocalDeviceBean;
import com.normevik.client.moudle.cache.LocalDeviceNameCache;
import com.normevik.client.widget.AlertUtil;
import com.normevik.client.widget.MyPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The library calls that use Android classes, each on input of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
    private final List<Integer> calls = new CopyOnWriteArrayList<Integer>();

    @Test
    public void countDownReachesTimerFinish() {
        // The cast fixes which listener type the method reference implements; a 1-second countdown
        // is expected to report 1 and then 0.
        CountDownTimeUtil.getInstance().setTimer(1, (CountDownTimeUtil.CountDownTimeListener) calls::add);
        waitFor(() -> calls.size() == 2);
        assertEquals(Arrays.asList(1, 0), calls);
    }

    @Test
    public void setTimerAgainOrStopTimerEndsTheEarlierCountdown() {
        TestScheduler clock = new TestScheduler();
        // Intervals on the computation scheduler now move only when the test advances the clock,
        // and main-thread work runs at once on the calling thread through trampoline.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            List<Integer> replaced = new CopyOnWriteArrayList<Integer>();
            CountDownTimeUtil.getInstance().setTimer(3, (CountDownTimeUtil.CountDownTimeListener) replaced::add);
            // triggerActions runs only what is due at virtual time zero, so the first countdown
            // emits its 3 and nothing more before it is replaced.
            clock.triggerActions();
            CountDownTimeUtil.getInstance().setTimer(1, (CountDownTimeUtil.CountDownTimeListener) calls::add);
            // Five virtual seconds would let the old 3-second countdown finish, so replaced
            // holding only 3 shows that the second setTimer ended it.
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            assertEquals(Arrays.asList(3), replaced);
            assertEquals(Arrays.asList(1, 0), calls);

            CountDownTimeUtil.getInstance().setTimer(3, (CountDownTimeUtil.CountDownTimeListener) calls::add);
            clock.triggerActions();
            // stopTimer comes after the new countdown has emitted only its first value, so calls
            // ends with 1, 0, 3 even after 5 more seconds.
            CountDownTimeUtil.getInstance().stopTimer();
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            assertEquals(Arrays.asList(1, 0, 3), calls);
        } finally {
            // Reset in finally so the scheduler hooks cannot leak into other tests in the same
            // JVM, even when an assert fails.
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }

    @Test
    public void startTimerAgainRunsTheNewTimerOnly() {
        List<Integer> replaced = new CopyOnWriteArrayList<Integer>();
        CountDownTimeUtil.getInstance().startTimer(3000, listener(replaced));
        CountDownTimeUtil.getInstance().startTimer(1000, listener(calls));
        // Runs 5 s of main-looper time: the 1-second timer ticks 1 and finishes (-1 from
        // listener), while the replaced 3-second timer reports nothing at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        CountDownTimeUtil.getInstance().stopTimer();
        assertEquals(Arrays.asList(), replaced);
        assertEquals(Arrays.asList(1, -1), calls);
    }

    /** Ticks go to the list as they are, the finish as -1. */
    private static CountDownTimeUtil.CountTimeListener listener(List<Integer> to) {
        return new CountDownTimeUtil.CountTimeListener() {
            @Override
            public void timerRuning(int second) {
                to.add(second);
            }

            @Override
            public void timerFinish() {
                to.add(-1);
            }
        };
    }

    @Test
    public void wifiUtilReadsTheConnection() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:1a:11:f0:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        // With wifi switched off, getConnectWifiInfo is still expected to return the very same
        // info object, and isWifiEnable to report false.
        wifi.setWifiEnabled(false);

        assertSame(info, WifiUtil.getConnectWifiInfo(context));
        assertEquals("02:1a:11:f0:00:01", WifiUtil.getConnectWifiBssid(wifi));
        assertFalse(WifiUtil.isWifiEnable(wifi));
    }

    @Test
    public void drawableUtilFallsBackToTheIntrinsicSize() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(30, 20);
        // A width of -1 falls back to the intrinsic width 30, while the given height 10 replaces
        // the intrinsic 20, so the bounds come out as 0, 0, 30, 10.
        DrawableUtil.setDrawableWidthHeight(drawable, -1, 10);
        assertEquals(new Rect(0, 0, 30, 10), drawable.getBounds());
    }

    @Test
    public void alertWithAViewAndAPopWindowCallBack() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        EditText name = new EditText(activity);
        AlertUtil.show(activity, "Rename", name, "Cancel", "Save", (d, which) -> calls.add(which));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rename", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The EditText's root being the dialog's decor view shows that show placed the view inside
        // the dialog.
        assertSame(dialog.getWindow().getDecorView(), name.getRootView());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the click, such as the dismissal, runs
        // before isShowing is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        MyPopWindow pop = new MyPopWindow(new TextView(activity), 200, 100, true);
        // -99 marks the pop-window dismiss in calls, so the expected list is the dialog's
        // BUTTON_POSITIVE followed by -99.
        pop.setPopDismiss(() -> calls.add(-99));
        pop.showAsDropDown(activity.findViewById(android.R.id.content));
        assertTrue(pop.isShowing());
        pop.dismiss();
        assertFalse(pop.isShowing());
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, -99), calls);
    }

    @Test
    public void localDeviceNamesAreSavedReadAndCleared() {
        LocalDeviceNameCache.setLocalDeviceName("SN0101", "Front window");
        assertEquals("Front window", LocalDeviceNameCache.getLocalDeviceName("SN0101"));
        // The cache is read back as Gson JSON of LocalDeviceBean under the key localDeviceNameMap,
        // which shows that the write reached PreferenceUtils and not only memory.
        LocalDeviceBean saved = new Gson().fromJson(PreferenceUtils.getString("localDeviceNameMap", null),
                LocalDeviceBean.class);
        assertEquals("Front window", saved.getmMap().get("SN0101"));

        LocalDeviceNameCache.clear();
        assertNull(LocalDeviceNameCache.getLocalDeviceName("SN0101"));
        // clear is expected to store an empty string under the key rather than remove it, since a
        // removed key would return the null default.
        assertEquals("", PreferenceUtils.getString("localDeviceNameMap", null));
    }
}
