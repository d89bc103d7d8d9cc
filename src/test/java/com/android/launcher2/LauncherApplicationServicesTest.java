/*
 * Robolectric tests of the application's startup printer binding, and of how setting the user
 * updates the JPush alias depending on the push switch.
 */
package com.android.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.SharedPrefHelper;
import com.mirolio.ncmerchant.http.UserDTO;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationServicesTest {

    // 启动即绑定商米打印服务，连上后标记为商米设备（各页面据此打印）
    @Test
    public void startConnectsSunmiPrinter() {
        // Turning the main looper delivers the pending service connection, after which the Sunmi
        // flag is expected to be set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LauncherApplication.getDefaultApplication().isSunmiPos());
    }

    // 推送开关为1时以终端号为别名；开关关闭或用户为空时清空别名
    @Test
    public void pushAliasFollowsUserAndSwitch() {
        LauncherApplication app = LauncherApplication.getDefaultApplication();
        UserDTO user = new UserDTO();
        user.setTerminalNo("T01");
        app.setUserInfo(user);
        // With the push switch at its starting value, setting a user makes the terminal number the
        // alias and leaves push running.
        assertEquals("T01", JPushInterface.getAlias());
        assertFalse(JPushInterface.isPushStopped(app));

        SharedPrefHelper.modifyPushStatus(0);
        app.setUserInfo(user);
        assertEquals("", JPushInterface.getAlias());

        // The switch is turned back on before setting null, so the empty alias can only come from
        // the missing user, not from the switch.
        SharedPrefHelper.modifyPushStatus(1);
        app.setUserInfo(user);
        app.setUserInfo(null);
        assertEquals("", JPushInterface.getAlias());
    }
}
