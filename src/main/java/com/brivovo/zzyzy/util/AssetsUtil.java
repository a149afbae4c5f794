/*
 * Reads one bundled asset file fully into a string, for example a JSON file.
 */
package com.brivovo.zzyzy.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.content.Context;

/**
 * 读取assets文件
 */
public class AssetsUtil {

	// The whole text of the asset (UTF-8), or "" when it cannot be read; never null.
	public static String loadJSONFromAsset(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies 4096 bytes at a time until read returns -1, so assets of any length are read
			// whole before being decoded as UTF-8.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
