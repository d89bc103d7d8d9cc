/*
 * Opens the serial port through native calls at a device path read by reflection from the system
 * property ro.config.postty, or /dev/ttyHS1 when that value is null or empty. The static isOpened
 * flag ties the methods together: SpDevCreate opens at 115200 only while it is false, SpDevRefresh
 * closes and reopens at a given speed, and SpDevRelease clears it and closes. Native calls need
 * getInstance to have loaded both libraries first.
 */
package com.bw.spdev;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class SpDev
{
	/**  是否打开串口  */
	static boolean isOpened = false;
	private static SpDev sp = null;
	/**  Andoid 上下文对象 */
	private static Context mContext;
	
	/**
	 * 获取实例
	 * @return
	 */
	public static SpDev getInstance()
	{
		if(null == sp)
		{
			sp = new SpDev();
			// The libraries load only when the singleton is first built, so later calls return the
			// same instance without reloading.
			System.loadLibrary("freetypefont");
			System.loadLibrary("S1009");
		}
		return sp;
	}
	
	/**
	 * 设置上下文
	 * @param ctx
	 */
	public void SpDevSetAppContext(Context ctx)
	{
		mContext = ctx;
	}
	
	/**
	 * 创建串口 115200
	 * @return 0 操作成功, 其它 异常编码
	 */
	@SuppressLint("NewApi")
	public int SpDevCreate()
	{
		int ret = 0;
		
		// An open port returns 0 without reopening, so it keeps whatever speed the last refresh
		// set.
		if(isOpened == true )
		{
			ret = 0;
		}
		else
		{
			try {
				// Any failure in the reflective lookup or in the native open lands in the catch,
				// giving -1 and a cleared flag.
				Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
				Method get = SystemProperties.getMethod("get", new Class[]{String.class});
				String ttyName = (String)get.invoke(SystemProperties, new Object[]{new String("ro.config.postty")});
				if((ttyName == null)||(ttyName.isEmpty()))
				{ 
					ret = SpDevOpen("/dev/ttyHS1", 115200);
					if(ret == 0)
						isOpened = true;
				}
				else if(ttyName.length() == 0)
				{
					ret = SpDevOpen("/dev/ttyHS1", 115200);
					if(ret == 0)
						isOpened = true;
				}
				else
				{
					// Any other property value is used verbatim as the device path.
					ret = SpDevOpen(ttyName, 115200);
					if(ret == 0)
						isOpened = true;
				}
			} catch (Exception e) {
				isOpened = false;
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * 刷新串口
	 * @param speed 波特率
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SpDevRefresh(int speed){
		int ret;
		
		// The port is closed before being reopened at the new speed. isOpened follows the reopen,
		// so after a failed one the next SpDevCreate opens the port again.
		SpDevClose();
		
		Log.e(null, "SpDevRefresh,baund:" + speed);
		
		try{
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method get = SystemProperties.getMethod("get",
					new Class[]{ String.class });
			String ttyName = (String)get.invoke(SystemProperties, 
					new Object[]{ new String("ro.config.postty") });
			
			if( (ttyName == null)||(ttyName.isEmpty()) )
			{
				ret = SpDevOpen("/dev/ttyHS1", speed);
			}
			else if(ttyName.length() == 0)
			{
				ret = SpDevOpen("/dev/ttyHS1", speed);
			}
			else if(ttyName.compareTo("/dev/ttyMUX1") == 0)
			{//主板键盘打开的时候会设置成115200;需要先通过智能键盘支持提供的函数接口修改键盘的波特率为需求的波特率  
				Intent intent;
				Method Keyget;
				String Keydata;
				Keyget = SystemProperties.getMethod("get",
						new Class[]{ String.class });
				Keydata = (String)Keyget.invoke(SystemProperties, new Object[]{ new String("ro.pos.keyboard.enable") });

				if(Keydata.compareTo("true") == 0)
				{//支持智能键盘
					// The new rate is broadcast through the stored context, then the open follows
					// a fixed 100 ms wait with no reply awaited.
					intent = new Intent("android.intent.action.sp_switch_rate");
					intent.putExtra("sp_rate", speed);
					mContext.sendBroadcast(intent);
					Log.e(null, "before sleep(100)");
					try  
					{  
						Thread.sleep(100);  
					}
					catch (InterruptedException e) 
					{  
						e.printStackTrace();  
					}  
					Log.e(null, "after sleep(100)");
				}
				else
				{
					// Without keyboard support the mux node is closed and reopened through rootd
					// before the port is opened.
					Tools.system("echo close > /sys/mux_ttysac/ttysac");
					Tools.system("echo open1 > /sys/mux_ttysac/ttysac");
				}

				ret = SpDevOpen(ttyName, speed);
			}
			else 
			{
				ret = SpDevOpen(ttyName, speed);
			}
		}catch(Exception e)
		{
			Log.e(null, "exception " + e.toString());
			ret = -1;
		}
		isOpened = (ret == 0);
		
		return ret;
	}

	/**
	 * 释放串口
	 * @return
	 */
	public int SpDevRelease()
	{
		// The flag is cleared before closing, so even a failed close lets the next SpDevCreate
		// reopen.
		isOpened = false;
		
		return SpDevClose();
		
	}

	    private static native int SpDevOpen(String devPath, int speed);
        private static native int SpDevClose();
}
