/*
 * Manages local user accounts through native functions: storage path, initialisation, login, admin
 * password change, and adding, deleting and listing users. Each public method forwards its
 * arguments unchanged and returns the native result code. The constructor loads the shared library
 * named in util. getUserList passes a caller-supplied byte buffer to the native side, which
 * decides what is placed in it.
 */
package com.bw.help.appfun;

import android.util.Log;

public class UserAdmin {

    private static native void SetStoragePath(String PathName );
    private native static int SysIniFunc();
    private native static int UserLoginFunc(String username, String password);
    private native static int adminPwdModifyFunc(String username, String oldpassword, String newpassword);
    private native static int addUserFunc(String username, String password );
    private native static int delUserFunc(String username );
    private native static int getUserListFunc(byte[] pUserNameList  );
    public  UserAdmin()
    {
        System.loadLibrary(util.SoVersion);
    }

    public void setStoragePath(String PathName )
    {
        SetStoragePath(PathName);
    }
    public int UserInfoIni()
    {
        return SysIniFunc();
    }
    public int userLogin(String username,String password)
    {
        Log.e(null, "come to user login");
        return UserLoginFunc( username, password);
    }
    public int adminPwdModify(String username,String oldpassword,String newpassword)
    {
        return adminPwdModifyFunc(username , oldpassword, newpassword);
    }
    public int addUser(String username, String password )
    {
        return addUserFunc(username,password);
    }
    public int delUser(String username )
    {
        return delUserFunc(username );
    }
    public int  getUserList(byte[] pUserNameList  )
    {
        return getUserListFunc(pUserNameList);
    }
}
