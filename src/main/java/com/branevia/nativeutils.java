/*
 * Static helpers that answer device and app queries (package version, screen size class,
 * notification state, locale, uptime, boot count, free storage, CPU info, vibration) from a
 * Context, Activity and Vibrator cached by Init. Init must run first, because several methods
 * dereference mCachedCon without a null check; the vibration methods instead return quietly when
 * no Vibrator was cached. Most methods catch exceptions and return a fallback such as "unknown",
 * -1, false or "en" instead of throwing.
 */
package com.branevia;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.ConfigurationCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class nativeutils {

    private static Context mCachedCon;
    private static Activity mCachedActi;
    private static Vibrator mCachedVibrator;

    private static String TAG = "ApkNativeWapper";

    /**
     * Must be called before the other methods; acti must be non-null because it supplies the
     * cached Vibrator, while con backs every other query.
     */
    public static void Init(Context con, Activity acti)
    {
        mCachedCon = con;
        mCachedActi = acti;

        mCachedVibrator = (Vibrator)mCachedActi.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static boolean HasFbInstalled() {
        try {
            if(mCachedCon != null)
            {
                // Locks on the shared Context object, so concurrent calls to this check run one at
                // a time.
                synchronized (mCachedCon)
                {
                    PackageManager pm = mCachedCon.getPackageManager();
                    if(pm != null)
                    {
                        // getPackageInfo throws when the package is not installed, and the catch
                        // turns that into false; the null test only guards a null return.
                        PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);
                        return info != null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static String GetApkVerName()
    {
        // "unknown" is returned if the lookup throws, including the NullPointerException raised
        // when Init has not run.
        String strResult = "unknown";
        try {
            strResult = mCachedCon.getPackageManager().getPackageInfo(
                    mCachedCon.getPackageName(), 0).versionName;

            return strResult;
        } catch (Exception e) {
            return strResult;
        }
    }
    public static int GetApkVerCode()
    {
        int code = -1;
        try {
            code = mCachedCon.getPackageManager().getPackageInfo(
                    mCachedCon.getPackageName(), 0).versionCode;

            return code;
        } catch (Exception e) {
            return code;
        }
    }
    public static String GetDevName() {
        int screenLayout = mCachedCon.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits of screenLayout: large and extra-large map to "wide",
        // and every other value, including undefined, maps to "normal".
        int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        String devType = "unknown";
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                devType = "wide";
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
            default:
                devType = "normal";
                break;
        }
        return devType;
    }



    public static boolean IsNotificationChannelEnabled(String channelID) {
        // Notification channels exist only from API 26 (O); older versions always report enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(channelID)) {
                return false;
            }

            NotificationManager manager = (NotificationManager)mCachedCon.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager.getNotificationChannel(channelID);
            // A channel ID that has not been created yet counts as enabled, so only an explicit
            // IMPORTANCE_NONE gives false.
            if (channel == null) {
                return true;
            }

            return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        else {
            return true;
        }
    }

    public static boolean isNotiOn(){

        NotificationManagerCompat notiManager = NotificationManagerCompat.from(mCachedCon);

        if(notiManager != null){
            return notiManager.areNotificationsEnabled();
        }else{
            return false;
        }

    }

    public static Locale getLocale(){
        Locale systemLocale = null;

        try {
            // Reads the first locale of the system configuration, not the app's; if that throws,
            // the JVM default locale is used.
            systemLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } catch (Exception ignored) {
            systemLocale = Locale.getDefault();
        }
        return systemLocale;
    }

    public static long systemUptime() {
        // Milliseconds since boot, including time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    public static String GetBootId() {
        // The global boot count setting may be null or empty; an error is logged, and that value
        // is still returned to the caller.
        String id = Settings.Global.getString(mCachedCon.getContentResolver(), Settings.Global.BOOT_COUNT);
        if(TextUtils.isEmpty(id)){
            Log.e("UniqueTag", "Could not retrieve boot ID. Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
        }
        return id;
    }

    public static String getDeviceCountryISOCode() {
        try {
            // The country is empty when the locale carries no region; "Unknown" is returned only
            // if an exception is thrown.
            return getLocale().getCountry();
        }
        catch (Exception e) {
            return "Unknown";
        }
    }

    public static long GetFreeDiskSpace() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

            // Bytes available to apps on the data partition, integer-divided to whole mebibytes:
            // 1,610,612,736 bytes gives 1536. Catching Throwable makes errors return -1 as well.
            return stat.getAvailableBytes() / (1024 * 1024);
        }
        catch (Throwable e) {
            return -1;
        }
    }

    public static boolean HasVibrator() {
        try {
            if (mCachedVibrator == null) {
                return false;
            }
            return mCachedVibrator.hasVibrator();
        }
        catch (Exception e) {
            return false;
        }
    }

    public static void Vibrate(int millisec) {
        try {
            if (mCachedVibrator == null) {
                return;
            }
            // Exceptions are swallowed, so a failed vibration never reaches the caller.
            mCachedVibrator.vibrate(millisec);
        }
        catch (Exception e) {
        }
    }

    public static void VibratePattern(long[] pattern, int[] amplitude, int repeat) {
        try {
            if(mCachedVibrator == null) {
                return;
            }

            // Waveform effects need API 26. Older versions ignore pattern, amplitude and repeat
            // and give a fixed 200 ms vibration.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, amplitude, repeat);
                mCachedVibrator.vibrate(vibrationEffect);
            }
            else {
                Vibrate(200);
            }
        }
        catch (Exception e){
        }
    }

    public static String GetCPUInfo() {
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            // Copies the file line by line and restores the newline that readLine strips; on an
            // IOException, whatever was read so far is returned, possibly empty.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
            Log.e("CPUInfo", "Error reading /proc/cpuinfo", e);
        }
        return builder.toString();
    }

    public static String GetDefaultLanguage() {
        String language = "en";
        try {
            // Reads the app's configuration rather than the system's; any exception leaves the
            // default "en".
            language = mCachedCon.getResources().getConfiguration().getLocales().get(0).getLanguage();
        }
        catch (Exception e){
        }
        return language;
    }

}
