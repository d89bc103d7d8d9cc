/*
 * Wraps the printer's AIDL service behind one eagerly created instance. connectPrinterService
 * binds through the application context, so the binding is not tied to the calling activity. Once
 * the system connects, the service proxy is stored and the application flag is set. Every print
 * method returns silently while no proxy is held, whether before connection or after a disconnect,
 * and logs a RemoteException instead of throwing it.
 */
package com.sunmi.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.launcher2.LauncherApplication;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 商米内置打印机：绑定打印服务，连接成功后标记为商米设备；未连接时打印调用不做任何事
 */
public class AidlUtil {
    private static final String TAG = "AidlUtil";
    private static final AidlUtil mAidlUtil = new AidlUtil();

    private IWoyouService woyouService;

    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
            if (woyouService != null) {
                // Set only on connection; a later disconnect clears the proxy but leaves this flag
                // as it is.
                LauncherApplication.getDefaultApplication().setSunmiPos(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes later print calls no-ops until the service reconnects.
            woyouService = null;
        }
    };

    public static AidlUtil getInstance() {
        return mAidlUtil;
    }

    /**
     * 绑定打印服务；设备上没有该服务时抛出异常
     */
    public void connectPrinterService(Context context) {
        Intent intent = new Intent(IWoyouService.SERVICE_ACTION);
        intent.setPackage(IWoyouService.SERVICE_PACKAGE);
        // bindService returns false when no matching service can be bound; the connection itself
        // arrives later, asynchronously.
        if (!context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("no printer service");
        }
    }

    /**
     * 初始化打印机
     */
    public void initPrinter() {
        if (woyouService == null) {
            return;
        }
        try {
            woyouService.printerInit();
        } catch (RemoteException e) {
            Log.e(TAG, "initPrinter", e);
        }
    }

    /**
     * 打印文字
     */
    public void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        if (woyouService == null) {
            return;
        }
        try {
            woyouService.printText(content, size, isBold, isUnderLine);
        } catch (RemoteException e) {
            Log.e(TAG, "printText", e);
        }
    }

    /**
     * 打印二维码
     */
    public void printQr(String data, int modulesize, int errorlevel) {
        if (woyouService == null) {
            return;
        }
        try {
            // The module size and error level go to the service unchanged.
            woyouService.printQRCode(data, modulesize, errorlevel);
        } catch (RemoteException e) {
            Log.e(TAG, "printQr", e);
        }
    }

    /**
     * 走纸三行
     */
    public void print3Line() {
        if (woyouService == null) {
            return;
        }
        try {
            woyouService.lineWrap(3);
        } catch (RemoteException e) {
            Log.e(TAG, "print3Line", e);
        }
    }
}
