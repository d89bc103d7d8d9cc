/*
 * Runs one printer job per thread, chosen by the "op_Key" integer in the message's data Bundle.
 * Each job notes whether the port was already open, opens it, raises the send wait to 10000 ms and
 * switches the device and then the host port to 230400, reporting -40001 at once if the device
 * refuses. After printing it maps any error to a -4000x code, switches both back to 115200,
 * restores a 1000 ms wait and calls callback.onPrinterPrint, releasing the port only when it was
 * closed on entry.
 */
package com.bw.spdev;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.io.File;

class WorkThread extends Thread{
	Message mMyMsg;
	SpDev spdev = SpDev.getInstance();
	SysCmd syscmd = SysCmd.getInstance();
	SpDevOpRspCallBack callback;
	Context context;
	
	static final int OP_KEY_PRINTER_PRINT_STR = 2;
	static final int OP_KEY_PRINTER_PRINT_BITMAP = 3;
	static final int OP_KEY_PRINTER_HEAT = 5;

	public WorkThread(SpDevOpRspCallBack mCallback, Message msg)
	{
		callback = mCallback;
		mMyMsg = msg;
	}

	@Override
	public void run()
	{
		/* 获取传递过来的参数 */
		Bundle bd = mMyMsg.getData();

		int opKey = bd.getInt("op_Key");
		// Unknown keys do nothing, and the callback is never called for them.
		switch (opKey) {
			case OP_KEY_PRINTER_PRINT_STR: {
				String prtStr = bd.getString("data");
				PrintString(prtStr);
			}
			break;

			case OP_KEY_PRINTER_PRINT_BITMAP: {
				String bmppath = bd.getString("bmppath");
				int x = bd.getInt("x");
				int y = bd.getInt("y");
				PrintBmp(bmppath, x, y);
				// With "temp" set, the bitmap file is deleted once printing returns, whatever the
				// result.
				if (bd.getBoolean("temp")) new File(bmppath).delete();
			}
			break;

			case OP_KEY_PRINTER_HEAT:
				Print();
				break;
			default:
				break;
		}
	}

	void PrintString(String prtStr)
	{
		int ret;													/* 函数返回值 */
		// Read from SpDev.isOpened before SpDevCreate, which sets that flag.
		int isOpened ;

		/* 保存串口 */
		isOpened = SpDev.isOpened ? 1 : 0;

		/* 创建串口 */
		spdev.SpDevCreate();

		/* 设置发送最长等待时间 */
		syscmd.SetCmdSendMaxWT(10000);

		// 修改波特率到230.4KBPS
		ret = syscmd.SysSetSpBaund(230400);
		// The device is switched to 230400 before the host port is reopened at that speed. If the
		// device refuses, -40001 is reported and the host port is released only if it was closed on entry.
		if(ret != 0)
		{
			syscmd.SetCmdSendMaxWT(1000);
			if (isOpened == 0) spdev.SpDevRelease();
			ret = -40001;
			callback.onPrinterPrint(ret);
			return;
		}

		// MD POS 和 S1009 也使用230400
		spdev.SpDevRefresh(230400);
		Util.sleep_ms(100);

		/* 追加换行符 */
		if (prtStr.length() == 0 || prtStr.charAt(prtStr.length() - 1) != '\n') {
			// Ensures a trailing newline: "abc" becomes "abc\n" and "" becomes "\n".
			prtStr += "\n";
		}

		/* 执行打印命令 */
		ret = Printer.DoPrintString(prtStr);
		if (ret == 0) {
			ret = 0;
		} else {
			// Last error -601 maps to -40002, -602 to -40003 and anything else to -40005.
			ret = syscmd.GetLastErrNo();
			if (ret == -601) {
				ret = -40002;
			} else if (ret == -602) {
				ret = -40003;
			} else {
				ret = -40005;
			}
		}

		// Restores in the same order as the raise: the device goes back to 115200 first, then the
		// host port is reopened at that speed.
		syscmd.SysSetSpBaund(115200);
		Util.sleep_ms(20);

		spdev.SpDevRefresh(115200);

		syscmd.SetCmdSendMaxWT(1000);
		Util.sleep_ms(100);


		// Here the callback comes before the release; the bitmap and heat jobs release first.
		callback.onPrinterPrint(ret);

		/* 原先未打开则关闭串口 */
		if (isOpened == 0) {
			spdev.SpDevRelease();
		}
	}

	void PrintBmp(String bmppath, int x, int y)
	{
		int ret;
		int isOpened ;

		/* 保存串口 */
		isOpened = SpDev.isOpened ? 1 : 0;

		/* 创建串口 */
		spdev.SpDevCreate();

        /* 设置发送最长等待时间 */
        syscmd.SetCmdSendMaxWT(10000);

		// 修改波特率到230.4KBPS
		ret = syscmd.SysSetSpBaund(230400);
		if(ret != 0)
		{
			syscmd.SetCmdSendMaxWT(1000);
			if (isOpened == 0) spdev.SpDevRelease();
			ret = -40001;
			callback.onPrinterPrint(ret);
			return;
		}

		// The bitmap job waits 20 ms before reopening and 200 ms after, longer than the other
		// jobs.
		Util.sleep_ms(20);

		// MD POS 和 S1009 也使用230400
		spdev.SpDevRefresh(230400);
		Util.sleep_ms(200);


		/* 执行打印命令 */
		ret = Printer.DoPrintBmp(bmppath, x, y);
		if (ret == 0) {
			ret = 0;
		} else {
			// A failed DoPrintBmp whose last error is 0 counts as success.
			if (syscmd.GetLastErrNo() == 0) {
				ret = 0;
			} else {
				ret = syscmd.GetLastErrNo();
				if (ret == -601) {
					ret = -40002;
				} else if (ret == -602) {
					ret = -40003;
				} else {
					ret = -40005;
				}
			}
		}


		syscmd.SysSetSpBaund(115200);
		Util.sleep_ms(20);

		spdev.SpDevRefresh(115200);

		syscmd.SetCmdSendMaxWT(1000);
		Util.sleep_ms(100);

		/* 原先未打开则关闭串口 */
		if (isOpened == 0) {
			spdev.SpDevRelease();
		}

		callback.onPrinterPrint(ret);
	}

	void Print()
	{
		int ret;
		int isOpened ;

		/* 保存串口 */
		isOpened = SpDev.isOpened ? 1 : 0;

		/* 创建串口 */
		spdev.SpDevCreate();

        /* 设置发送最长等待时间 */
        syscmd.SetCmdSendMaxWT(10000);

		// 修改波特率到230.4KBPS
		ret = syscmd.SysSetSpBaund(230400);
		if(ret != 0)
		{
			syscmd.SetCmdSendMaxWT(1000);
			if (isOpened == 0) spdev.SpDevRelease();
			ret = -40001;
			callback.onPrinterPrint(ret);
			return;
		}

		// MD POS 和 S1009 也使用230400
		spdev.SpDevRefresh(230400);
		Util.sleep_ms(100);


		/* 执行打印命令 */
		ret = Printer.DoPrint();
		if (ret == 0) {
			ret = 0;
		} else {
			ret = syscmd.GetLastErrNo();
			if (ret == -601) {
				ret = -40002;
			} else if (ret == -602) {
				ret = -40003;
			} else {
				ret = -40005;
			}
		}

		syscmd.SysSetSpBaund(115200);
		// This job pauses 15 ms here, the others 20 ms.
		Util.sleep_ms(15);

		spdev.SpDevRefresh(115200);

		syscmd.SetCmdSendMaxWT(1000);
		Util.sleep_ms(100);

		/* 原先未打开则关闭串口 */
		if (isOpened == 0) {
			spdev.SpDevRelease();
		}

		callback.onPrinterPrint(ret);
	}
}
