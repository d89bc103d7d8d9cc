/*
 * Reads a whole file as UTF-8 text and compresses a single file into a zip that holds one entry.
 */
package com.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

	/**
	 * 读取文件内容（UTF-8）
	 */
	public static String readFileContent(File file) throws IOException {
		// Loads the entire file into memory at once, so the heap cost equals the file size.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * 将文件压缩成zip，zip中的条目名为源文件名
	 */
	public static void zipFile(File src, File zip) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		InputStream in = new FileInputStream(src);
		try {
			out.putNextEntry(new ZipEntry(src.getName()));
			byte[] buf = new byte[4096];
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.closeEntry();
		} finally {
			// The input is closed first, then the zip stream, whose close also writes the zip's
			// closing directory.
			in.close();
			out.close();
		}
	}
}
