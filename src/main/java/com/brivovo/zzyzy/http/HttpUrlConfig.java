/*
 * Holds the server base address and every endpoint address as public static strings. All of them
 * are built once, when the class is first loaded, by appending a name to BASE_URL.
 */
package com.brivovo.zzyzy.http;

/**
 * 服务器地址配置。BASE_URL comes from the system property yzy.server (default this machine), so
 * every run points at the server on this machine. Each endpoint below is BASE_URL + its own name;
 * every call posts a UTF-8 JSON body through YzyHttpClient.
 */
public class HttpUrlConfig {

	/**
	 * Read once at class load. Because each address below is concatenated at that moment,
	 * assigning BASE_URL later does not move photoDir or the endpoints. It must end with a slash,
	 * since the names are appended with no separator; without one, login would run straight on
	 * from the port number.
	 */
	public static String BASE_URL = System.getProperty("yzy.server", "http://127.0.0.1:8080/");
	// 图片目录: relative picture paths from the server are appended to this
	public static String photoDir = BASE_URL + "photos/";

	// Share-client ids for the social share service. No key ships with the app.
	public static String sinaAppKey = "YOUR_SINA_APP_KEY";
	public static String weixinAppKey = "YOUR_WEIXIN_APP_KEY";

	/**
	 * Every endpoint is a public non-final field, so any code may reassign one; each is the base
	 * plus exactly its own field name.
	 */
	public static String addActivityPicRela = BASE_URL + "addActivityPicRela";
	public static String addBusinessDiscussInfo = BASE_URL + "addBusinessDiscussInfo";
	public static String addChannelLogsInfo = BASE_URL + "addChannelLogsInfo";
	public static String addNewsDiscussInfo = BASE_URL + "addNewsDiscussInfo";
	public static String addNewsLogsInfo = BASE_URL + "addNewsLogsInfo";
	public static String addUseInfoBack = BASE_URL + "addUseInfoBack";
	public static String addUser = BASE_URL + "addUser";
	public static String deleteNewsPraiseRela = BASE_URL + "deleteNewsPraiseRela";
	public static String deleteSubscribeNewsType = BASE_URL + "deleteSubscribeNewsType";
	public static String deleteUserNewsRela = BASE_URL + "deleteUserNewsRela";
	public static String getBusinessByTypeId = BASE_URL + "getBusinessByTypeId";
	public static String login = BASE_URL + "login";
	public static String newsDiscussList = BASE_URL + "newsDiscussList";
	public static String newsList = BASE_URL + "newsList";
	public static String newsTypeList = BASE_URL + "newsTypeList";
	public static String otherLogin = BASE_URL + "otherLogin";
	public static String photosNewsList = BASE_URL + "photosNewsList";
	public static String queryAppList = BASE_URL + "queryAppList";
	public static String queryBusinessDiscussList = BASE_URL + "queryBusinessDiscussList";
	public static String queryChannelByNewest = BASE_URL + "queryChannelByNewest";
	public static String queryCoverListByNewest = BASE_URL + "queryCoverListByNewest";
	public static String queryNewsInfoById = BASE_URL + "queryNewsInfoById";
	public static String saveNewsPraiseRela = BASE_URL + "saveNewsPraiseRela";
	public static String saveNewsTypeLogs = BASE_URL + "saveNewsTypeLogs";
	public static String saveSubscribeNewsType = BASE_URL + "saveSubscribeNewsType";
	public static String saveUserNewsRela = BASE_URL + "saveUserNewsRela";
	public static String userNewsRelaList = BASE_URL + "userNewsRelaList";

	// Page paths that the callers themselves append to BASE_URL (share links, GET).
	public static String queryNewsStringById = "queryNewsStringById";
	public static String getAppLoadAddress = "getAppLoadAddress";
	public static String getAppAddressByPhonetype = "getAppAddressByPhonetype";
}
