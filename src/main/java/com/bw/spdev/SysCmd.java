package com.bw.spdev;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

/**
 * Holds one instance, created eagerly. Every call forwards to a static native method. These
 * methods resolve only once the libraries loaded in SpDev.getInstance() are present.
 */
public class SysCmd
{
	/* led类型 */
	public static final int LED_RED = 0x80; // led_red
	public static final int LED_YELLOW = 0x40; // led_yellow
	public static final int LED_GREEN  = 0x20; // led_green
	public static final int LED_BLUE   = 0x10; // led_blue
	
	private static SysCmd cmd = new SysCmd();

	/**
	 * 获取实例
	 * @return
	 */
	public static SysCmd getInstance()
	{
		return cmd;
	}
	
	/**
	 * 获取当前设备
	 * @return 当前设备编码
	 */
	public int SysGetCurrentDev()
	{
		return GetCurrentDev();
	}
	/**
	 * 设置 S1009 波特率
	 * @param baund  波特率
	 * @return 0-成功, 其它 异常编码
	 */
	public int SysSetSpBaund(int baund)
	{
		return SetSpBaund(baund);
	}
	
	/**
	 * S1009 自检
	 * @param checkByte 检查字节
	 * @return 自检结果
	 */
	public int SysSelfCheckFunction(byte checkByte)
	{
		return SysSelfCheck(checkByte);  
		
	}
	
	/**
	 * 设置参数
	 * @param paraTlv 参数字 [TAG-LEN-VALUE]
	 * @param paralen 参数字长度
	 * @return 设置结果
	 */
	public int SysSetParaFunction(byte[] paraTlv,int paralen)
	{
		// paralen is passed through unchecked, so callers must keep it within the length of
		// paraTlv.
		return SysSetPara(paraTlv,paralen);  
		
	}
	
	/**
	 * 解开安全拨片锁
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysUnLockFunction()
	{
		int ret=-1;

		Class<?> SystemProperties = null;
		Method get = null;
		try {
			SystemProperties = Class.forName("android.os.SystemProperties");
			get = SystemProperties.getMethod("get", new Class[]{String.class});
			String ttyName = (String)get.invoke(SystemProperties, new Object[]{new String("ro.config.postty")});
			// This uses the same property lookup as SpDev. A null or empty value means the default
			// port, and the unlock is sent.
			if((ttyName == null)||(ttyName.isEmpty()))
			{ 
				ret = SysUnLock();
			}

			else if(ttyName.length() == 0)
			{
				ret = SysUnLock();
			}

			else if(ttyName.compareTo("/dev/ttyMUX1") == 0)
			{// ttyMUX1 串口下不执行解锁, 直接返回成功
					ret = 0;
			}
			else 
			{
				ret = SysUnLock();
			}	
		} catch (Exception e) {
			// A reflection failure reports -1 without attempting the unlock.
			ret = -1;
		}
		

		return ret;

	}
	/**
	 * 拆机/撬卡检测
	 * @param pBuf
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysActSecurity(byte[] pBuf)
	{
		return SysActSecurityFun(pBuf);  
		
	}
	
	/**
	 * 传感器状态检测 
	 * @param pBuf 返回的传感器状态
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysSensorCheck(byte[] pBuf)
	{
		return SysSensorCheckFun(pBuf);  
		
	}
	
	/**
	 * 拆机/撬卡检测, 指定通道
	 * @param channel 通道号
	 * @param pBuf
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysActSecurityEXT(String channel, byte[] pBuf)
	{
		return SysActSecurityFunEXT(channel, pBuf);  
		
	}
	
	/**
	 * 传感器状态检测 (扩展)
	 * @param pBuf
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysSensorCheckEXT(byte[] pBuf)
	{
		return SysSensorCheckFunEXT(pBuf);  
		
	}
	
	
	
	/**
	 * 获取上次错误编码
	 * @return 错误编码
	 */
	public int GetLastErrNo()
	{
		return toGetLastErrNo();
	
	}
	
	/**
	 * 根据错误编码获得错误信息描述
	 * @param the_errno 错误编码
	 * @return 错误信息, 无信息时返回 null
	 */
	public String GetLastErrString(int the_errno)
	{
		// The native call writes the message into this 1024-byte buffer and returns its length. A
		// length of 0 gives null; otherwise that many bytes are decoded as UTF-8.
		byte[] pBuf = new byte[1024];
		int ret = toGetLastErrString(the_errno, pBuf);
		String output = null;
		if (ret == 0)
		{
			output = null;
		}
		else
		{
			try {
				output = new String(pBuf,0,ret,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return output;
	}

	/**
	 * 设置 App 发送 CMD 时最长等待时间
	 * @param maxwt 等待时间(ms)
	 * @return < 0 设置失败
	 */
	public int SetCmdSendMaxWT(int maxwt)
	{
		int tmp;

		// Negative waits are refused here with -1 and never reach the native layer. 0 is passed
		// through.
		if(maxwt < 0)
			tmp = -1;
		else
		{
			tmp = toSetCmdSendMaxWt(maxwt);
		}
		return tmp;
	}
	
	/**
	 * 设置 App 接收 RSP 时最长等待时间
	 * @param maxwt 等待时间(ms)
	 * @return < 0 设置失败
	 */
	public int SetRspRecvMaxWT(int maxwt)
	{
		int tmp;


		// Same rule as the send wait: negative values return -1 without a native call.
		if(maxwt < 0)
			tmp = -1;
		else
		{
			tmp = toSetRspRecvMaxWt(maxwt);
		}

		return tmp;
	}
	
	/**
	 * 向 S1009 发送取消指令
	 */
	public void InterruptCmd()
	{
		toInterruptCmd();
	
	}
	
	/**
	 * 获取 S1009 版本号
	 * @return 版本号字符串, 失败返回 null
	 */
	public String SysGetSpVersion()
	{
		byte[] array = new byte[300];
		String str;
		if( GetSpVersion(array) == -1 ){
			str = null;
		}else{
			str = null;
			try {
				str = new String(array,"ISO-8859-1" ).split("\0", 2)[0]; // the text ends at its NUL
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				str =new String("App Version 1.0.0");
			}
		}
		return str;
	}
	/**
	 * 获取 S1009 版本信息
	 * @param mv_SpVer 返回的版本信息
	 * @return -1 失败, 其它 操作结果
	 */
	public int SysGetSpVersion(byte[] mv_SpVer)
	{		
		return GetSpVersion(mv_SpVer);
	}
	
	/**
	 * 设置 S1009 系统时间
	 * @param time 上送时间
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysSetSpTime(byte[] time)
	{
		return (SpTimer_SetSpTime(time));
	}
	
	/**
	 * 取 S1009 系统时间
	 * @param time 返回取回的时间
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysGetSpTime(byte[] time)
	{
		return(SpTimer_GetSpTime(time));
	}
	
	/**
	 * led灯闪烁
	 * @param OnLed1 led灯
	 * @param T_msOn
	 * @param T_msOff
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysLedFlash(int OnLed1, int T_msOn, int T_msOff)
	{
		return (LedFlash(OnLed1, T_msOn, T_msOff));
	}
	
	/**
	 * led灯打开
	 * @param oper led灯
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysLedOn(int oper)
	{
		return (LedOnFun(oper));
	}
	
	/**
	 * led灯关闭
	 * @param LedType 
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysLedOff(int LedType)
	{
		return  (LenOffFun(LedType));
	}
	
	/**
	 * 蜂鸣器关闭
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysBeepOff()
	{
		return (BeepOffFun());
	}
	
	/**
	 * 蜂鸣器打开
	 * @param freq 频率
	 * @param T_ms 蜂鸣时间
	 * @return 0 操作成功, 其它 异常编码
	 */
	public int SysBeepOn(int freq, int T_ms)
	{ 
		return (BeepOnFun(freq, T_ms));
	}
	
	    private static native int SetSpBaund(int Buad);
	    private static native int SysSelfCheck(byte BitCheck);
	    private static native int toGetLastErrNo();
	    private static native int toGetLastErrString(int the_errno , byte[] Buf);
	    private static native int toSetCmdSendMaxWt(int MaxWt);
	    private static native int toSetRspRecvMaxWt(int MaxWt);
	    private static native int GetCurrentDev();
	    private static native void toInterruptCmd();
	    private static native int GetSpVersion(byte[] utf8);
	    private static native int SysUnLock();
	    private static native int SysActSecurityFun(byte[] pBuf);
	    private static native int SysSensorCheckFun(byte[] pBuf);
	    private static native int SysActSecurityFunEXT(String IF_ID , byte[] pBuf);
	    private static native int SysSensorCheckFunEXT(byte[] pBuf);
	    private static native int SysSetPara(byte[] Tlv,int TlvLen);
	    private static native int SpTimer_SetSpTime(byte[] stm);
	    private static native int SpTimer_GetSpTime(byte[] gtm);
	    private static native int LedOnFun(int IfId);
	    private static native int LenOffFun(int IfId);
	    private static native int BeepOnFun(int IfId , int T_msOn);
	    private static native int BeepOffFun();
	    private static native int LedFlash(int IfId , int T_msOn, int T_msOff);
	
}
