/*
 * Stores news, their pictures and photo entries in the tables news, pics and photos_news through
 * the single handle DBUtil keeps. The save methods use REPLACE, so saving an existing row again
 * overwrites it. saveNews first reads the stored row so that it can put back its states
 * afterwards, then writes a pics row for each picture and starts a background save of each image
 * to local storage. Query methods map cursor rows onto beans; the list queries also load each
 * item's pictures and take the first one as the thumbnail. Failures print a stack trace and give
 * false, an empty list or null instead of throwing.
 */
package com.brivovo.zzyzy.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.zzyzy.bean.News;
import com.brivovo.zzyzy.bean.NewsPhoto;
import com.brivovo.zzyzy.bean.PhotoNews;
import com.brivovo.zzyzy.util.ImageDowloadUtil;
import com.brivovo.zzyzy.util.TimeUtil;

import java.util.ArrayList;

public class NewsDB {
	/**
	 * Resolved once when the class loads, so every method here shares the same handle.
	 */
	private static SQLiteDatabase sdb = DBUtil.getDb();

	/**
	 * 按类型删除现实缓存
	 * 
	 * @param flag
	 * @return
	 */
	public static boolean chearMoveNews(int flag) {
		boolean myflag = true;
		// Removes only the rows whose flag matches; entries under other flag values keep their
		// cache.
		String sql1 = "delete from photos_news where flag=" + flag;
		try {
			sdb.execSQL(sql1);
		} catch (SQLException e) {
			myflag = false;
			e.printStackTrace();
		}
		return myflag;
	}

	/**
	 * 按类型查询视频条表
	 * 
	 * @param flag
	 * @return
	 */
	public static ArrayList<PhotoNews> queryMoveNewsList(int flag) {
		ArrayList<PhotoNews> newsList = new ArrayList<PhotoNews>();
		// Returns the newest entries first by photosid; a flag with no rows yields an empty list,
		// not null.
		String sql = "select * from photos_news where flag="
				+ flag + " order by photosid desc";

		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The loop visits exactly getCount rows and moves the cursor forward at the end of
				// each pass.
				for (int i = 0; i < cursor.getCount(); i++) {
					PhotoNews news = new PhotoNews();
					news.setPhotosid(cursor.getInt(cursor
							.getColumnIndex("photosid")));
					news.setPhotosdesc(cursor.getString(cursor
							.getColumnIndex("photosdesc")));
					news.setPhotoaddress(cursor.getString(cursor
							.getColumnIndex("photoaddress")));
					news.setRelaid(cursor.getInt(cursor.getColumnIndex("relaid")));
					news.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
					news.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
					news.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
					newsList.add(news);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}

	/**
	 * 保存视频图片条目
	 * 
	 * @param pn
	 */
	public static boolean saveMoveNews(PhotoNews pn) {
		boolean flag = true;
		// Keeps the text after the last slash, so x/y/a.jpg gives a.jpg; with no slash,
		// lastIndexOf gives -1 and the whole address is kept.
		String fileName = pn.getPhotoaddress().substring(
				pn.getPhotoaddress().lastIndexOf("/") + 1,
				pn.getPhotoaddress().length());

		// The stored address points at the local copy, while the remote address in pn is what goes
		// to saveBmpToSd below.
		String photoaddress = "file:///mnt/sdcard/yzyfile/" + fileName;
		// REPLACE overwrites any existing row that clashes on a unique key instead of failing.
		String sql = "REPLACE INTO photos_news(photosid,photoaddress,relaid,typeid,photosdesc,createtime,flag) VALUES(?,?,?,?,?,?,?)";
		try {
			sdb.execSQL(sql, new Object[] {
					String.valueOf(pn.getPhotosid()),
					photoaddress,
					pn.getRelaid(),
					pn.getTypeid(),
					String.valueOf(pn.getPhotosdesc()),
					String.valueOf(pn.getCreatetime()),
					pn.getFlag() });
			// Runs on the calling thread after the row is written; only an SQLException turns the
			// result false.
			new ImageDowloadUtil().saveBmpToSd(pn.getPhotoaddress(), fileName);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Because REPLACE deletes the clashing row before inserting, columns not listed here fall back to
	 * their default when an existing news row is saved again, so its collectionstate is read first and
	 * written back, as is its goodstate, which a downloaded copy does not carry.
	 */
	public static boolean saveNews(News news) {
		boolean flag = true;
		// 添加头条及插图
		String sql = "REPLACE INTO news(newsid,title,subtitle,content,source,sourceaddress,goodstate,channelid,publishdate) VALUES(?,?,?,?,?,?,?,?,?)";
		try {
			// Must be read before the REPLACE, since afterwards the old states are gone; it is
			// null when no row with this id exists.
			News saved = queryNewsById(news.getNewid());
			sdb.execSQL(sql, new Object[] {
					String.valueOf(news.getNewid()),
					String.valueOf(news.getTitle()),
					String.valueOf(news.getSubtilte()),
					String.valueOf(news.getContent()),
					String.valueOf(news.getSource()),
					String.valueOf(news.getSourceaddress()),
					news.getGoodstate(),
					news.getNewstypeId(),
					news.getPublishdate() });
			// Runs only for an existing row; a new row keeps the goodstate just written and the
			// table's default collectionstate.
			if (saved != null) {
				updateNewsCollectionState(saved.getCollectionstate(), news.getNewid());
				updateNewsGoodState(saved.getGoodstate(), news.getNewid());
			}
			ArrayList<NewsPhoto> newsPhotos = news.getNewsPhotos();
			if (newsPhotos != null) {
				for (int i = 0; i < newsPhotos.size(); i++) {
					NewsPhoto np = newsPhotos.get(i);
					final String compressionaddress = np.getAddress();
					// Pictures with an empty address are skipped and get no pics row.
					if (compressionaddress.length() > 0) {
						final String picName = compressionaddress.substring(
								compressionaddress.lastIndexOf("/") + 1,
								compressionaddress.length());
						// Each image is saved on its own thread, so saveNews returns without
						// waiting and the local file may not exist yet when the row is read.
						new Thread() {
							@Override
							public void run() {
								new ImageDowloadUtil().saveBmpToSd(
										compressionaddress, picName);

							}
						}.start();
						// The pics row records the local path built from the same file name that
						// is handed to saveBmpToSd.
						np.setCompressionaddress("file:///mnt/sdcard/yzyfile/"
								+ picName);
						// savePic catches its own SQLException, so a failed picture row does not
						// change the result of saveNews.
						savePic(np);
					}
				}
			}

		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Writes one pics row exactly as given; String.valueOf turns a null text field into the string
	 * "null", so compressionaddress should be set before this call.
	 */
	public static boolean savePic(NewsPhoto np) {
		boolean flag = true;
		// 插图表
		String sql = "REPLACE INTO pics(picid,picdesc,address,newsid,picorder,compressionaddress) VALUES(?,?,?,?,?,?)";
		try {
			sdb.execSQL(sql, new Object[] {
					np.getPicid(),
					String.valueOf(np.getPicdesc()),
					String.valueOf(np.getAddress()),
					np.getNewid(),
					np.getOrder(),
					String.valueOf(np.getCompressionaddress()) });

		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 更新必得地-gooodstate
	 * 
	 * @param goodState
	 * @param newsId
	 * @return
	 */
	public static boolean updateNewsGoodState(int goodState, int newsId) {
		boolean flag = true;
		// Affects every row with this newsid; when no row matches, the update is not an error and
		// the method still returns true.
		String sql = "update news set goodstate=" + goodState
				+ " where newsid=" + newsId;
		try {
			sdb.execSQL(sql);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 更新收藏必得-collectionstate
	 * 
	 * @param collectionState
	 * @param newsId
	 * @return
	 */
	public static boolean updateNewsCollectionState(int collectionState,
			int newsId) {
		boolean flag = true;
		String sql = "update news set collectionstate=" + collectionState
				+ " where newsid=" + newsId;
		try {
			sdb.execSQL(sql);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 根据Id查询新闻
	 * 
	 * @param newsId
	 */
	public static News queryNewsById(int newsId) {
		News news = null;
		// With no match, news stays null; if several rows shared the id, only the last one read
		// would be kept.
		String sql = "select * from news where newsid=" + newsId;
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					news = new News();
					news.setNewid(cursor.getInt(cursor.getColumnIndex("newsid")));
					news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					news.setSubtilte(cursor.getString(cursor
							.getColumnIndex("subtitle")));
					news.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					news.setSource(cursor.getString(cursor
							.getColumnIndex("source")));
					news.setSourceaddress(cursor.getString(cursor
							.getColumnIndex("sourceaddress")));
					news.setGoodstate(cursor.getInt(cursor
							.getColumnIndex("goodstate")));
					news.setNewstypeId(cursor.getInt(cursor
							.getColumnIndex("channelid")));
					news.setCollectionstate(cursor.getInt(cursor
							.getColumnIndex("collectionstate")));
					// Each call to this method also runs one pics query to load the pictures.
					news.setNewsPhotos(queryNewsPhotos(news.getNewid()));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return news;
	}

	/**
	 * 查询新闻列表
	 * 
	 * @param start
	 * @param num
	 * @param typeid
	 */
	public static ArrayList<News> queryNewsList(int start, int num, int typeid) {
		ArrayList<News> newsList = new ArrayList<News>();
		// Pages by offset: start 20 and num 10 return rows 21 to 30 of the channel, newest first.
		String sql = "select * from news where channelid="
				+ typeid
				+ " order by publishdate desc Limit " + num + " Offset " + start;
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					News news = new News();
					news.setNewid(cursor.getInt(cursor.getColumnIndex("newsid")));
					news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					news.setSubtilte(cursor.getString(cursor
							.getColumnIndex("subtitle")));
					news.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					news.setSource(cursor.getString(cursor
							.getColumnIndex("source")));
					// A source stored as the text "null", which String.valueOf writes for a null
					// field in saveNews, is shown as empty.
					if ("null".equals(news.getSource())) {
						news.setSource("");
					}
					news.setSourceaddress(cursor.getString(cursor
							.getColumnIndex("sourceaddress")));
					news.setGoodstate(cursor.getInt(cursor
							.getColumnIndex("goodstate")));
					news.setCollectionstate(cursor.getInt(cursor
							.getColumnIndex("collectionstate")));
					news.setPublishdate(cursor.getLong(cursor
							.getColumnIndex("publishdate")));
					news.setTime(TimeUtil.converTime(news.getPublishdate()));
					news.setNewsPhotos(queryNewsPhotos(news.getNewid()));
					// The thumbnail is the local path of the first pics row in query order; with
					// no pictures it is an empty string, not null.
					if (news.getNewsPhotos().size() > 0) {
						news.setPicUrl(news.getNewsPhotos().get(0)
								.getCompressionaddress());
					} else {
						news.setPicUrl("");
					}

					newsList.add(news);
					cursor.moveToNext();
				}
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}


	/**
	 * 查询收藏新闻列表
	 * 
	 * @param start
	 * @param num
	 */
	public static ArrayList<News> queryCollectionNewsList(int start, int num) {
		ArrayList<News> newsList = new ArrayList<News>();
		// Only rows whose collectionstate is exactly 1 are listed, across all channels, and they
		// are paged the same way as in queryNewsList.
		String sql = "select * from news where collectionstate=1 order by publishdate desc Limit "
				+ num + " Offset " + start;
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					News news = new News();
					news.setNewid(cursor.getInt(cursor.getColumnIndex("newsid")));
					news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					news.setSubtilte(cursor.getString(cursor
							.getColumnIndex("subtitle")));
					news.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					news.setSource(cursor.getString(cursor
							.getColumnIndex("source")));
					if ("null".equals(news.getSource())) {
						news.setSource("");
					}
					news.setSourceaddress(cursor.getString(cursor
							.getColumnIndex("sourceaddress")));
					news.setGoodstate(cursor.getInt(cursor
							.getColumnIndex("goodstate")));
					news.setCollectionstate(cursor.getInt(cursor
							.getColumnIndex("collectionstate")));
					news.setPublishdate(cursor.getLong(cursor
							.getColumnIndex("publishdate")));
					news.setTime(TimeUtil.converTime(news.getPublishdate()));
					news.setNewsPhotos(queryNewsPhotos(news.getNewid()));
					if (news.getNewsPhotos().size() > 0) {
						news.setPicUrl(news.getNewsPhotos().get(0)
								.getCompressionaddress());
					} else {
						news.setPicUrl("");
					}

					newsList.add(news);
					cursor.moveToNext();
				}
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}


	
	/**
	 * 查询文章插图列表
	 * 
	 * @param newsId
	 */
	public static ArrayList<NewsPhoto> queryNewsPhotos(int newsId) {
		ArrayList<NewsPhoto> npList = new ArrayList<NewsPhoto>();
		// There is no ORDER BY, so rows come back in the order SQLite returns them, not sorted by
		// picorder.
		String sql = "select * from pics where newsid=" + newsId;
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NewsPhoto np = new NewsPhoto();
					np.setNewid(cursor.getInt(cursor.getColumnIndex("newsid")));
					np.setPicid(cursor.getInt(cursor.getColumnIndex("picid")));
					np.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					np.setPicdesc(cursor.getString(cursor.getColumnIndex("picdesc")));
					np.setCompressionaddress(cursor.getString(cursor
							.getColumnIndex("compressionaddress")));
					np.setOrder(cursor.getInt(cursor.getColumnIndex("picorder")));
					npList.add(np);
					cursor.moveToNext();
				}
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return npList;
	}

	/**
	 * 删除全部新闻、插图及图片新闻
	 * 
	 * @return
	 */
	public static boolean chearNews() {
		boolean flag = true;
		String sql1 = "delete from news";
		String sql2 = "delete from pics";
		String sql3 = "delete from photos_news";
		try {
			// All three deletes run in one transaction: if any of them throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back all three.
			sdb.beginTransaction();
			sdb.execSQL(sql1);
			sdb.execSQL(sql2);
			sdb.execSQL(sql3);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		if (flag) {
			sdb.setTransactionSuccessful();
		}
		sdb.endTransaction();
		return flag;
	}

	/**
	 * 压缩新闻、插图及图片新闻表
	 * 
	 * @return
	 */
	public static boolean VACUUMNews() {
		boolean flag = true;
		try {
			// VACUUM rebuilds the file to reclaim the space freed by deletes such as chearNews;
			// SQLite refuses to run it inside an open transaction.
			sdb.execSQL("VACUUM");
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
}
