package com.android.launcher2;

import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.Shadows;
import org.robolectric.shadows.StorageVolumeBuilder;

import woyou.aidlservice.jiuiv5.SunmiPrinterStandIn;

/**
 * Robolectric runs this in place of the manifest's LauncherApplication (it picks "Test" + the
 * application's name when such a class exists), in the tests and in the start: the Sunmi printer
 * stand-in is registered for AidlUtil's bind before LauncherApplication.onCreate binds it.
 */
public class TestLauncherApplication extends LauncherApplication {
    public final SunmiPrinterStandIn printer = new SunmiPrinterStandIn();

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                SunmiPrinterStandIn.bindIntent(), SunmiPrinterStandIn.COMPONENT, printer);
        // the device's internal volume (SDUtils looks it up; Robolectric lists none by itself)
        Shadows.shadowOf(getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated",
                Environment.getExternalStorageDirectory(), "internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        super.onCreate();
    }
}
