/*
 * Runs the settings screen: it shows cache size, app version, login name and skin-coloured icons,
 * routes taps to other screens, and handles sharing and self-update. At creation, initData reads
 * the channel code from an asset and posts it to the server, and the async reply fills version and
 * sends message 1 (or 0 on error) to handler. The handler compares the installed and server
 * versions to set isUpdate and show the red dot. A later tap on update leads through a dialog to
 * downloadApk. That enqueues a DownloadManager request and registers listeners, which call
 * queryDownloadStatus, then installAPK once the download succeeds and the signature matches.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovo.zzyzy.bean.Version;
import com.brivovo.zzyzy.database.NewsDB;
import com.brivovo.zzyzy.download.DownloadListMain;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.http.HttpUrlConfig;
import com.brivovo.zzyzy.http.YzyHttpClient;
import com.brivovo.zzyzy.util.AssetsUtil;
import com.brivovo.zzyzy.util.GetFileSizeUtil;
import com.brivovo.zzyzy.util.NetworkUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for settings, sharing and app self-update; onDestroy unregisters any download listeners
 * that downloadApk registered.
 */
public class SettingActivity extends BaseActivity{
	private ImageView setting_user_photo;
	private ImageView setting_update_tip;
	private TextView setting_app_version;
	private TextView setting_user_name;
	private TextView setting_cache_size;
	private RelativeLayout setting_cache_rl;
	private RelativeLayout setting_collect_rl;
	private RelativeLayout setting_use_info_back;
	private RelativeLayout setting_login;
	private ProgressDialog pd;
	private Handler handler;
	/**
	 * Formatted size of the cache folder, measured once in initData and shown by initUI.
	 */
	private String cache_size_Str="";
	private FrontiaSocialShare mSocialShare;
	/**
	 * One share payload is reused by both share targets; yzyShare overwrites its link each time it
	 * opens.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private Bitmap bm;
	
	/**
	 * Set only in downloadApk; queryDownloadStatus relies on it being set, which holds because its
	 * callers are registered after the assignment.
	 */
	private DownloadManager dowanloadmanager= null;
	private DownloadChangeObserver downloadObserver;
	/**
	 * Id of the most recent enqueue; each new download replaces it, and status queries look only
	 * at this id.
	 */
	private long lastDownloadId = 0;
	/**
	 * Starts at -1 so the first successful download id always differs and triggers one install.
	 */
	private long installedDownloadId = -1;//已启动安装的下载
	private static final String downloadPath = "content://downloads/my_downloads";
	/**
	 * Observed with descendants included, so any change to this app's download rows triggers a
	 * status query.
	 */
	public static final Uri CONTENT_URI = Uri.parse(downloadPath);
	/**
	 * Replaced by "yzy_<current millis>.apk" after each successful version check; it is both the
	 * download file name and the path installAPK later opens.
	 */
	private String apkName="豫头条最新新闻客户端";
	private String apkUpdateinfo="";//apk更新信息
	private String apkUrl="";//apk下载地址
	private String apkVersion="";//apk的版本信息
	/**
	 * Overwritten in initData with the text of the market.json asset, then sent as channelcode to
	 * the server and in the share link.
	 */
	private String marketcode = "yzygw_android";
	/**
	 * Null until the server reply parses fully; isUpdate becomes 1 only after it is set, so the
	 * update click can dereference it safely when isUpdate is 1.
	 */
	private Version version = null;//服务器最新的版本信息
	private int isUpdate = 0;// 0不需要更新,1需要更行
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The handler is bound to the main looper, so its messages run after onCreate returns, by
		// which time initUI has found setting_update_tip.
		handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(pd!=null){
					pd.dismiss();
				}
				// Message 0 comes from a non-200 reply, a failed request or an encoding error; the
				// red dot is hidden and isUpdate stays 0.
				if(msg.what==0){
					setting_update_tip.setVisibility(View.INVISIBLE);
				}else if(msg.what==1){//检查更新的。消息
					apkVersion=getVersionName();
					// Versions are compared as decimal numbers: installed "1.5" and server "1.6"
					// give 1.5 < 1.6, so the dot shows and isUpdate becomes 1; equal or lower
					// server versions change nothing.
					if(apkVersion.length() > 0 && version.getVersion().length() > 0){
						double apkVersionNum = Double.parseDouble(apkVersion);
						double apkServerVersionNum = Double.parseDouble(version.getVersion());
						if(apkVersionNum < apkServerVersionNum){//需要更新
							setting_update_tip.setVisibility(View.VISIBLE);
							isUpdate = 1;
						}
					}
				}
				return true;
			}
		});
		// Order matters: initData starts the version check and computes the cache size before
		// initUI shows them.
		initShare();
		initData();
		initUI();
	}
	
	/**
	 * apk更新的dialog
	 * 
	 */
	private void dowloadShow(){
		new AlertDialog.Builder(this)
		.setTitle("更新版本")
		.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both dialogs lead to the same download; they differ only in the message shown.
				downloadApk();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setMessage(apkUpdateinfo)
		.show();
	}
	
	/**
	 * 当前不是wife网络的dialog显示
	 * 
	 */
	private void wifeShow(){
		new AlertDialog.Builder(this)
		.setTitle("提醒")
		.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadApk();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setMessage("当前不是wife网络，是否下载！")
		.show();
	}
	
	//分享到的一些平台，初始化
	private void initShare(){
		// Configures the shared Frontia share object with client ids for each platform before any
		// share call.
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(this);
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),HttpUrlConfig.sinaAppKey);
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(),"YOUR_QQ_APP_ID");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(),"YOUR_QQ_APP_ID");
		mSocialShare.setClientName(FrontiaAuthorization.MediaType.BAIDU.toString(),"百度");
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),HttpUrlConfig.weixinAppKey);
		mImageContent.setTitle("豫头条安卓客户端");
		mImageContent.setContent("豫头条新闻客户端");
		mImageContent.setLinkUrl(HttpUrlConfig.BASE_URL+HttpUrlConfig.getAppLoadAddress);
		bm = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.ic_launcher);
		mImageContent.setImageData(bm);
	}
	//初始化数据资源
	private void initData(){
		cache_size_Str=getCacheSize();
		// The channel code must be read before checkVersion, because checkVersion puts it in the
		// request body.
		String makerCodeJson = getMaketCode(SettingActivity.this, "market.json");
		marketcode = makerCodeJson;
		checkVersion();
	}
	
	// 获取软件的版本号
	private String getVersionName() {
		// 获取packagemanager的实例
		String version = "1.0";
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
			int versionCode = packInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	@SuppressLint("NewApi")
	private String getCacheSize(){
		// Stays "0Mb" when storage is not mounted or measuring throws.
		String sizeStr="0Mb";
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){//判断手机SD卡
			// Only this fixed folder is measured, so the figure covers just the files stored
			// there.
			File yzycacheFile=new File("/mnt/sdcard/yzyfile");
			try {
				GetFileSizeUtil gu = GetFileSizeUtil.getInstance();
				sizeStr=gu.FormetFileSize(gu.getFileSize(yzycacheFile));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, "手机SD卡未加载！", Toast.LENGTH_SHORT).show();
		}
		

		return sizeStr;
	}
	
	//初始化UI资源
	private void initUI(){
		ImageView setting_icon_wd=(ImageView) findViewById(R.id.setting_icon_wd);
		// Picks the tab icon from the current skin name; any unknown skin falls back to wd_red.
		if("skyblue".equals(CacheUtil.skinColorString)){
			setting_icon_wd.setImageBitmap(ImageLoader.getInstance().loadImageSync(
					"drawable://" + R.drawable.wd_red));
		}else if("lightpink".equals(CacheUtil.skinColorString)){
			setting_icon_wd.setImageBitmap(ImageLoader.getInstance().loadImageSync(
					"drawable://" + R.drawable.wd_lightpink));
		}else if("red".equals(CacheUtil.skinColorString)){
			setting_icon_wd.setImageBitmap(ImageLoader.getInstance().loadImageSync(
					"drawable://" + R.drawable.wd_blue));
		}else if("gray_black".equals(CacheUtil.skinColorString)){
			setting_icon_wd.setImageBitmap(ImageLoader.getInstance().loadImageSync(
					"drawable://" + R.drawable.wd_gray_black));
		}else{
			setting_icon_wd.setImageBitmap(ImageLoader.getInstance().loadImageSync(
					"drawable://" + R.drawable.wd_red));
		}
		TextView setting_icon_wd_text=(TextView) findViewById(R.id.setting_icon_wd_text);
		setting_icon_wd_text.setTextColor(CacheUtil.skinColorInt);
		
		setting_login=(RelativeLayout) findViewById(R.id.setting_login);
		setting_login.setBackgroundColor(CacheUtil.skinColorInt);
		setting_user_photo=(ImageView) findViewById(R.id.setting_user_photo);
		setting_user_name=(TextView) findViewById(R.id.setting_user_name);
		// A userid of 0 is treated as not logged in and shows the login prompt.
		if(CacheUtil.userid == 0){
			setting_user_name.setText("登录体验更多功能");
		}else{
			setting_user_name.setText(CacheUtil.userName);
		}
		setting_cache_size=(TextView) findViewById(R.id.setting_cache_size);
		setting_cache_size.setText("当前共有缓存"+cache_size_Str);
		setting_cache_rl=(RelativeLayout) findViewById(R.id.setting_cache_rl);
		//更新图标
		setting_update_tip = (ImageView) findViewById(R.id.setting_update_tip);
		setting_app_version = (TextView) findViewById(R.id.setting_app_version);
		// The label uses the same version string that the update check compares against the
		// server.
		setting_app_version.setText("当前版本v"+getVersionName());
	}
	
	//清除缓存数据
	private void cleanCacheData(){
		new AlertDialog.Builder(this).setTitle("提示")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On confirm, clears ImageLoader's disk cache and the news table, then vacuums the
				// database to shrink the file.
				ImageLoader.getInstance().clearDiscCache();
				NewsDB.chearNews();
				NewsDB.VACUUMNews();
				// The label is reset to zero directly rather than measured again.
				setting_cache_size.setText("当前共有缓存0M");
				Toast.makeText(SettingActivity.this, "已清除所有已过期的缓存", Toast.LENGTH_SHORT).show();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setMessage("确定要清除所有缓存?").show();
	}
	//分享app
	private void yzyShare() {
		// Rebuilds the link with the current channel code so shared downloads carry this build's
		// channel.
		mImageContent.setLinkUrl(HttpUrlConfig.BASE_URL+HttpUrlConfig.getAppAddressByPhonetype+"?channelcode="+marketcode);
		final String[] provinces = {"推荐给新浪微博好友","推荐给微信朋友圈"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("推荐给好友");
		builder.setItems(provinces, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 shares to Sina Weibo and item 1 to the WeChat timeline; both use the same
				// payload and listener.
				if(which==0){
					sinaWeiboShare();
				}else if(which==1){
					weixinShare();
				}
			}
		});
		builder.create().show();
        
	}
	//微信分享
	private void weixinShare(){
		mSocialShare.share(mImageContent,FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),new ShareListener(),true);
	}
	//新浪微博分享
	private void sinaWeiboShare(){
		mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.SINAWEIBO.toString(),new ShareListener(), true);
	}
	/**
	 * Shared click handler that dispatches on the view id. Branches that call finish() also remove
	 * this screen from the back stack.
	 */
	public void setingAllClick(View v){
		int id=v.getId();
		switch (id) {
		case R.id.setting_login://登录按钮的点击
			// A non-empty userName means someone is logged in, so the login screen is not opened
			// again.
			if(!"".equals(CacheUtil.userName)){
				setting_user_name.setText(CacheUtil.userName);
				Toast.makeText(SettingActivity.this, "你已登录，无需再次登录了!", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.setting_collect_rl://我的收藏
			Intent intent=new Intent(this,RecommendActivity.class);
			startActivity(intent);
			
			break;
		case R.id.setting_download_rl://我的下载
			Intent download_intent=new Intent(this,DownloadListMain.class);
			startActivity(download_intent);
			finish();
			break;
		case R.id.setting_cache_rl://清除缓存
			cleanCacheData();
			break;
		case R.id.setting_more://更多设置
			Intent more_intent=new Intent(this,SettingMoreActivity.class);
			startActivity(more_intent);
			break;
		case R.id.setting_share://应用分享
			yzyShare();
			break;
		case R.id.setting_use_info_back://使用反馈
			Intent use_info_intent=new Intent(this,UseInfoBackActivity.class);
			startActivity(use_info_intent);
			break;
		case R.id.setting_apps://应用列表
			Intent apps_intent=new Intent(this,SettingAppListActivity.class);
			startActivity(apps_intent);
			break;
		case R.id.setting_update://检查更新的。
			// isUpdate is 1 only after a successful check found a newer version. The address must
			// contain ".apk"; on Wi-Fi the update notes are shown, otherwise a mobile-data warning
			// is shown. Both confirm buttons call downloadApk.
			if(isUpdate == 1){//需要更新
				if(version.getApkAddress().contains(".apk")){
					if(NetworkUtils.isWifiConnected(this)){//wife网络下
						dowloadShow();
					}else{//2G，3G网络下
						wifeShow();
					}
				}else{
					Toast.makeText(this, "服务器APK包路径异常！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "已是最新版本！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_aboutus://关于
			intent=new Intent(this,AboutusActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.setting_icon_dy_ll:
			intent=new Intent(this,SubscriptionActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.setting_icon_tj_ll:
			intent=new Intent(this,RecommendTwoActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.setting_icon_fx_ll:
			intent=new Intent(this,BusinessOneList.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	
	/**
	 * 检查apk版本
	 */
	private void checkVersion(){
		// Request body is {"apkFlag":2,"channelcode":<marketcode>}, sent as UTF-8 bytes.
		JSONObject jsonObject = new JSONObject();		
		try {
			jsonObject.put("apkFlag", 2);
			jsonObject.put("channelcode", marketcode);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] bytes = jsonObject.toString().getBytes("utf-8");
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			YzyHttpClient.post(this, HttpUrlConfig.queryChannelByNewest, entity, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statecode, String arg0) {
					// A 200 reply fills version and the download fields, then sends message 1. A
					// JSON error sends no message, so isUpdate stays 0 and the dot is unchanged.
					if (statecode==200) {// 更新更新的小红点提醒信息
						try {
							JSONObject verObj = new JSONObject(arg0);
							version = new Version();
							version.setApkAddress(verObj.getString("apkAddress"));
							version.setApkFlag(verObj.getInt("apkFlag"));
							version.setChannelcode(verObj.getString("channelcode"));
							version.setChannelid(verObj.getInt("channelid"));
							version.setChannelname(verObj.getString("channelname"));
							version.setCreatetime(verObj.getLong("createdate"));
							version.setCreatetimeStr(verObj.getString("createdateStr"));
							version.setVersion(verObj.getString("nestversion"));
							version.setVersiondesc(verObj.getString("versiondesc"));
							apkUrl = version.getApkAddress();
							apkUpdateinfo = version.getVersiondesc();
							Long tsLong = System.currentTimeMillis();
							// The millisecond timestamp gives each check a fresh file name, so a
							// new download does not collide with an earlier APK in Downloads.
							apkName = "yzy_"+tsLong+".apk";
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						handler.sendEmptyMessage(0);
					}
				};
				@Override
				public void onFailure(Throwable arg0) {
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onFinish() {}
			});
		} catch (UnsupportedEncodingException e1) {
			handler.sendEmptyMessage(0);
			e1.printStackTrace();
		}
	}

	//分享接口
	private class ShareListener implements FrontiaSocialShareListener {
		@Override
		public void onSuccess() {
			Toast.makeText(SettingActivity.this, "恭喜你分享成功！", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFailure(int errCode, String errMsg) {
			Toast.makeText(SettingActivity.this, "分享失败，请重新分享！", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel() {
			Toast.makeText(SettingActivity.this, "分享取消！", Toast.LENGTH_SHORT).show();
		}	
	}
	/**
	 * 按下载路径安装应用程序
	 * @param fileString
	 */
	private void installAPK(String fileString) {
		File file=new File(fileString);
		// Nothing happens if the file is missing or its signers differ from this app's. Otherwise
		// the system installer is opened for it.
		if(file.exists() && hasSameSignatures(file)){
			Intent intent = new Intent();
			// A new task is used so the installer can start even when this method runs from a
			// download callback.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}
	
	/**
	 * 判断apk文件的签名是否与当前应用的签名一致
	 */
	private boolean hasSameSignatures(File file) {
		PackageManager pm = getPackageManager();
		// Reads the signers of the downloaded archive without installing it. A null or empty
		// result, as for an unparseable or unsigned file, returns false.
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (ownInfo.signatures == null) {
				return false;
			}
			// Signers are compared as sets, so order does not matter, but every signer must match
			// on both sides.
			return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@SuppressLint("NewApi")
	public void downloadApk(){
		dowanloadmanager = (DownloadManager)getSystemService((Context.DOWNLOAD_SERVICE));
		Uri uri=Uri.parse(apkUrl);
		
		File fileyzy=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// mkdir does nothing if the public Downloads folder already exists.
		fileyzy.mkdir();//创建下载文件存储路径，如果存在就不创建(此路径是系统共享的)
		
		// Allows mobile or Wi-Fi but not roaming, and saves to public Downloads under apkName.
		// installAPK later rebuilds that same path.
		DownloadManager.Request request=new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI)//设置下载网络,或者wf下载
				.setAllowedOverRoaming(false)//漫游时不下载
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName)//设置下载文件路径
				.setTitle(apkName);
		lastDownloadId=dowanloadmanager.enqueue(request);//开始下载
		// The first call registers the receiver and observer, which onDestroy unregisters; both lead
		// to queryDownloadStatus, so a finished download can reach installAPK from either one.
		if(downloadObserver != null){
			return;
		}
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		downloadObserver = new DownloadChangeObserver(null);
		getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
	}
	
	@Override
	protected void onDestroy() {
		// downloadObserver marks that registration happened; unregisterReceiver would throw if the
		// receiver had never been registered.
		if(downloadObserver != null){
			unregisterReceiver(receiver);
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
		super.onDestroy();
	}
	
	/**
	 * Created with a null handler, so onChange runs on a background thread while the broadcast
	 * receiver runs on the main thread.
	 */
	class DownloadChangeObserver extends ContentObserver{

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			queryDownloadStatus();	
		}
		
	}
	
	@SuppressLint("NewApi")
	private synchronized void queryDownloadStatus() {  
	    DownloadManager.Query query = new DownloadManager.Query();  
	    query.setFilterById(lastDownloadId);  
	    Cursor c = dowanloadmanager.query(query);  
	    // An empty cursor, such as after the download has been removed, does nothing beyond
	    // closing the cursor.
	    if(c != null && c.moveToFirst()) {  
	        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));  
	        int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);  
	        int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);  
	        int fileSizeIdx =  
	                c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);  
	        int bytesDLIdx =  
	                c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);  
	        String title = c.getString(titleIdx);  
	        int fileSize = c.getInt(fileSizeIdx);  
	        int bytesDL = c.getInt(bytesDLIdx);  
	        int reason = c.getInt(reasonIdx);  
	        StringBuilder sb = new StringBuilder();  
	        sb.append(title).append("\n");  
	        // Logs progress such as "Downloaded 1048576 / 5242880" on each change notice.
	        sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);  
	        Log.d("tag", sb.toString());  
	        // Display the status  
	        switch(status) {  
	            // Paused and pending fall through to running, so each only logs and waits for the
	            // next notice.
	            case DownloadManager.STATUS_PAUSED:  
	                Log.v("tag", "STATUS_PAUSED");  
	            case DownloadManager.STATUS_PENDING:  
	                Log.v("tag", "STATUS_PENDING");  
	            case DownloadManager.STATUS_RUNNING:  
	            	Log.v("tag", "STATUS_RUNNING");
	                // 正在下载，不做任何事情  
	                break;  
	            case DownloadManager.STATUS_SUCCESSFUL:  
	                // 完成  
	                Log.v("tag", "下载完成");  
	                // The broadcast and each change notice query again; the installer starts once
	                // per download.
	                if(installedDownloadId != lastDownloadId){
	                	installedDownloadId = lastDownloadId;
	                	installAPK(Environment.getExternalStoragePublicDirectory(
	        				Environment.DIRECTORY_DOWNLOADS)+"/"+apkName);
	                }
	                break;  
	            case DownloadManager.STATUS_FAILED:  
	                // 清除已下载的内容  
	            	Log.v("tag", "STATUS_FAILED");  
	                // A failed download is removed from DownloadManager; the user can start again
	                // from the update item.
	                dowanloadmanager.remove(lastDownloadId);  
	                break;  
	        }  
	    }  
	    if(c != null){
	        c.close();
	    }
	}  
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        // The broadcast's id is only logged; the query always uses lastDownloadId, so a
	        // completion for another download also re-checks the current one.
	        long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);  
	        Log.v("tag", downloadApkId+"");  
	        queryDownloadStatus();  
	    }  
	}; 
	
	//得到json中的渠道号
		private String getMaketCode(Context mContext,String fileName){
			return AssetsUtil.loadJSONFromAsset(mContext, fileName);
		}
	
}
