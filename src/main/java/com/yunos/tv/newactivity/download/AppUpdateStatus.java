/*
 * Tracks one app's update: current state, package name, size, extra data, and a reporting record
 * whose apk_name is set to the package name. The query methods group states, e.g. waiting to
 * install counts as installing. The enum maps each state to a fixed numeric code and back. The
 * error codes are negative, which callNativeToJs sends as errorCode rather than progress.
 */
package com.yunos.tv.newactivity.download;

public class AppUpdateStatus {
    public static final int UpdateError_NoDownloadFile                   = -1;//下载没有文件
    public static final int UpdateError_Processing                       = -2;//正在下载或者安装
    public static final int UpdateError_NoFindDownloadUrl                = -3;//传上来的列表中没有找到要更新的URL文件
    public static final int UpdateError_PackageVersionLower				 = -4;//本地安装包的版本较低
    public static final int UpdateError_PackageInstallFailed			 = -5;//安装包失败
    public static final int UpdateError_PackageVersionExists             = -6;//安装包已经存在了
    public static final int UpdateError_PackageNoSpace                   = -7;//无空间
    
    
    public UpdateStatus mState;
    public String mPackageName;
    public String mAppSize;
    public String mData;
    
    public AppInfoUpdateToUT mAppInfoUpdateToUT;
    
    /**
     * Starts in the unknown state with an empty reporting record.
     */
    public AppUpdateStatus(String packageName, String appSize, String data){
        mState = UpdateStatus.UpdateState_unknown;
        mAppInfoUpdateToUT = new AppInfoUpdateToUT();
        mPackageName = packageName;
        mAppSize = appSize;
        mData = data;
        mAppInfoUpdateToUT.apk_name = packageName;
    }
    
    /**
     * True from download through install. DownloadPre and WaitDownload are not counted, so a
     * queued download is not yet processing.
     */
    public boolean isProcessing(){
        return (((mState == UpdateStatus.UpdateState_Downloading) ||
                (mState == UpdateStatus.UpdateState_Downloaded)  ||
                (mState == UpdateStatus.UpdateState_WaitInstall) ||
                (mState == UpdateStatus.UpdateState_Installing)));
    }
    
    public boolean isDownloading(){
    	return (mState == UpdateStatus.UpdateState_Downloading);
    }
    
    /**
     * Counts WaitInstall as installing, so the caller needs no separate check for a queued
     * install.
     */
    public boolean isInstalling(){    	
    	return (mState == UpdateStatus.UpdateState_Installing || mState == UpdateStatus.UpdateState_WaitInstall);
    }
    
    public boolean isCancelDownload(){
    	return (mState == UpdateStatus.UpdateState_CancelDownload);
    }
    
    public boolean isWaitDownload(){
    	return (mState == UpdateStatus.UpdateState_WaitDownload);
    }
    
    public enum UpdateStatus{
        UpdateState_unknown(0),
        UpdateState_DownloadPre(1),
        UpdateState_Downloading(2),
        UpdateState_Downloaded(3),
        UpdateState_Installing(4),
        UpdateState_Installed(5),
        UpdateState_Removed(6),
        UpdateState_CancelDownload(7),
        UpdateState_WaitDownload(8),
        UpdateState_CancelInstall(9),
        UpdateState_WaitInstall(10),
        UpdateState_Error(99);
        
        private int iCode;
        UpdateStatus(int iCode){
            this.iCode = iCode;
        }
        
        public int getValue(){
            return this.iCode;
        }
        
        /**
         * Scans every value for a matching code, e.g. 5 gives Installed and 99 gives Error. Zero,
         * negative or unmatched codes such as 11 give unknown, never null.
         */
        public static UpdateStatus convertToUpdateStatus(int iValue){
        	if(iValue > 0){
        		UpdateStatus[] allState = UpdateStatus.values();
        		for(UpdateStatus item : allState){
        			if(item.getValue() == iValue){
        				return item;
        			}
        		}        		
        	}else{
        		return UpdateState_unknown;
        	}
        	
        	return UpdateState_unknown;
        }
        
        /**
         * Returns the numeric code instead of the constant name, so logging or concatenating a
         * state prints e.g. "2" for Downloading.
         */
        @Override
        public String toString() {
            return String.valueOf(this.iCode);
        }
    }
}
