package com.bw.spdev;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Single shared instance; Init must run before any method that touches spdev or callback, or those
 * fields are still null.
 */
public class Printer {
	private SysCmd syscmd;
	private SpDev spdev;
	private static Printer printer = new Printer();
	private SpDevOpRspCallBack callback;

	public static Printer getInstance() {
		return printer;
	}

	/**
	 * Initialize the printer
	 * 
	 * @param outerHandler  printer callback
	 * @param mContext  app context handed to SpDev
	 */
	public void Init(SpDevOpRspCallBack outerHandler, Context mContext) {
		syscmd = SysCmd.getInstance();
		spdev = SpDev.getInstance();
		callback = outerHandler;
		// Drops whatever an earlier session left in the print buffer.
		ClearPrintData();
		spdev.SpDevSetAppContext(mContext);
	}

	/**
	 * get printetype
	 */
	public int GetPrinterType() {
		return GetPrinterTypeFun();
	}

	/**
	 * Get Printer Name
	 * 
	 * @param appendChar  use to add string
	 * @return  the char number print to appendChar
	 */
	public int GetPrinterName(byte[] appendChar) {
		return GetPrinterNameFun(appendChar);
	}

	/**
	 * get printer name
	 */
	public String GetPrinterName() {
		String Name = null;
		// Open SpDev for this call and release it afterwards only if it was closed on entry, so a
		// session the caller opened stays open. The getters and setters below repeat this pattern.
		boolean isSpDevCreate = spdev.isOpened;
		spdev.SpDevCreate();
		// Names longer than 512 bytes cannot be returned through this buffer.
		byte[] data = new byte[512];
		Arrays.fill(data, (byte) 0);
		int len = GetPrinterNameFun(data);
		if(!isSpDevCreate) spdev.SpDevRelease();
		try {
			// A length of 0 or -1 yields null; "utf8" is a standard charset name, so the catch
			// leaves Name null only in theory.
			Name = (len == 0 || len == -1) ? null
					: new String(data, 0, len, "utf8");
		} catch (UnsupportedEncodingException e) {
		}
		return Name;
	}

	/**
	 * Get Printer dot per line
	 */
	public int GetPrinterPix_X() {
		int ret ;
		boolean isSpDevCreate = spdev.isOpened;
		spdev.SpDevCreate();
		ret = GetPrinterPix_XFun();
		if(!isSpDevCreate) spdev.SpDevRelease();
		return ret;
	}

	/**
	 * Get Printer paper length
	 * @return  Paper length
	 */
	public int GetPrinterPix_Y() {
		int ret ;
		boolean isSpDevCreate = spdev.isOpened;
		spdev.SpDevCreate();
		ret =  GetPrinterPix_YFun();
		if(!isSpDevCreate) spdev.SpDevRelease();
		return ret;
	}

	public int GetPrinterTemp() {
		int ret ;
		boolean isSpDevCreate = spdev.isOpened;
		spdev.SpDevCreate();
		ret =  GetPrinterTempFun();
		if(!isSpDevCreate) spdev.SpDevRelease();
		return ret;
	}

	/**
	 * get printer paper status
	 * 
	 * @return 0 -- no paper
	 */
	public int GetPrinterPaperStatus() {
		int ret;
		boolean isSpDevCreate = spdev.isOpened;
		spdev.SpDevCreate();
		ret = GetPrinterPaperStatusFun();
		if(!isSpDevCreate) spdev.SpDevRelease();
		return ret;
	}

	/**
	 * self print check ,before call this function,call the Printer.Init()
	 * 
	 * @param nPrintCheckLevel  print level
	 * @param nDotPrint   line number
	 */
	public int PrinterCheck(int nPrintCheckLevel, int nDotPrint) {
		int ret;
		boolean isSpDevCreate = spdev.isOpened;
		spdev.SpDevCreate();
		ret = PrinterCheckFun(nPrintCheckLevel, nDotPrint);
		if(!isSpDevCreate) spdev.SpDevRelease();
		return ret;
	}

	/**
	 * Set printer para
	 * 
	 * @param sGrayLevel  printer gray level
	 */
	public int SetPrinterPara(short sGrayLevel) {
		int ret;
		boolean isSpDevCreate = spdev.isOpened;
		spdev.SpDevCreate();
		ret =  SetPrinterParaFun(sGrayLevel);
		if(!isSpDevCreate) spdev.SpDevRelease();
		return ret;
	}

	/**
	 * use to load font
	 * @param fontPath  font file name under /system/fonts/
	 * @return -60014 if the font file does not exist
	 */
	public int SetFontPath(String fontPath) {
		// Existence is checked under /system/fonts/, but the native gets the bare name, so pass a
		// file name, not a full path.
		String path = "/system/fonts/" + fontPath;
		File file = new File(path);
		if (!file.exists()) {
			return -60014;
		}
		return SetFontPathFun(fontPath);
	}
	/**
	 * set font
	 */
	public int SetFontSize(int spFont) {
		return SetFontFun(spFont);
	}

	/**
	 *  set user def font  path and size
	 */
	public int SetFont(String fontpath, int fontsize){
		return SetFontFun(fontpath, fontsize);
	}
	/**
	 * set line Printed interval for LinePrinted()InterSPace
	 */
	public int SetLineSpace(int SetLineSpace) {
		return SetLineSpaceFun(SetLineSpace);
	}

	/**
	 * use to set print property
	 */
	public int SetProperty(int Property) {
		return SetPropertyFun(Property);
	}

	/**
	 *
	 * @param distance  distance between the chars
	 */
	public int SetCharSpace(int distance) {
		return SetCharSpaceFun(distance);
	}

	/**
	 * clear datas in printer buffer
	 */
	public void ClearPrintData() {
		// Buffer calls like this one go straight to the native without opening SpDev.
		ClearPrintDataFun();
	}



	/**
	 * Gets the x-axis coordinates of the next print location
	 * @return the x-axis coordinates of the next print location
	 */
	public int GetCursorX() {
		return GetCursorXFun();
	}

	/**
	 * Gets the y-axis coordinates of the next print location
	 * @return the y-axis coordinates of the next print location
	 */
	public int GetCursorY() {
		return GetCursorYFun();
	}

	/**
	 * Add the string  context to print after the specified location
	 * 
	 * @param content  The data will be added to the printer buffer
	 * @param xPos  start position of x-axis
	 * @param yPos  start position of y-axis
	 * @return the print chars number in this line
	 */
	public int AddString(String content, int xPos, int yPos) {
		return AddStringFun(content, xPos, yPos);
	}
	/**
	 * Adds a string "datas" to print after  the next location of the current print
	 * 
	 * @param datas  the str data to print
	 * @return the print chars number in this line
	 * 
	 */
	public int AddString(String datas) {
		return AddStringFun(datas);
	}

	/**
	 * Adds a image to print after the specified location
	 */
	public int AddBmpData(String bmppath, int xPos, int yPos) {
		File file = new File(bmppath);
		if (!file.exists()) {
			return -60014;
		}
		return AddBmp(bmppath, xPos, yPos);
	}

	/**
	 * Adds a image to print after the specified location
	 * @param bmpContent a bitmap image content
	 * @param length    bitmap image content length
	 * @param xPos      start x-axis position
	 * @param yPos      start y-axis position
	 * @return          -40006 bitmap data error
	 */
	public int AddBmpData(byte[] bmpContent, int length, int xPos, int yPos) {
		int ret;
		if (bmpContent != null) {
			// Byte-array images are staged in one fixed file on external storage and then added by
			// path, so each call overwrites the previous image.
			String path = Environment.getExternalStorageDirectory()
					+ "/BwPrintBmp.bmp";
			try {
				Util.writeSDFile(path, bmpContent, length);
			} catch (IOException e) {
				// A write failure is reported through the callback and its return value is passed
				// back, while null content returns -40006 without calling it.
				return callback.onPrinterPrint(-40006);
			}
			ret = AddBmp(path, xPos, yPos);
		} else {
			ret = -40006;
		}
		return ret;
	}

	/**
	 * Adds a bmp to print after the next location
	 * @return -60014 if the file does not exist
	 */
	public int AddBmpData(String bmppath) {
		File file = new File(bmppath);
		if (!file.exists()) {
			return -60014;
		} else return AddBmp(bmppath);
	}

	/**
	 * Static and package-private, so it runs the native print without an instance or Init.
	 */
	static int DoPrint() {
		return PrintFun();
	}

	/**
	 * printing node buffer
	 */
	public void Print() {
		// Status 0 means no paper, so -40002 goes to the callback and no thread starts. Otherwise
		// the job runs on a new WorkThread and the outcome arrives only through the callback.
		if (GetPrinterPaperStatus() == 0) {
			callback.onPrinterPrint(-40002);
			return;
		} else {
			Message msg = new Message();
			Bundle bData = new Bundle();
			// op_Key tags the job: 5 here, 2 in PrintString, 3 in both PrintBmp overloads.
			bData.putInt("op_Key", WorkThread.OP_KEY_PRINTER_HEAT);
			msg.setData(bData);
			WorkThread worker = new WorkThread(callback, msg);
			worker.start();
		}
	}

	static int DoPrintString(String content) {
		return PrintStringFun(content);
	}

	/**
	 * print string
	 */
	public void PrintString(String content) {
		if (GetPrinterPaperStatus() == 0) {
			callback.onPrinterPrint(-40002);
			return;
		} else {
			// Checked after paper status, so missing paper is reported before a null string.
			if (content == null) {
				callback.onPrinterPrint(-40006);
				return;
			}
			Message msg = new Message();
			Bundle bData = new Bundle();
			bData.putInt("op_Key", WorkThread.OP_KEY_PRINTER_PRINT_STR);
			bData.putString("data", content);
			msg.setData(bData);
			WorkThread worker = new WorkThread(callback, msg);
			worker.start();
		}
	}

	private void Sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	static int DoPrintData(String data) {
		return PrintDataFun(data);
	}

	static int DoPrintBmp(String bmppath, int x, int y) {

		return PrintBmpFun(bmppath, x, y);
	}

	/**
	 * print bitmap
	 */
	public void PrintBmp(String bmppath, int x, int y) {
		if (GetPrinterPaperStatus() == 0) {
			callback.onPrinterPrint(-40002);
			return;
		} else {
			// A missing file is reported here as -40004, not the -60014 that AddBmpData returns.
			File file = new File(bmppath);
			if (!file.exists()) {
				callback.onPrinterPrint(-40004);
				return;
			}
			Message msg = new Message();
			Bundle bData = new Bundle();
			bData.putInt("op_Key", WorkThread.OP_KEY_PRINTER_PRINT_BITMAP);
			bData.putString("bmppath", bmppath);
			bData.putInt("x", x);
			bData.putInt("y", y);
			msg.setData(bData);
			WorkThread worker = new WorkThread(callback, msg);
			worker.start();
		}
	}

	/**
	 * print bitmap
	 * @param bmpContent binary bmp image content
	 * @param length    image content length
	 * @param x         start x-axis position
	 * @param y         start y-axis position
	 */
	public void PrintBmp(byte[] bmpContent, int length, int x, int y) {
		if (GetPrinterPaperStatus() == 0) {
			callback.onPrinterPrint(-40002);
			return;
		} else {
			if (bmpContent == null) {
				callback.onPrinterPrint(-40006);
				return;
			}
			// The file is written before the thread starts, and the worker receives only the path.
			// Each call has its own file, deleted by the worker once printed, so a second call
			// cannot overwrite an image not yet printed.
			String path;
			try {
				path = File.createTempFile("BwPrintBmp", ".bmp", Environment.getExternalStorageDirectory()).getPath();
				Util.writeSDFile(path, bmpContent, length);
			} catch (IOException e) {
				callback.onPrinterPrint(-40006);
				return;
			}

			Message msg = new Message();
			Bundle bData = new Bundle();
			bData.putInt("op_Key", WorkThread.OP_KEY_PRINTER_PRINT_BITMAP);
			bData.putString("bmppath", path);
			bData.putBoolean("temp", true);
			bData.putInt("x", x);
			bData.putInt("y", y);
			msg.setData(bData);
			WorkThread worker = new WorkThread(callback, msg);
			worker.start();
		}
	}

	/**
	 * get line space in printer buffer
	 */
	public int GetLineSpace() {
		return GetLineSpaceFun();
	}

	/**
	 * get char space in printer buffer
	 */
	public int GetCharSpace() {
		return GetCharSpaceFun();
	}

	/**
     * get font size in printer buffer
     */
	public int GetFontSize() {
		return GetFontFun();
	}

	/**
	 * get x-axis cursor
	 */
	public int GetLastCursor_X() {
		return GetLastPosX();
	}

	/**
     *  最后，近最后一打印位置y坐标
	 */
	public int GetLastCursor_Y() {
		return GetLastPosY();
	}

	/**
     * 设置下一次打印的位置
	 */
	public int SetCursor(int x, int y) {
		return SetCursorFun(x, y);
	}


	/**
	 * Set printing heat
	 */
	public int SetHeatPoint(int BeiLv) {
		int ret ;
		boolean isSpDevCreate = spdev.isOpened;
		spdev.SpDevCreate();
		ret = SetHeatPointFun(BeiLv);
		if(!isSpDevCreate) spdev.SpDevRelease();
		return ret;
	}

	/**
	 * Set printer step
	 */
	public int SetStep(int line){
		int ret;
		boolean isSpDevCreate = spdev.isOpened;
		spdev.SpDevCreate();
		ret = SetStepFun(line);
		if(!isSpDevCreate) spdev.SpDevRelease();
		return ret;
	}




	private static native int AddBmp(String bmppath);
	private static native int AddBmp(String bmppath, int x, int y);
	private static native int AddStringFun(String s);
	private static native int AddStringFun(String s, int x, int y);
	private static native void ClearPrintDataFun();
	private static native int GetCharSpaceFun();
	private static native int GetCursorXFun();
	private static native int GetCursorYFun();
	private static native int GetFontFun();
	private static native int GetLastPosX();
	private static native int GetLastPosY();
	private static native int GetLineSpaceFun();
	private static native int GetPrinterNameFun(byte[] printname);
	private static native int GetPrinterPaperStatusFun();
	private static native int GetPrinterPix_XFun();
	private static native int GetPrinterPix_YFun();
	private static native int GetPrinterTempFun();
	private static native int GetPrinterTypeFun();
	private static native int PrintBmpFun(String bmppath, int x, int y);
	private static native int PrintDataFun(String content);
	private static native int PrintFun();
	private static native int PrintStringFun(String content);
	private static native int PrinterCheckFun(int nPrintCheckLevel, int i);
	private static native int SetCharSpaceFun(int i);
	private static native int SetCursorFun(int x, int y);
	private static native int SetFontFun(int i);
	private static native int SetFontFun(String fontpath, int size);
	private static native int SetFontPathFun(String fontpath);
	private static native int SetHeatPointFun(int beilv);
	private static native int SetLineSpaceFun(int i);
	private static native int SetPrinterParaFun(short sGrayLevel);
	private static native int SetPropertyFun(int i);
	private static native int SetStepFun(int line);
}
