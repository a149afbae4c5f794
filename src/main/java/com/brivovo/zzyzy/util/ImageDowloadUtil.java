/*
 * Saves pictures into one fixed folder on external storage, either by compressing a bitmap already
 * in hand or by downloading a URL. saveMyBitmap is static and adds .png to the name; saveBmpToSd
 * needs an instance and uses the file name as given.
 */
package com.brivovo.zzyzy.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

/**
 * 图片保存到SD卡的 /mnt/sdcard/yzyfile 目录（the folder that NewsDB stores as file:///mnt/sdcard/yzyfile/）
 */
public class ImageDowloadUtil {

	private static final String SAVE_DIR = "/mnt/sdcard/yzyfile/";

	// Writes the bitmap as <name>.png in the folder; true when written.
	public static boolean saveMyBitmap(Context context, String name, Bitmap bitmap) {
		try {
			new File(SAVE_DIR).mkdirs();
			FileOutputStream out = new FileOutputStream(SAVE_DIR + name + ".png");
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Downloads url into the folder as fileName. Called on the UI thread, the download runs on its
	 * own thread.
	 */
	public void saveBmpToSd(final String url, final String fileName) {
		// Android forbids network access on the main thread, so a call from it moves the download
		// to a new thread; from any other thread it runs inline and blocks the caller.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread() {
				@Override
				public void run() {
					download(url, fileName);
				}
			}.start();
		} else {
			download(url, fileName);
		}
	}

	private void download(String url, String fileName) {
		try {
			new File(SAVE_DIR).mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			// Bytes go to a .tmp file that is renamed only after the whole stream is written, so
			// the final name never shows a half-written file; on an error the .tmp file stays.
			File tmp = new File(SAVE_DIR + fileName + ".tmp");
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			tmp.renameTo(new File(SAVE_DIR + fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
