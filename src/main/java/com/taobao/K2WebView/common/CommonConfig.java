/*
 * Holds static settings that the rest of the package reads: the log switches, the run mode, the
 * channel id, the app key, the request TTID, the video config path and the player type. Each value
 * is a plain static field with a getter and setter, and nothing is synchronized. The static block
 * runs initPlayerType once, when the class is first loaded, so the player type is already read
 * from the system and limited to 1 or 2 before any getter runs. LDebug and VideoLog read isOpenLog
 * and isOpenVideoLog on every call, so a change to either flag applies from the next log call.
 */
package com.taobao.K2WebView.common;

import android.util.Log;

public class CommonConfig {
	private static final String TAG = "CommonConfig";
	//========================
	public static final String NEWACTIVITY_EVENT="newactivity_event"; //事件前缀
	public static final String NEWACTIVITY_H5EVENT="newActivity_H5Event"; //事件前缀
	
	//========================
	public static String mMTop_TTID = "123@tvnewactivity_yunos_1.0.0";
	public static String mDeviceMedia;
	
	//========================
	// channelId
	public static String CHANNELID_MAGICBOX = "magicbox"; //魔盒 
	public static String CHANNELID_YTJ_LM = "ytj-lm"; //LM
	//========================
	//====配置MTOP数据源=============================================================
	
	//====初始化日志配置=============================================================
	public static RunMode runMode=RunMode.RELEASE;//默认开启线上模式
	private static String mCurrentAppKey;
	private static boolean mIsOpenLog = false;
	private static boolean mIsOpenThirdLog = false;
	
	/**
	 * Separate from runMode: setTestMode does not change runMode, and isTestEnv does not read this
	 * flag.
	 */
	private static boolean mIsTestMode = false;   //测试模式
	
	/**
	 * Video logging starts on, while mIsOpenLog starts off, so VideoLog prints from the start but
	 * LDebug stays silent until setOpenLog(true).
	 */
	private static boolean mbOpenVideoLog = true;
	private static boolean mbMagicBox = true;
	
	private static String mVideoSystemConfigName = "/system/media/yingshi/yingshi_performance_config.json";
	/**
	 * The static block below replaces this default.
	 */
	private static int mPlayerType = 1;
	
	private static String mChannelId = CHANNELID_MAGICBOX;
	
	/**
	 * Any system value other than 1 or 2 falls back to 1. For example, 0 or 5 becomes 1, while 2
	 * is kept.
	 */
	public static void initPlayerType() {
    	mPlayerType = VideoHelper.getSystemPlayerType();
        switch(mPlayerType) {
        case 1:
        case 2:
            break;
        default:
            mPlayerType = 1;
            break;
        }
        Log.i(TAG, ".initPlayerType mPlayerType="+mPlayerType);
    }
	static{
    	initPlayerType();
    }
	
	public static boolean isTestMode(){
		return mIsTestMode;
	}
	/**
	 * 设置是否为测试模式
	 * @param bTestMode
	 */
	public static void setTestMode(boolean bTestMode){
		mIsTestMode = bTestMode;
	}
	public static boolean isOpenLog(){
		return mIsOpenLog;
	}
	public static void setOpenLog(boolean bflag){
		mIsOpenLog = bflag;
	}
	
	public static boolean isOpenThirdLog(){
		return mIsOpenThirdLog;
	}
	public static void setOpenThirdLog(boolean bflag){
		mIsOpenThirdLog = bflag;
	}
	
	public static boolean isTestEnv(){
		if(runMode==RunMode.TEST){
			return true;
		}
		return false;
	}
    
	public static boolean isPreReleaseEnv(){
		if(runMode==RunMode.PRE_RELEASE){
			return true;
		}
		return false;
	}
    
	public static boolean isReleaseEnv(){
		if(runMode==RunMode.RELEASE){
			return true;
		}
		return false;
	}
	
	public static boolean isOpenVideoLog() {
		return mbOpenVideoLog;
	}

	public static void setOpenVideoLog(boolean bOpenVideoLog) {
		CommonConfig.mbOpenVideoLog = bOpenVideoLog;
	}

	public static boolean isMagicBox() {
		return mbMagicBox;
	}

	public static void setMagicBox(boolean bMagicBox) {
		CommonConfig.mbMagicBox = bMagicBox;
	}

	
	public static String getChannelId() {
		return mChannelId;
	}

	/**
	 * Takes any string, including null, and does not check it against the CHANNELID constants.
	 */
	public static void setChannelId(String channelId) {
		CommonConfig.mChannelId = channelId;
	}


	public static String getMTopTTID() {
		return mMTop_TTID;
	}

	public static void setMTopTTID(String ttid) {
		CommonConfig.mMTop_TTID = ttid;
	}
	
	//====初始化日志配置=============================================================

	public static String getCurrentAppKey() {
		return mCurrentAppKey;
	}
	
	public static void setCurrentAppKey(String appKey) {
		CommonConfig.mCurrentAppKey = appKey;
	}
    
	//====播放器类型定义==============================================================
	
    public static String getVideoSystemConfigName() {
		return mVideoSystemConfigName;
	}

	public static void setVideoSystemConfigName(String videoSystemConfigName) {
		CommonConfig.mVideoSystemConfigName = videoSystemConfigName;
	}
	

	
    public static int getPlayerType() {
		return mPlayerType;
	}

	/**
	 * Unlike initPlayerType, this does not limit the value, so a value such as 3 is stored as
	 * given.
	 */
	public static void setPlayerType(int playerType) {
		CommonConfig.mPlayerType = playerType;
	}
	
	//====播放器类型定义==============================================================
	
}
