/*
 * Holds the extra keys, operation codes and action names shared by the update service, its callers
 * and the install receiver. A caller starts AppUpdateService with an int extra under
 * KEY_OP_TYPE_STATUS set to one OP_TYPE_* code. It usually also passes a package name under
 * KEY_PACKAGENAME. The install receiver forwards install events under that same package key.
 */
package com.yunos.tv.newactivity;

public class AppUpdateDefine {
	public static final String ACTION_RUN_UPDATESERVICE="com.yunos.tv.newactivity.appUpdateNotify";
	
	/**
	 * Equals the fully qualified name of AppUpdateService in this package, so the service can be
	 * named by string.
	 */
	public static final String UPDATESERVICE_CLASSNAME="com.yunos.tv.newactivity.AppUpdateService";
	
	public static final String KEY_OP_TYPE_STATUS="serviceState";
	
	/**
	 * Codes 1 to 5 are matched one by one in AppUpdateService.onStartCommand. An absent extra
	 * reads as 0 and matches none of them, so that intent is ignored.
	 */
	public static final int OP_TYPE_STOPSERVICE=1;
	public static final int OP_TYPE_DOWNLOAD=2;
	public static final int OP_TYPE_CANCELDOWNLOAD=3;//取消下载更新，
	public static final int OP_TYPE_BACKKEYCANCELINSTALL=4;//back出安装界面,后取消的等待安装,
	public static final int OP_TYPE_WEBVIEWLOADFINISH=5;
	
	
	public static final String KEY_NOTIFY_TYPE="notifyType";//同步通知更新状态信息,日志信息
	public static final int NOTIFY_TYPE_STATUS=1;//同步通知更新状态信息
	public static final int NOTIFY_TYPE_UT=2;//同步通知日志信息
	
	public static final String KEY_CACHE_OPENURI="cacheRunData";//同步通知更新状态信息cache数据
	public static final String KEY_CACHE_UTDATA="cacheUTData";//同步通知日志信息cache数据
	
	
	
	public static final String KEY_CACHE_SELFUPDATESTATE="selfUpdateState";//同步通知更新状态信息
	
	public static final String KEY_CACHE_SELFUPDATE_NEWVERSION="selfUpdateNewVersion";
	public static final String KEY_CACHE_SELFUPDATE_ORGVERSION="selfUpdateOrgVersion";
	
	public static final String KEY_CACHE_FROMSOURCE="fromSource";
	
	
	public static final String KEY_PACKAGENAME="packageName";
	public static final String KEY_APPSIZE="appSize";
	public static final String KEY_APPPROGRESS="appProgress";
	public static final String KEY_APPSTATE="appState";
	
	public static final String ACTION_APPUPDATE_NOTIFY="com.yunos.tv.newactivity.updateNotifyReceive";
	
	public static final String USETYPE_INSTALL_APPSTOREAPI="appstoreAPI";
	public static final String USETYPE_INSTALL_APPSTOREURI="appstoreURI";
	public static final String USETYPE_INSTALL_NOTIFY="appstoreNotify";
	public static final String USETYPE_INSTALL_SYSTEM="systemInstall";
	public static final String USETYPE_MTOP_MTOPSDK="mtopsdk";
	public static final String USETYPE_MTOP_HTTPS="https";
	
	
	public static final int APPSTORE_SUPPORT_URIINSTALL_VER=2100206000;
	public static final int APPSTORE_SUPPORT_SILENCEINSTALL_VER=2101306000;//支持静默安装的应用市场版本号
}
