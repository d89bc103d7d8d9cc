/*
 * Relays package added, replaced and changed broadcasts to every callback in a static list shared
 * across the process. Screens register with addInstallCallback and must call removeInstallCallback
 * before they go away.
 */
package com.mirolio.ncmerchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.StringUtils;
import com.welnerel.utils.HnStringUtils;
import com.welnerel.utils.LogMi;

import java.util.ArrayList;
import java.util.List;

public class AppReceiver extends BroadcastReceiver
{
    private static List<AppInstallCallback> installCallbacks = new ArrayList<>();

    public interface AppInstallCallback {
        public void notifyAppInstall(String packageName);
    }

    /**
     * Adds a callback only if it is not already listed, so repeated registration from the same
     * screen delivers one notification per broadcast.
     */
    public static void addInstallCallback(AppInstallCallback installCallback)
    {
        if (!installCallbacks.contains(installCallback)) {
            LogMi.i("AppReceiver","add installCallback="+installCallback);
            installCallbacks.add(installCallback);
        }
    }

    public static void removeInstallCallback(AppInstallCallback installCallback)
    {
        if (HnStringUtils.hasChildren(installCallbacks)) {
            LogMi.i("AppReceiver","remove installCallback="+installCallback);
            installCallbacks.remove(installCallback);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent!=null)
        {
            LogMi.i("AppReceiver","packageName="+intent);
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) || intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED))
            {
                String data = intent.getDataString();
                // The data string has the form "package:<name>", and substring(8) removes the
                // eight-character "package:" prefix; the length check makes sure a name remains.
                if (data!=null && data.length()>8) {
                    String packageName = data.substring(8);
                    LogMi.i("AppReceiver", "packageName=" + packageName);
                    if (HnStringUtils.hasChildren(installCallbacks) && StringUtils.hasText(packageName)) {
                        for (AppInstallCallback installCallback : installCallbacks) {
                            installCallback.notifyAppInstall(packageName);
                        }
                    }
                }
            }
        }
    }
}
