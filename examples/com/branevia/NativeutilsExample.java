/*
 * Runs every nativeutils call once on Robolectric's simulated device and prints each result as
 * "name: value", so the output shows what each call gives there; nothing is asserted, and only
 * calls whose results are printed can show a failure, by throwing.
 */
package com.branevia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's part, under Robolectric: Init with its activity, then every call. */
@RunWith(RobolectricTestRunner.class)
public class NativeutilsExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume before get() returns it, so
        // nativeutils receives a running activity along with the application.
        nativeutils.Init(RuntimeEnvironment.getApplication(),
                Robolectric.buildActivity(Activity.class).setup().get());
        print("HasFbInstalled", nativeutils.HasFbInstalled());
        print("GetApkVerName", nativeutils.GetApkVerName());
        print("GetApkVerCode", nativeutils.GetApkVerCode());
        print("GetDevName", nativeutils.GetDevName());
        print("IsNotificationChannelEnabled(news)", nativeutils.IsNotificationChannelEnabled("news"));
        print("isNotiOn", nativeutils.isNotiOn());
        print("getLocale", nativeutils.getLocale());
        print("systemUptime", nativeutils.systemUptime());
        print("GetBootId", nativeutils.GetBootId());
        print("getDeviceCountryISOCode", nativeutils.getDeviceCountryISOCode());
        print("GetFreeDiskSpace", nativeutils.GetFreeDiskSpace());
        print("HasVibrator", nativeutils.HasVibrator());
        nativeutils.Vibrate(200);
        // Three timings paired by index with three amplitudes; the test file also calls this with
        // arrays of unequal length and expects no exception.
        nativeutils.VibratePattern(new long[] {0, 100, 50}, new int[] {0, 255, 128}, -1);
        // Only the first line of the CPU text is printed, to keep the output short; this assumes
        // GetCPUInfo never returns null.
        print("GetCPUInfo", nativeutils.GetCPUInfo().split("\n")[0] + " ...");
        print("GetDefaultLanguage", nativeutils.GetDefaultLanguage());
    }

    /**
     * Object lets one helper print booleans, numbers, strings and a Locale alike through string
     * concatenation.
     */
    private static void print(String call, Object result) {
        System.out.println(call + ": " + result);
    }
}
