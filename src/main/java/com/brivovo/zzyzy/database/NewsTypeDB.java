/*
 * Keeps a local SQLite copy of news channels in step with the server and serves channel lists to
 * the rest of the app. Two tables are used: news_type holds the full channel tree, with pid 0
 * marking top-level entries, and news_type_sub holds the subscribed channels ordered by typeorder.
 * initAllNewsType replaces news_type wholesale and then prunes subscriptions whose channel is no
 * longer in the incoming list. The query methods read either table into NewsType beans, and the
 * news_type readers prefix HttpUrlConfig.BASE_URL onto stored image and page paths. Every method
 * is static and shares one database handle, and read failures are logged and yield whatever list
 * was built so far.
 */
package com.brivovo.zzyzy.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivovo.zzyzy.bean.NewsType;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;

import java.util.ArrayList;

public class NewsTypeDB {
	/**
	 * Fetched once when the class loads and shared by every method. The transactions in
	 * initAllNewsType and initSubType run on this same handle, so any call made inside them joins
	 * their transaction.
	 */
	private static SQLiteDatabase sdb = DBUtil.getDb();

	/**
	 * Replaces all news_type rows with the given list in one transaction. Each failed insert is
	 * logged and clears the result, and the transaction commits only if every insert succeeded.
	 * Otherwise endTransaction rolls back the delete, the inserts and the pruning together, which
	 * leaves the previous rows in place.
	 */
	public static boolean initAllNewsType(ArrayList<NewsType> list) {
		boolean flag = true;
		sdb.beginTransaction();
		delAllNewsType();
		for (int i = 0; i < list.size(); i++) {
			NewsType nt = list.get(i);
			String sql = "insert INTO news_type(typeid,typename,pid,logoaddress,"
					+ "bgaddress,typeaddress,typeflag,typeurl) VALUES(?,?,?,?,?,?,?,?)";
			// 以字符串形式绑定，保留原先空值写成 'null' 的行为
			Object[] args = new Object[] { String.valueOf(nt.getTypeid()),
					String.valueOf(nt.getTypename()), String.valueOf(nt.getPid()),
					String.valueOf(nt.getLogoaddress()), String.valueOf(nt.getBgaddress()),
					String.valueOf(nt.getTypeaddress()), String.valueOf(nt.getTypeflag()),
					String.valueOf(nt.getTypeurl()) };
			try {
				sdb.execSQL(sql, args);
			} catch (SQLException e) {
				flag = false;
				e.printStackTrace();
			}
		}
		// Pruning runs inside the same transaction and before the commit, so a failed insert also
		// undoes any subscription removals. It compares against the incoming list, not against the
		// table.
		checkNewsTypeIsDelInServer(list);
		if (flag) {
			sdb.setTransactionSuccessful();
		}
		sdb.endTransaction();
		return flag;
	}

	/**
	 * 
	 * @param AllList
	 *            服务端获取到的所有频道列表
	 */
	public static boolean checkNewsTypeIsDelInServer(ArrayList<NewsType> AllList) {
		boolean flag = false;
		ArrayList<NewsType> subList = querySubNewsTypeList();
		// Removes each subscription whose typeid is absent from AllList from both tables. For
		// example, subscriptions 3 and 7 checked against a server list of 3 and 5 delete typeid 7
		// only. Cost is the number of subscriptions times the number of channels.
		for (int i = 0; i < subList.size(); i++) {
			boolean delflag = true;
			int subTypeId = subList.get(i).getTypeid();
			// An empty server list skips removal entirely, so an empty response never wipes the
			// subscriptions.
			if (AllList.size() > 0) {
				for (int j = 0; j < AllList.size(); j++) {
					int allTypeId = AllList.get(j).getTypeid();
					if (subTypeId == allTypeId)
						delflag = false;
				}
				if (delflag) {
					delSub(subTypeId);
					delNewsTypeById(subTypeId);
				}
			}
		}
		return flag;
	}

	/**
	 * Reads every subscription row sorted by typeorder. bgaddress and pid are not read, and paths
	 * are returned as stored, with no BASE_URL prefix.
	 */
	public static ArrayList<NewsType> querySubNewsTypeList() {
		ArrayList<NewsType> subList = new ArrayList<NewsType>();
		String sql = "select * from news_type_sub order by typeorder";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			// The count-driven loop after moveToFirst visits each row once. A missing column makes
			// getColumnIndex return -1 and the read throw; the catch then returns the rows
			// gathered before the failure.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NewsType nt = new NewsType();
					nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
					nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
					nt.setTypeaddress(cursor.getString(cursor
							.getColumnIndex("typeaddress")));
					nt.setLogoaddress(cursor.getString(cursor
							.getColumnIndex("logoaddress")));
					nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
					nt.setSubid(cursor.getInt(cursor.getColumnIndex("subid")));
					nt.setTypeurl(cursor.getString(cursor.getColumnIndex("typeurl")));

					if (!(TextUtils.isEmpty(nt.getTypeurl()))) {
						if (nt.getTypeurl().contains("mms://")) {
							nt.setMmsradiostate(0);
						}
					}
					if (CacheUtil.mmsTypeid != -1) {
						if (nt.getTypeid() == CacheUtil.mmsTypeid) {
							nt.setMmsradiostate(1);
						}
					}
					subList.add(nt);
					cursor.moveToNext();
				}
				cursor.close();
				return subList;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subList;
	}

	/**
	 * 获取typeflag不大于2且没有typeurl的订阅频道列表
	 */
	public static ArrayList<NewsType> querySubNewsTypeDownloadList() {
		ArrayList<NewsType> subList = new ArrayList<NewsType>();
		// The typeurl test matches only the text 'null', which String.valueOf writes for a null
		// URL, or an empty string. A true SQL NULL compares as unknown and is left out. typeid 3
		// is excluded explicitly.
		String sql = "select * from news_type_sub where typeflag<="
				+ 2 + " and typeid<>3 and (typeurl='null' or typeurl='')";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NewsType nt = new NewsType();
					nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
					nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
					nt.setTypeaddress(cursor.getString(cursor
							.getColumnIndex("typeaddress")));
					nt.setLogoaddress(cursor.getString(cursor
							.getColumnIndex("logoaddress")));
					nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
					nt.setSubid(cursor.getInt(cursor.getColumnIndex("subid")));
					nt.setTypeurl(cursor.getString(cursor.getColumnIndex("typeurl")));
					subList.add(nt);
					cursor.moveToNext();
				}
				cursor.close();
				return subList;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subList;
	}

	/**
	 * 获取typeflag为2的栏目列表
	 */
	public static ArrayList<NewsType> queryJPTypeList() {
		ArrayList<NewsType> subList = new ArrayList<NewsType>();
		// Path columns get BASE_URL prepended, and a NULL column becomes BASE_URL followed by the
		// text null through Java string concatenation. The flag here is read from the row's own
		// subscriptionflag column, not from news_type_sub.
		String sql = "select * from news_type where typeflag=2";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NewsType nt = new NewsType();
					nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
					nt.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
					nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
					nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
					nt.setLogoaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("logoaddress")));
					nt.setTypeaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("typeaddress")));
					nt.setBgaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("bgaddress")));
					nt.setFalg(cursor.getInt(cursor.getColumnIndex("subscriptionflag")));
					nt.setTypeurl(cursor.getString(cursor.getColumnIndex("typeurl")));
					subList.add(nt);
					cursor.moveToNext();
				}
				cursor.close();
				return subList;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subList;
	}

	/**
	 * 获取一级栏目列表（typeflag不为5）
	 */
	public static ArrayList<NewsType> queryParnteTypeList() {
		ArrayList<NewsType> subList = new ArrayList<NewsType>();
		// pid 0 marks a top-level channel. Rows with typeflag 5 are read by queryParnteSJTypeList
		// instead, so the two queries split the top-level rows by typeflag.
		String sql = "select * from news_type where pid=0 and typeflag<>5";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NewsType nt = new NewsType();
					nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
					nt.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
					nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
					nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
					nt.setLogoaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("logoaddress")));
					nt.setTypeaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("typeaddress")));
					nt.setBgaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("bgaddress")));
					nt.setFalg(cursor.getInt(cursor.getColumnIndex("subscriptionflag")));
					nt.setTypeurl(cursor.getString(cursor.getColumnIndex("typeurl")));
					subList.add(nt);
					cursor.moveToNext();
				}
				cursor.close();
				return subList;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subList;
	}

	/**
	 * 获取typeflag为5的一级栏目列表
	 */
	public static ArrayList<NewsType> queryParnteSJTypeList() {
		ArrayList<NewsType> subList = new ArrayList<NewsType>();
		// Same mapping as queryParnteTypeList, limited to top-level rows with typeflag 5.
		String sql = "select * from news_type where pid=0 and typeflag=5";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NewsType nt = new NewsType();
					nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
					nt.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
					nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
					nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
					nt.setLogoaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("logoaddress")));
					nt.setTypeaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("typeaddress")));
					nt.setBgaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("bgaddress")));
					nt.setFalg(cursor.getInt(cursor.getColumnIndex("subscriptionflag")));
					nt.setTypeurl(cursor.getString(cursor.getColumnIndex("typeurl")));
					subList.add(nt);
					cursor.moveToNext();
				}
				cursor.close();
				return subList;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subList;
	}

	/**
	 * 获取二级栏目列表
	 */
	public static ArrayList<NewsType> queryTwoTypeList() {
		ArrayList<NewsType> subList = new ArrayList<NewsType>();
		// pid above 0 marks a second-level channel; typeflag 5 rows go to querySJTwoTypeList.
		String sql = "select * from news_type where pid>0 and typeflag<>5";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NewsType nt = new NewsType();
					nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
					nt.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
					nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
					nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
					nt.setLogoaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("logoaddress")));
					nt.setTypeaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("typeaddress")));
					nt.setBgaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("bgaddress")));
					nt.setTypeurl(cursor.getString(cursor.getColumnIndex("typeurl")));
					// Unlike the top-level queries, the flag comes from looking the typeid up in
					// news_type_sub, which costs one extra query per row.
					nt.setFalg(checkChannelIsChoose(nt.getTypeid()));
					subList.add(nt);
					cursor.moveToNext();
				}
				cursor.close();
				return subList;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subList;
	}

	public static ArrayList<NewsType> querySJTwoTypeList() {
		ArrayList<NewsType> subList = new ArrayList<NewsType>();
		// Counterpart of queryTwoTypeList for typeflag 5, with the flag likewise taken from
		// news_type_sub.
		String sql = "select * from news_type where pid>0 and typeflag=5";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NewsType nt = new NewsType();
					nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
					nt.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
					nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
					nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
					nt.setLogoaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("logoaddress")));
					nt.setTypeaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("typeaddress")));
					nt.setBgaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("bgaddress")));
					nt.setTypeurl(cursor.getString(cursor.getColumnIndex("typeurl")));
					nt.setFalg(checkChannelIsChoose(nt.getTypeid()));
					subList.add(nt);
					cursor.moveToNext();
				}
				cursor.close();
				return subList;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subList;
	}

	/**
	 * 检察频道是否被选择
	 * 
	 * @param typeid
	 * @return 已选择返回1，否则返回0
	 */
	public static int checkChannelIsChoose(int typeid) {
		// An error during the query is logged and reported as 0, the same value as not subscribed.
		int flag = 0;
		String sql = "select typeid from news_type_sub where typeid=" + typeid;
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			// More than one matching row still yields 1.
			if (cursor.getCount() > 0)
				flag = 1;
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取指定父栏目下的子栏目列表
	 * 
	 * @param pid
	 */
	public static ArrayList<NewsType> queryTypeListById(int pid) {
		ArrayList<NewsType> subList = new ArrayList<NewsType>();
		// There is no typeflag filter here, so typeflag 5 children are included; pid 0 returns the
		// top-level rows.
		String sql = "select * from news_type where pid=" + pid;
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NewsType nt = new NewsType();
					nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
					nt.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
					nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
					nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
					nt.setLogoaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("logoaddress")));
					nt.setTypeaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("typeaddress")));
					nt.setBgaddress(HttpUrlConfig.BASE_URL
							+ cursor.getString(cursor.getColumnIndex("bgaddress")));
					nt.setTypeurl(cursor.getString(cursor.getColumnIndex("typeurl")));
					nt.setFalg(checkChannelIsChoose(nt.getTypeid()));
					subList.add(nt);
					cursor.moveToNext();
				}
				cursor.close();
				return subList;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subList;
	}

	/**
	 * 获取我的新闻频道列表中最大order
	 */
	public static int querySubMaxOrder() {
		int maxOrder = 0;
		// The aggregate returns one row even when the table is empty. Its NULL value then reads as
		// 0 through getInt on Android, so the first subscription added gets typeorder 1.
		String sql = "select max(typeorder) as maxorder from news_type_sub";
		try {
			Cursor cursor = sdb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Runs once, because the aggregate yields a single row.
				for (int i = 0; i < cursor.getCount(); i++) {
					maxOrder = cursor.getInt(cursor.getColumnIndex("maxorder"));
					cursor.moveToNext();
				}
				cursor.close();
				return maxOrder;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxOrder;
	}

	/**
	 * 更新我的新闻频道列表
	 */
	public static boolean updateAllSub() {
		boolean flag = true;
		// These second-level entries carry BASE_URL-prefixed logo and address values, and those
		// prefixed values are what get written back into news_type_sub.
		ArrayList<NewsType> twoNewsTypeList = queryTwoTypeList();
		ArrayList<NewsType> subTypList = querySubNewsTypeList();
		// Every subscription is rewritten through addSub mode 1, including those with no matching
		// second-level channel, which are written back with their own values. Matching is by
		// typeid, and if several rows share an id, the last one wins.
		for (int i = 0; i < subTypList.size(); i++) {
			NewsType subType = subTypList.get(i);
			for (int j = 0; j < twoNewsTypeList.size(); j++) {
				if (subType.getTypeid() == twoNewsTypeList.get(j).getTypeid()) {
					subType.setTypename(twoNewsTypeList.get(j).getTypename());
					subType.setLogoaddress(twoNewsTypeList.get(j).getLogoaddress());
					subType.setTypeaddress(twoNewsTypeList.get(j).getTypeaddress());
					subType.setTypeurl(twoNewsTypeList.get(j).getTypeurl());
				}
			}
			addSub(subType, 1);
		}
		return flag;
	}

	/**
	 * 向我的新闻频道列表添加数据
	 * 
	 * @param nt
	 *            新闻频道
	 * @param updateType
	 *            0-表示新增；1-表示修改
	 */
	public static boolean addSub(NewsType nt, int updateType) {
		boolean flag = true;
		String sql = "";
		Object[] args = new Object[0];
		// Mode 0 appends the channel after the current maximum typeorder; for example, with orders
		// 1 to 4 present, it gets 5.
		if (updateType == 0) {
			int maxOrder = querySubMaxOrder() + 1;
			sql = "insert into news_type_sub(typeid,typename,"
					+ "typeaddress,logoaddress,typeflag,subid,typeorder,typeurl) values(?,?,?,?,?,?,?,?)";
			// As in initAllNewsType, values are bound as strings, so a null name or URL is stored
			// as the text null.
			args = new Object[] { String.valueOf(nt.getTypeid()), String.valueOf(nt.getTypename()),
					String.valueOf(nt.getTypeaddress()), String.valueOf(nt.getLogoaddress()),
					String.valueOf(nt.getTypeflag()), String.valueOf(nt.getSubid()),
					String.valueOf(maxOrder), String.valueOf(nt.getTypeurl()) };
		} else if (updateType == 1) {
			// Mode 1 matches on typeid and changes only the name, addresses and URL; typeflag,
			// subid and typeorder keep their values.
			sql = "update news_type_sub set typename=?,"
					+ "typeaddress=?,logoaddress=?,"
					+ "typeurl=? where typeid=" + nt.getTypeid();
			args = new Object[] { String.valueOf(nt.getTypename()),
					String.valueOf(nt.getTypeaddress()), String.valueOf(nt.getLogoaddress()),
					String.valueOf(nt.getTypeurl()) };
		}
		// Failures are logged and reported as false. No transaction is opened here, so the
		// statement commits on its own unless a caller holds one.
		try {
			sdb.execSQL(sql, args);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Removes the subscription row only; the channel stays in news_type.
	 */
	public static boolean delSub(int typeid) {
		boolean flag = true;
		String sql = "delete from news_type_sub where typeid=" + typeid;
		try {
			sdb.execSQL(sql);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Removes the channel from news_type only; checkNewsTypeIsDelInServer pairs it with delSub.
	 */
	public static boolean delNewsTypeById(int typeid) {
		boolean flag = true;
		String sql = "delete from news_type where typeid=" + typeid;
		try {
			sdb.execSQL(sql);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Empties news_type. Inside initAllNewsType this runs within the transaction, so the rows come
	 * back if the refill fails.
	 */
	public static boolean delAllNewsType() {
		boolean flag = true;
		String sql = "delete from news_type";
		try {
			sdb.execSQL(sql);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Resets the built-in subscriptions in one transaction. Rows with typeid 6, 7 and 8 are
	 * deleted, and five fixed channels are written with typeorder 4 to 8. A failing statement
	 * skips the rest and rolls everything back.
	 */
	public static boolean initSubType() {
		boolean flag = true;
		sdb.beginTransaction();
		String delsql = "delete from news_type_sub where typeid in(6,7,8)";
		// VALUES without a column list fills columns in table order, so these rows depend on the
		// column layout of news_type_sub. REPLACE overwrites a row that clashes on a unique key
		// instead of failing.
		String sql1 = "REPLACE INTO news_type_sub VALUES (127, '掌上中原', 'http://203.0.113.1//upload/1401257746456.png', 'http://203.0.113.1//upload/1401436558120.png', 1, 0, 6,NULL)";
		String sql2 = "REPLACE INTO news_type_sub VALUES (138, '掌上医生', 'http://203.0.113.1//upload/1402366025563.png', 'http://203.0.113.1//upload/1402366088718.png', 1, 0, 7, NULL)";
		String sql3 = "REPLACE INTO news_type_sub VALUES (208, '郑州日报', 'http://203.0.113.1//upload/1404198916198.png', 'http://203.0.113.1//upload/1404198916194.png', 1, 0, 4, NULL)";
		String sql4 = "REPLACE INTO news_type_sub VALUES (209, '郑州晚报', 'http://203.0.113.1//upload/1404198998366.png', 'http://203.0.113.1//upload/1404198998362.png', 1, 0, 5, NULL)";
		String sql5 = "REPLACE INTO news_type_sub VALUES (213, '郑州人才', 'http://203.0.113.1//upload/1406885921056.png', 'http://203.0.113.1//upload/1407124633555.png', 1, 0, 8, NULL)";
		try {
			sdb.execSQL(delsql);
			sdb.execSQL(sql1);
			sdb.execSQL(sql2);
			sdb.execSQL(sql3);
			sdb.execSQL(sql4);
			sdb.execSQL(sql5);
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

}
