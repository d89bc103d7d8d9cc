package com.bw.spdev;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Buffers shared by the PIN calls (Ped, KeyBoard, InputPwdDlg) and small helpers of the SDK.
 */
public class Util {
	/** PIN 块：第0字节为长度n，后跟n字节；DUKPT 时其后紧跟同样带长度前缀的 KSN */
	public static byte[] pinblk = new byte[256];
	/** 最近一次 PIN 操作的状态（高字节、低字节） */
	public static byte[] pinstatus = new byte[2];

	public static void sleep_ms(int ms)
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** 把 data 的前 length 字节写入 path（覆盖原文件） */
	public static void writeSDFile(String path, byte[] data, int length) throws IOException
	{
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(data, 0, length);
		} finally {
			out.close();
		}
	}
}
