/*
 * Runs one plugin update pass. checkForUpdates prepares the file store, asks the UpdateCheck for
 * an UpdateInfo, applies the device block and white lists, drops plugin versions already stored
 * locally and hands the rest to the UpdateDownloader. The outcome goes to UpdateClientCallback
 * either at once (storage failure, block, check-only, no updates, failed check) or from
 * DownloadListener after every queued download has reported back. The loadResult field is shared
 * by the whole pass, and the listener fills in its download fields.
 */
package com.ixravan.garvotra.plugin.core.update;

import android.content.Context;
import android.text.TextUtils;

import com.ixravan.garvotra.plugin.core.PluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class UpdateClient {
    private PluginManager.PluginLoadResult loadResult;
    /**
     * These initializers run during UpdateClient's own construction, before any subclass field or
     * constructor body, so subclass implementations of the three factory methods must not depend
     * on subclass instance state.
     */
    private final UpdateCheck updateCheck = getUpdateCheck();
    private final FileManager fileManager = getFileManager();
    private final UpdateDownloader updateDownloader = getUpdateDownloader();

    protected abstract UpdateCheck getUpdateCheck();

    public abstract FileManager getFileManager();

    protected abstract UpdateDownloader getUpdateDownloader();


    /**
     * 检查更新，如果有更新则会下载插件。下载、安装是异步的，该方法不会阻塞等待下载完成并返回调用处
     * <p>
     * 只会安装没有的版本，已经存在的版本不会重新安装。
     *
     * @param context          The context.
     * @param sdkName          An unique name to identify the SDK.
     * @param appID            appid.
     * @param appVersion       app version.
     * @param downloadUpdates  Whether or not to download the updates if there is any.
     * @param updateClientCallback    callback when update finished
     */
    public void checkForUpdates(final Context context, final String sdkName,
                                final String appID, final String appVersion,
                                final boolean downloadUpdates, final boolean install, final UpdateClientCallback updateClientCallback) {
        loadResult = new PluginManager.PluginLoadResult();

        try {
            fileManager.init(context);
        } catch (Exception e) {
            loadResult.updateSuccess = false;
            loadResult.updateMessage = "STORAGE_INITERROR";
            if (updateClientCallback != null) {
                updateClientCallback.onUpdateResult(loadResult);
            }
            return;
        }

        // With no UpdateCheck the method returns without invoking the callback.
        if (updateCheck != null) {
            updateCheck.checkUpdate(context, sdkName, appID, appVersion, new UpdateCheck.UpdateCheckCallback() {

                @Override
                public void onUpdateResult(PluginManager.PluginLoadResult result) {
                    if (result.updateSuccess && result.info != null && result.info.getPluginInfo() != null) {
                        // checkDeviceID returns false when no callback is given, so a null
                        // callback ends the pass here and nothing is downloaded.
                        if (!checkDeviceID(result.info, updateClientCallback)) {
                            loadResult.updateSuccess = false;
                            loadResult.updateMessage = "BLACK_LIST";
                            loadResult.info = result.info;
                            if (updateClientCallback != null)
                                updateClientCallback.onUpdateResult(loadResult);
                            return;
                        }

                        List<PluginInfo> updates;
                        if (result.info.getPluginInfo().size() > 0) {
                            // Besides filtering, this sets localPath and clears newVersion on
                            // entries already on disk, and those are the same objects held in
                            // result.info, so every outcome reported below carries those local
                            // paths.
                            updates = filterPluginVersions(context, result.info.getPluginInfo());
                        } else {
                            updates = null;
                        }

                        if (!downloadUpdates) {
                            if (updateClientCallback != null) {
                                loadResult.updateSuccess = result.updateSuccess;
                                loadResult.updateMessage = "CHECK_ONLY";
                                loadResult.info = result.info;
                                updateClientCallback.onUpdateResult(loadResult);
                            }
                        } else {
                            if (updates == null || updates.isEmpty()) {
                                // 没有更新需要下载，可以即回
                                if (updateClientCallback != null) {
                                    loadResult.updateSuccess = result.updateSuccess;
                                    loadResult.updateMessage = "NO_UPDATES";
                                    loadResult.info = result.info;
                                    updateClientCallback.onUpdateResult(loadResult);
                                }
                            } else {
                                downloadUpdates(context, result.info, updates, install, updateClientCallback);
                            }
                        }
                    } else {
                        // update check failed; just report the result
                        if (updateClientCallback != null) {
                            loadResult.updateSuccess = result.updateSuccess;
                            loadResult.updateMessage = result.updateMessage;
                            loadResult.info = result.info;
                            updateClientCallback.onUpdateResult(loadResult);
                        }
                    }
                }
            });
        }
    }

    /**
     * Decides whether this device may take the update. An empty or null device ID is allowed. A
     * non-empty block list takes precedence: the device passes unless it is listed there, and the
     * white list is then ignored. Only when there is no block list does a non-empty white list
     * apply, admitting just its members. Example: ID "A", block list ["B"], white list ["C"] gives
     * true, because the block list exists and lacks "A".
     */
    private boolean checkDeviceID(UpdateInfo info, UpdateClientCallback updateClientCallback) {
        if (updateClientCallback == null) {
            return false;
        }
        String deviceID = updateClientCallback.deviceID();

        if (TextUtils.isEmpty(deviceID))
            return true;
        List<String> blockList = info.getBlockList();
        if (blockList != null && !blockList.isEmpty()) {
            for (String id : blockList) {
                if (deviceID.equals(id)) {
                    return false;
                }
            }
            return true;
        } else {
            List<String> whiteList = info.getWhiteList();
            if (whiteList != null && !whiteList.isEmpty()) {
                for (String id : whiteList) {
                    if (deviceID.equals(id)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Keeps only versions with no local file. Each entry is looked up in the file manager by
     * package name and version code; a hit is left out of the result and gets its local file path
     * instead. If fileManager is null the result is an empty list, which the caller treats as no
     * updates.
     */
    private List<PluginInfo> filterPluginVersions(Context context, List<PluginInfo> updates) {
        if (updates == null) {
            return null;
        }
        List<PluginInfo> filteredUpdates = new ArrayList<>();
        for (PluginInfo update : updates) {
            if (fileManager != null) {
                if (!fileManager.checkLocalPluginExist(context, update.getPackageName(), update.getVersionCode())) {
                    filteredUpdates.add(update);
                } else {
                    update.setNewVersion(false);
                    update.setLocalPath(fileManager.getLocalFileForPlugin(context, update.getPackageName(),
                            update.getVersionCode()).getPath());
                }
            }
        }
        return filteredUpdates;
    }

    private void downloadUpdates(Context context, UpdateInfo updateInfo, List<PluginInfo> updates, final boolean install, final UpdateClientCallback updateClientCallback) {

        // Without a downloader the pass ends here and the callback is not called.
        if (updateDownloader == null) {
            return;
        }

        // One listener is shared by all downloads and holds the same list as this loop, removing
        // each entry as its download completes.
        DownloadListener listener = new DownloadListener(updateInfo, updates, install, updateClientCallback);
        for (PluginInfo update : updates) {
            // The destination uses the same package-and-version lookup as filterPluginVersions, so
            // a finished download counts as existing on the next check.
            File dest = fileManager.getLocalFileForPlugin(context, update.getPackageName(), update.getVersionCode());
            updateDownloader.downLoadUpdate(context, update, dest.getPath(), listener);
        }
    }

    /**
     * 下载回调
     */
    private class DownloadListener implements UpdateDownloader.DownloadListener {
        /**
         * Both flags start true and are ANDed with each outcome, so one failure makes the final
         * value false.
         */
        boolean installResult = true;//安装是否成功
        boolean downloadResult = true;//下载是否成功
        String failMessage;
        UpdateInfo updateInfo;
        List<PluginInfo> updates;
        UpdateClientCallback updateClientCallback;
        boolean install;

        DownloadListener(UpdateInfo updateInfo, List<PluginInfo> updates,
                         boolean install, UpdateClientCallback updateClientCallback) {
            this.updateInfo = updateInfo;
            this.updates = updates;
            this.updateClientCallback = updateClientCallback;
            this.install = install;
        }

        @Override
        public void onDownloadComplete(boolean success, String message, PluginInfo pi) {
            // Removal matches by object identity, since PluginInfo does not override equals, so
            // the downloader must hand back the same instance it was given.
            updates.remove(pi);
            downloadResult &= success;
            if (!success && failMessage == null) {
                failMessage = message;
            }
            if (install && success) {
                // Installation reads pi.getLocalPath(), so the returned PluginInfo must by then
                // carry the downloaded file's path; failed downloads are never installed.
                installResult &= PluginManager.installPluginPackage(PluginManager.getHostContext(), pi.getLocalPath());
            }
            // The result goes out once, when the last pending entry is removed. installResult
            // stays true when install is false, so the backup still happens then. Example: two
            // downloads, the first failing with message "x" and the second succeeding, give
            // downloadSuccess false and downloadMessage "x".
            if (updates.isEmpty()) {
                if (installResult) {
                    // back up current plugins unless an install failed
                    PluginManager.backUpCurrentPlugins();
                }

                if (updateClientCallback != null) {
                    loadResult.downloadSuccess = downloadResult;
                    loadResult.downloadMessage = downloadResult ? "DOWNLOAD_SUCCESS" : failMessage;
                    loadResult.info = updateInfo;
                    updateClientCallback.onUpdateResult(loadResult);
                }
            }
        }
    }

    public interface UpdateClientCallback {
        String deviceID();//获取device id

        void onUpdateResult(PluginManager.PluginLoadResult result);
    }
}
