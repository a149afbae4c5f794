/*
 * Measures the bytes used by a file or a folder tree and formats a byte count as short text; the
 * single shared instance keeps no state.
 */
package com.brivovo.zzyzy.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件（夹）大小
 */
public class GetFileSizeUtil {

	private static GetFileSizeUtil instance = new GetFileSizeUtil();

	public static GetFileSizeUtil getInstance() {
		return instance;
	}

	// Size in bytes of a file, or of everything under a folder; 0 when it does not exist.
	public long getFileSize(File f) {
		if (f.isDirectory()) {
			long size = 0;
			File[] files = f.listFiles();
			// listFiles gives null when the folder cannot be read, which then adds 0.
			if (files != null) {
				for (File child : files) {
					size += getFileSize(child);
				}
			}
			return size;
		}
		return f.length();
	}

	// Bytes as text: "B", "K", "M" or "G" with two decimals.
	public String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// Thresholds are powers of 1024: 1536 bytes gives 1.50K, and 3145728 gives 3.00M.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		}
		return df.format((double) size / 1073741824) + "G";
	}
}
