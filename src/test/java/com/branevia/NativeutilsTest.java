/*
 * Checks nativeutils against Robolectric's simulated device: each test changes a shadow or a
 * setting, then asserts what the static call returns. setUp hands Init a fresh application and a
 * resumed activity before every test, so the later calls find both. The vibration test reads the
 * activity's Vibrator shadow, so the calls must reach that service.
 */
package com.branevia;

import static com.branevia.nativeutils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NativeutilsTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Init(app, activity);
    }

    @Test
    public void vibration() {
        final Vibrator vibrator = activity.getSystemService(Vibrator.class);
        assertTrue(HasVibrator());
        // HasVibrator is read afresh on each call, so changing the shadow changes its answer.
        shadowOf(vibrator).setHasVibrator(false);
        assertFalse(HasVibrator());

        Vibrate(300);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        VibratePattern(new long[] {0, 100, 50}, new int[] {0, 255, 0}, -1);
        assertArrayEquals(new long[] {0, 100, 50}, shadowOf(vibrator).getPattern());
        // Here the timings and amplitudes differ in length; the test expects only that no
        // exception is thrown.
        VibratePattern(new long[] {0, 100}, new int[] {255}, -1);
    }

    @Test
    public void facebookInstalled() {
        assertFalse(HasFbInstalled());
        final PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package with this package name is all HasFbInstalled needs to return true.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        assertTrue(HasFbInstalled());
    }

    @Test
    public void versionFromManifest() {
        assertEquals("1.0", GetApkVerName());
        assertEquals(1, GetApkVerCode());
    }

    @Test
    public void deviceNameFromScreenSize() {
        RuntimeEnvironment.setQualifiers("large");
        assertEquals("wide", GetDevName());
        RuntimeEnvironment.setQualifiers("normal");
        assertEquals("normal", GetDevName());
    }

    @Test
    public void notifications() {
        // An empty channel id reads as disabled and an id with no channel as enabled; only a
        // channel created with IMPORTANCE_NONE reads as off.
        assertFalse(IsNotificationChannelEnabled(""));
        assertTrue(IsNotificationChannelEnabled("none"));
        final NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel("off", "off", NotificationManager.IMPORTANCE_NONE));
        assertFalse(IsNotificationChannelEnabled("off"));

        // isNotiOn follows the manager's app-wide switch, which is set here through its shadow.
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(isNotiOn());
        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(isNotiOn());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void localeAndLanguage() {
        // The fr-rCA qualifier sets the locale, and both the country code and the language are
        // taken from it.
        assertEquals(Locale.CANADA_FRENCH, getLocale());
        assertEquals("CA", getDeviceCountryISOCode());
        assertEquals("fr", GetDefaultLanguage());
    }

    @Test
    public void uptimeAndBootId() {
        final long uptime = systemUptime();
        // Moving the simulated clock by 5 s raises systemUptime by exactly 5000, so it counts
        // milliseconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(uptime + 5000, systemUptime());

        // GetBootId gives null until Settings.Global.BOOT_COUNT is set, and then that number as a
        // string.
        assertNull(GetBootId());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.BOOT_COUNT, 7);
        assertEquals("7", GetBootId());
    }

    @Test
    public void freeDiskSpaceInWholeMiB() {
        // 1,610,612,736 bytes is 1536 × 1,048,576, i.e. 1536 MiB; all blocks are registered as
        // free and available, so the result is expected in whole MiB.
        final int blocks = 1_610_612_736 / ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
        assertEquals(1536, GetFreeDiskSpace());
    }

    @Test
    public void cpuInfoLines() throws Exception {
        // Reads the host's own /proc/cpuinfo, so this test needs a host that has that file.
        final List<String> lines = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        final String info = GetCPUInfo();
        // A limit of -1 keeps the empty piece after the final newline, so exactly one piece more
        // than there are lines means every line came back ending in a newline.
        assertEquals(lines.size(), info.split("\n", -1).length - 1);
        assertTrue(info.startsWith(lines.get(0) + "\n"));
        assertTrue(info.endsWith("\n"));
    }
}
