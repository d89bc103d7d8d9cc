/*
 * Finds the device's internal and removable storage volumes through StorageManager, caches them in
 * static fields, and reports mount state and sizes through StatFs. Every path getter first calls
 * loadSDPath, which scans the volume list once per process unless the scan throws; the mounted
 * variants then return a volume only when Environment reports it as MEDIA_MOUNTED. getSDFileForPD
 * picks internal storage once if it holds at least 8 GiB and otherwise external storage, and the
 * PD path and free-space helpers build on that choice.
 */
package com.welnerel.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SDUtils {

	private static final String TAG = "SDUtils";

	public static final int INTERNAL_SD = 0;
	public static final int EXTERNAL_SD = 1;

	/**
	 * Removable volume paths containing either string are never taken as external storage.
	 */
	private static final String[] OTHER_VOLUMES = { "usbotg", "usbcard",};

	private static File internalSD = null;
	private static File externalSD = null;

	/**
	 * Volumes are scanned once; only a scan that throws sets sReload back to true, so a good
	 * result stays cached for the life of the process.
	 */
	private static boolean sReload = true;

	/**
	 * Set when a removable volume fails the write test, after which externalSD aliases internalSD;
	 * cleared again when a later writable volume is recorded as external. Public and static, so
	 * all callers share it.
	 */
	public static boolean inOutCommonUsed = false;

	private static void loadSDPath(Context context) {
		if (sReload) {
			sReload = false;
			internalSD = null;
			externalSD = null;
			try {
				StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
				StorageVolume[] volumes = sm.getVolumeList();
				for (StorageVolume volume : volumes) {
					Log.i(TAG, "volume.getPath()=" + volume.getPath() + "  isRemovable()=" + volume.isRemovable());
					// The last non-removable path without "Private" becomes internal storage;
					// removable candidates are tried only while externalSD is still null.
					if (!volume.isRemovable() && !volume.getPath().contains("Private")) {
						internalSD = new File(volume.getPath());
						Log.i(TAG, "is internalSD");
					} else if (externalSD == null && !HnStringUtils.stringContains(volume.getPath(), OTHER_VOLUMES)) {// 过滤usb otg和usbcard设备
						// A writable volume whose path contains UsbDrive passes the test but is
						// not recorded, so later volumes are still tried.
						if (isCardCanUsed(volume.getPath() + "/test.txt")) {
							Log.i(TAG, "create file succeess in externalSD");
							if (!volume.getPath().contains("UsbDrive")) {// 非otg
								inOutCommonUsed = false;
								externalSD = new File(volume.getPath());
							}
						} else {
							Log.i(TAG, "create file fali in externalSD");
							// 标记内外共用,使用内外共用
							inOutCommonUsed = true;
						}

					}
				}

				// Aliasing happens after the loop, so internal storage found on any volume is
				// used; both fields then point to the same File.
				if (inOutCommonUsed) {
					Log.i(TAG, "is externalSD use internalSD! ");
					// 内外共用
					externalSD = internalSD;
				}
			} catch (Exception ex) {
				// A failed scan re-arms loading for the next call, which clears both fields before
				// scanning again.
				sReload = true;
				Log.w(TAG, "getSDPath", ex);
			}
		}
	}
	private static boolean isCardCanUsed(String fileName) {
			boolean result = false;
			try {
				File test = new File(fileName);
				// Only an IOException marks the card unusable. A false result from createNewFile
				// still counts as usable, and the file already there is kept.
				if (test.createNewFile()) {
					test.delete();
				}
				result = true;
			} catch (IOException ex) {
				Log.w(TAG, "is externalSD",ex);
			}
			return result;
	}
	public static File getInternalSD(Context context) {
		loadSDPath(context);
		return isSDMounted(internalSD, context) ? internalSD : null;
	}

	public static File getExternalSD(Context context) {
		loadSDPath(context);
		return isSDMounted(externalSD, context) ? externalSD : null;
	}

	public static String getJustInternalSDPath(Context context) {
		loadSDPath(context);
		return internalSD != null ? internalSD.getAbsolutePath() : null;
	}

	public static String getJustExternalSDPath(Context context) {
		loadSDPath(context);
		return externalSD != null ? externalSD.getAbsolutePath() : null;
	}
	private static boolean isSDMounted(File SDPath, Context context) {
		boolean isSDExist = false;
		// Only MEDIA_MOUNTED counts. Any exception during the lookup leaves MEDIA_REMOVED, so the
		// result is false.
		if(SDPath != null && !TextUtils.isEmpty(SDPath.getPath())) {
			String state = Environment.MEDIA_REMOVED;

			try {
				state = Environment.getExternalStorageState(SDPath);
			} catch (Exception e) {
				Log.w(TAG, "isSDMounted",e);
			}
			isSDExist = Environment.MEDIA_MOUNTED.equals(state);
		}
		return isSDExist;
	}
	public static long getSDSize(File file) {

		long size = -1;
		// -1 means not mounted, 0 means StatFs rejected the path, otherwise total bytes as block
		// count times block size.
		if (isSDMounted(file, null)) {
			size = 0;
			try {
				StatFs sf = new StatFs(file.getPath());
				long blockSize = sf.getBlockSize(); // 获取文件系统中每个区块的大小
				long totalBlockCount = sf.getBlockCount(); // 获取 SD 卡总区块的数量
				size = totalBlockCount * blockSize; // SD 卡的总容量，单位：字节
			} catch (IllegalArgumentException e) {
			}
		}
		return size;
	}

	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		long size = 0;

		try {
			StatFs sf = new StatFs(path.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			size = availCount * blockSize;
		} catch (IllegalArgumentException e) {
		}

		return size;
	}

	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		long size = 0;

		try {
			StatFs sf = new StatFs(path.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			size = blockCount * blockSize;
		} catch (IllegalArgumentException e) {
		}

		return size;
	}

	/**
	 * 可用的剩余大小，单位：字节。
	 * @param file
	 * @return
	 */
	public static long getAvailableSDSize(File file) {
		long size = -1;
		if (isSDMounted(file, null)) {
			size = 0;
			try {
				StatFs sf = new StatFs(file.getPath());
				long blockSize = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				size = availCount * blockSize;
			} catch (IllegalArgumentException e) {
			}
		}
		return size;
	}

	/**
	 * 可用的剩余大小，单位：M。
	 * @param file
	 * @return
	 */
	public static String getAvailableSDSize2M(File file) {
		String size = "0M";
		if (isSDMounted(file, null)) {
			try {
				StatFs sf = new StatFs(file.getPath());
				long blockSize = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				// Integer division truncates to whole megabytes, e.g. 1,572,864 free bytes give
				// 1M.
				size = (availCount * blockSize)/(1024*1024) + "M";
			} catch (IllegalArgumentException e) {
			}
		}
		return size;
	}

	public static long getTotalSDSize(File file) {
		long size = -1;
		if (isSDMounted(file, null)) {
			size = 0;
			try {
				StatFs sf = new StatFs(file.getPath());
				long blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();
				size = blockCount * blockSize;
			} catch (IllegalArgumentException e) {
			}
		}
		return size;
	}

	private static int pdSD = -1;

	public static File getSDFileForPD(Context context) {
		// The choice is made on the first call and kept for the process, even if the chosen volume
		// later reports as unmounted.
		if (pdSD == -1) {
			// Integer division to whole GiB: 7.9 GiB truncates to 7 and picks external; an
			// unmounted internal volume reports -1 bytes, which divides to 0 and also picks
			// external.
			long size = getSDSize(getInternalSD(context)) / 1024 / 1024 / 1024; // 内置SD卡容量徝
			Log.i(TAG, "chooseSDForPD InternalSDSize:" + size);
			if (size >= 8) {
				pdSD = INTERNAL_SD;
			} else {
				pdSD = EXTERNAL_SD;
			}
		}
		return pdSD == INTERNAL_SD ? getInternalSD(context) : getExternalSD(context);
	}

	public static String getPDPath(Context context) {
		File privacySD = getSDFileForPD(context);
		// The chosen volume path gains "/.privacy"; null when that volume is missing or not
		// mounted.
		return (privacySD != null) ? privacySD.getPath() + "/.privacy" : null;
	}

	public static long getAvailableSDSizeForPD(Context context) {
		// Returns -1 when the chosen volume is missing or not mounted.
		return getAvailableSDSize(getSDFileForPD(context));
	}
}
