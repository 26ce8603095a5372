/*
 * Holds one shared, in-memory record of app update work in four collections: an ordered list of
 * package names waiting to download with no duplicates, a list of package names waiting to
 * install, a map from package name to AppUpdateStatus, and a map from lower-cased mTop API name to
 * AppInfoUpdateToUT. Callers reach it through getInstance and read or change these collections
 * through the methods here. Each per-package status query looks the name up in the status map,
 * passes the question to that AppUpdateStatus, and returns false when there is no entry or the
 * entry is null.
 */
package com.yunos.tv.newactivity.download;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.newactivity.common.APPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CacheUpdateInfos {
    private final static String TAG = "CacheUpdateInfos";

    /**
     * The holder class is initialised only on the first call, so the single instance is created
     * lazily and exactly once, and every caller shares the same collections.
     */
    public static CacheUpdateInfos getInstance(){
        return CacheUpdateInfosObj.getCacheUpdateInfosInstance();
    }

    private static class CacheUpdateInfosObj{
        private static CacheUpdateInfos mCacheUpdateInfos = new CacheUpdateInfos();

        public static CacheUpdateInfos getCacheUpdateInfosInstance() {
            return mCacheUpdateInfos;
        }
    }

	/**
	 * Kept in insertion order, and appendWaitDownloadApp skips names already present, so index 0
	 * is always the oldest pending download.
	 */
	private ArrayList<String> mWaitDownloadApp = new ArrayList<String>();
	//mCacheInstallApkInfo.key => packageId, value => AppUpdateStatus
	private HashMap<String, AppUpdateStatus> mCacheInstallApkInfo = new HashMap<String, AppUpdateStatus>();
	/**
	 * save packageName of apps waiting to be installed.
	 */
	private ArrayList<String> mCacheWaitInstallPackageName = new ArrayList<String>();

	/**
	 * save mTopApi+type.
	 */
	//mCacheMTopInvoke.key => mTopApi.toLowerCase(), value => AppInfoUpdateToUT object
	private HashMap<String, AppInfoUpdateToUT> mCacheMTopInvoke = new HashMap<String, AppInfoUpdateToUT>();

	/**
	 * Clears the download list, the status map and the install list, but leaves mCacheMTopInvoke
	 * as it is.
	 */
	public void resetAllUpdateData(){
		mWaitDownloadApp.clear();
		mCacheInstallApkInfo.clear();
		mCacheWaitInstallPackageName.clear();
	}

	/**
	 * 判断等待下载的列表是否为空
	 * @return boolean:
	 *  true: 表示没有需要下载的App
	 *  false: 表示存在需下载的App
	 */
	public boolean isEmptyCacheWaitDownloadApp(){
		return mWaitDownloadApp.isEmpty();
	}

	/**
	 * 检查“等待下载”的这个App是否已经在队列中
	 * @param packageName
	 * @return boolean <br/>true:  队列中，已经存在了<br/> false: 不在队列中，不存在
	 */
	public boolean isExistWaitDownloadApp(String packageName){
		return mWaitDownloadApp.contains(packageName);
	}

	/**
	 * 追加“等待下载”的App，如果原先已经添加过了，新追加的则不作处理
	 * @param packageName
	 */
    public void appendWaitDownloadApp(String packageName){
        if(!mWaitDownloadApp.contains(packageName)) {
            mWaitDownloadApp.add(packageName);
        }
    }

    /**
     * 从等待下载的队列中，获取第一个元素
     * @return String: 返回队列中的第一个元素，队列为空时返回null
     */
    public String getFirstFromWaitDownloadApp(){
    	// Returns the head without removing it, so the same name comes back until
    	// removeWaitDownloadApp takes it out.
    	return (!isEmptyCacheWaitDownloadApp()) ? mWaitDownloadApp.get(0) : null;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter this cache
     * directly.
     */
    public ArrayList<String> getWaitDownloadApp(){
        return mWaitDownloadApp;
    }

    /**
     * 是否没有等待安装的应用
     * @return boolean: <p>true 没有需要等待安装的数据</p> <p>false: 有需要等待安装的应用</p>
     */
    public boolean isEmptyCacheWaitInstallApp(){
    	return mCacheWaitInstallPackageName.isEmpty();
    }

    public void appendCacheWaitInstallPackageName(String packageName){
    	// Unlike appendWaitDownloadApp there is no duplicate check, so a name added twice is
    	// stored twice.
    	mCacheWaitInstallPackageName.add(packageName);
    }

    public ArrayList<String> getAllCacheWaitInstallPackageName(){
    	return mCacheWaitInstallPackageName;
    }

    public void removeCacheWaitInstallPackageName(String packageName){
    	// ArrayList.remove(Object) drops only the first matching entry, so a name added twice
    	// needs two calls.
    	mCacheWaitInstallPackageName.remove(packageName);
    }

    public void clearCacheWaitInstallPackageName(){
    	mCacheWaitInstallPackageName.clear();
    }

	/**
	 * 追加“正在安装”的App；已存在且不在处理中时，更新其数据并重置状态
	 * @param packageName
	 * @param nSize: App的大小
	 * @param data: 只需记录
	 */
	public void appendInstallData(String packageName, String nSize, String data){
		// Null or empty package names are ignored, so no entry is ever keyed by them.
		if(! TextUtils.isEmpty(packageName)){
			if(!mCacheInstallApkInfo.containsKey(packageName)){
				AppUpdateStatus obj = new AppUpdateStatus(packageName, nSize, data);
				mCacheInstallApkInfo.put(packageName, obj);
			}else{
				AppUpdateStatus obj = mCacheInstallApkInfo.get(packageName);
				// An entry still processing is left untouched; otherwise only the data and state
				// are reset, and the size from the first call is kept because nSize is not written
				// here.
				if(!obj.isProcessing()){
					obj.mData = data;
					obj.mState = AppUpdateStatus.UpdateStatus.UpdateState_unknown;
				}
			}
		}
	}

	/**
	 * 传入需要删除的packageName，进行删除
	 * @param packageName
	 */
	public void removeInstallData(String packageName){
		if(mCacheInstallApkInfo.containsKey(packageName)){
			APPLog.i(TAG, ".removeInstallData mCacheInstallApkInfo:" + packageName);
			mCacheInstallApkInfo.remove(packageName);
		}
	}

	/**
	 * 是否有正在安装的应用
	 * @return boolean:
	 *  <p>true: 有应用正在安装中</p>
	 *  <p>false: 没有正在安装的应用</p>
	 */
    @SuppressLint("DefaultLocale")
	public boolean isWaitInstalling(){
		// Returns true as soon as any non-null entry reports installing, checking entries in the
		// map's own iteration order; an empty map gives false.
		if(!mCacheInstallApkInfo.isEmpty()){
			Iterator<Map.Entry<String, AppUpdateStatus>> set = mCacheInstallApkInfo.entrySet().iterator();
			while(set.hasNext()){
				Map.Entry<String, AppUpdateStatus> item = set.next();
				if(item.getValue() != null){
					if(item.getValue().isInstalling()){
						return true;
					}
				}
			}
		}
    	return false;
    }

    @SuppressLint("DefaultLocale")
	public void appendMTopInvoke(String mTopApi, String type){
    	if(!TextUtils.isEmpty(mTopApi)){
    		// Lower-casing makes the key case-insensitive, so "Mtop.Api" and "mtop.api" share one
    		// entry, while the stored object keeps the caller's original spelling.
    		String mLowerCaseTopApi = mTopApi.toLowerCase();
        	if(!mCacheMTopInvoke.containsKey(mLowerCaseTopApi)){
        		mCacheMTopInvoke.remove(mLowerCaseTopApi);
        	}
        	AppInfoUpdateToUT obj = new AppInfoUpdateToUT();
        	obj.mtopApi = mTopApi;
        	obj.mType = type;
        	// put replaces any earlier object under the same key, so the type from the latest call
        	// wins.
        	mCacheMTopInvoke.put(mLowerCaseTopApi, obj);
    	}
    }

    @SuppressLint("DefaultLocale")
	public void removeMTopInvoke(String mTopApi){
    	if(!TextUtils.isEmpty(mTopApi)){
    		String mLowerCaseTopApi = mTopApi.toLowerCase();
        	if(mCacheMTopInvoke.containsKey(mLowerCaseTopApi)){
        		mCacheMTopInvoke.remove(mLowerCaseTopApi);
        	}
    	}
    }

	@SuppressLint("DefaultLocale")
	public AppInfoUpdateToUT getMTopInvoke(String mTopApi){
    	AppInfoUpdateToUT obj = null;

    	if(TextUtils.isEmpty(mTopApi)){
            return null;
        }

        String mLowerCaseTopApi = mTopApi.toLowerCase();
		// Gives null when nothing was stored for this API under any letter case.
		obj = mCacheMTopInvoke.get(mLowerCaseTopApi);
    	return obj;
    }


	/**
	 * 删除此准备下载的App
	 * @param packageName
	 */
	public void removeWaitDownloadApp(String packageName){
		// Names are stored without duplicates, so removing the first match clears the name
		// completely.
		if(mWaitDownloadApp.contains(packageName)){
			APPLog.i(TAG, ".removeWaitDownloadApp packageName:" + packageName);
			mWaitDownloadApp.remove(packageName);
		}
	}

	/**
	 * 删除所有等待下载的App
	 */
	public void clearWaitDownloadApp(){
		mWaitDownloadApp.clear();
	}

	/**
	 * 更新安装状态
	 * @param packageName
	 * @param state
	 */
	public void updateInstallState(String packageName, AppUpdateStatus.UpdateStatus state){
		// An unknown package is ignored; this never creates a status entry, so appendInstallData
		// must come first.
		if(mCacheInstallApkInfo.containsKey(packageName)){
			AppUpdateStatus obj = mCacheInstallApkInfo.get(packageName);
			if(obj != null){
				obj.mState = state;
			}
		}
	}

	public String getInstallAppSize(String packageName){
		// Returns an empty string when there is no entry, so callers see the same value for an
		// unknown package as for one stored with an empty size.
		String nSize = "";
		if(mCacheInstallApkInfo.containsKey(packageName)){
			AppUpdateStatus obj = mCacheInstallApkInfo.get(packageName);
			if(obj != null){
				nSize = obj.mAppSize;
			}
		}
		return nSize;
	}

    public AppUpdateStatus getInstallApkObj(String packageName){
    	AppUpdateStatus obj = null;
		Log.i(TAG, ".getInstallData:size=" + mCacheInstallApkInfo.size());
		if(mCacheInstallApkInfo.containsKey(packageName)){
			obj = mCacheInstallApkInfo.get(packageName);
		}
    	return obj;
    }

    public boolean isExisedInstallApkPackageName(String packageName){
    	// A null or empty name returns false without touching the map.
    	return (TextUtils.isEmpty(packageName)) ? false : mCacheInstallApkInfo.containsKey(packageName);
    }

    /**
     * 是否正在处理中
     * @param packageName
     */
    public boolean isProcessing(String packageName){
    	// False when the package has no entry, so an unknown package counts as not processing.
    	boolean bResult = false;
    	APPLog.i(TAG, ".isProcessing packageName="+packageName +", mCacheInstallApkInfo.size="+ mCacheInstallApkInfo.size());
    	if(mCacheInstallApkInfo.containsKey(packageName)){
    		AppUpdateStatus obj = mCacheInstallApkInfo.get(packageName);
    		if(obj != null){
    			bResult = obj.isProcessing();
    		}
    	}
    	return bResult;
    }

    public boolean isInstalling(String packageName){
    	boolean bResult = false;
    	if(mCacheInstallApkInfo.containsKey(packageName)){
    		AppUpdateStatus obj = mCacheInstallApkInfo.get(packageName);
    		if(obj != null){
    			bResult = obj.isInstalling();
    		}
    	}
    	return bResult;
    }

    /**
     * 正在下载状态
     * @param packageName
     */
    public boolean isDownloading(String packageName) {
    	boolean bResult = false;
    	// The log line records whether the package was found in the status map before its state is
    	// checked.
    	if(mCacheInstallApkInfo.containsKey(packageName)){
			APPLog.i(TAG, ".isDownloading containsKey:"+ packageName);
    		AppUpdateStatus obj = mCacheInstallApkInfo.get(packageName);
    		if(obj != null){
    			bResult = obj.isDownloading();
    		}
    	}else{
			APPLog.i(TAG, ".isDownloading containsKey:null");
    	}
    	return bResult;
	}

    /**
     * False when the package has no entry, so only a tracked package can report a cancelled
     * download.
     */
    public boolean isCancelDownload(String packageName){
    	boolean bResult = false;
    	if(mCacheInstallApkInfo.containsKey(packageName)){
    		AppUpdateStatus obj = mCacheInstallApkInfo.get(packageName);
    		if(obj != null){
    			bResult = obj.isCancelDownload();
    		}
    	}
    	return bResult;
    }

    /**
     * Checks the per-package status map, not mWaitDownloadApp, so it can differ from
     * isExistWaitDownloadApp for the same name.
     */
    public boolean isWaitDownload(String packageName){
    	boolean bResult = false;
    	if(mCacheInstallApkInfo.containsKey(packageName)){
    		AppUpdateStatus obj = mCacheInstallApkInfo.get(packageName);
    		if(obj != null){
    			bResult = obj.isWaitDownload();
    		}
    	}
    	return bResult;
    }

    /**
     * 根据应用商店的版本号选择更新方式
     * appstoreAPI: 版本号 >= 2101306000
     * systemInstall: 版本号 < 2100206000
     * appstoreURI: 其余版本
     */
    static public String getAppUpdateMode(int currentAppstoreVersionCode){
    	// Traced: 2101306000 or higher gives "appstoreAPI"; 2100206000 up to 2101305999 gives
    	// "appstoreURI"; 2100205999 or lower gives "systemInstall".
    	int appstoreVersionCode = currentAppstoreVersionCode;
    	APPLog.i(TAG, ".appstoreVersionCode="+appstoreVersionCode);
    	int hightAppStoreVersionCode = 2101306000;
    	int lowAppStoreVersionCode = 2100206000;
    	return (appstoreVersionCode >= hightAppStoreVersionCode) ? "appstoreAPI" :
    		(appstoreVersionCode < lowAppStoreVersionCode) ? "systemInstall" : "appstoreURI";
    }

    static public boolean isSupportSilenceInstall(int currentAppstoreVersionCode){
    	return false;
    }
}
