/*
 * Keeps one shared SQLite handle, opened lazily, and on first run seeds that same file from a
 * bundled asset. initDB writes the file that getDb opens, so the copy should happen before the
 * first getDb call, and NewsDB makes that call as soon as it is loaded.
 */
package com.brivovo.zzyzy.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.zzyzy.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtil {

	static final String dbPath = "/data/data/com.brivovo.zzyzy/databases/news.sqlite";

	private static SQLiteDatabase database = null;

	public synchronized static SQLiteDatabase getDb() {
		try {
			// The handle is opened once and then reused; if opening throws, the field stays null,
			// null is returned, and the next call tries again.
			if (database == null) {
				database = SQLiteDatabase
						.openOrCreateDatabase(dbPath, null);
			} else {
				return database;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}

	/**
	 * 初始化数据库：首次运行时从assets复制数据库文件
	 * @param activity
	 * @return
	 */
	public static boolean initDB(Activity activity) {
		String DB_PATH = "/data/data/com.brivovo.zzyzy/databases/";
		String DB_NAME = "news.sqlite";
		boolean falg = true;
		// The copy runs whenever the setting reads 0, which is also its value when the key is
		// absent; any other value skips the copy and returns true.
		if (MyApplication.yzy_setting_config.getInt("sqliteState", 0) == 0) {
			File f = new File(DB_PATH);
			if (!f.exists()) {
				f.mkdirs();
			}
			try {
				InputStream is = activity.getBaseContext().getAssets()
						.open(DB_NAME);
				OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);

				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
				os.close();
				is.close();
			} catch (Exception e) {
				falg = false;
				e.printStackTrace();
			}
		}
		return falg;
	}
}
