/*
 * Checks for a plugin update by reading a JSON descriptor from OSS on a new thread. The object key
 * combines sdkName, the channel (or "default") and the version. The body is read fully into a
 * growing buffer and parsed. Its proj field has to equal sdkName, otherwise NAME_MISSMATCH is
 * reported; on a match an UpdateInfo is built and success is reported. One loadResult carries
 * every outcome: read or parse failures give NETIO_EXCEPTION, and exceptions while sending the
 * request give OSS_CALL_EXCEPTION.
 */
package com.yunos.tvtaobao.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.ixravan.garvotra.plugin.core.PluginManager;
import com.ixravan.garvotra.plugin.core.update.UpdateCheck;
import com.ixravan.garvotra.plugin.core.update.UpdateInfo;

import org.json.JSONObject;

public class UpdateCheckImpl implements UpdateCheck {
    private final String BucketName = "alibaba-tv-log";
    private final String updateFilePath = "plugins/test/";

    @Override
    public void checkUpdate(Context context, final String sdkName, final String channel, final String version, final UpdateCheckCallback callback) {
        // A single result object, filled in for whichever outcome occurs.
        final PluginManager.PluginLoadResult loadResult = new PluginManager.PluginLoadResult();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = channel;
                    // A null or empty channel becomes "default" in the key only.
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = "default";
                    }
                    // Example: sdkName "foo", no channel and version "1.0" give
                    // "plugins/test/foo_default_1.0-update.json". The callback may run on this
                    // thread or on the Client's setup thread.
                    Client.getInstance().getObject(context, BucketName, updateFilePath + sdkName + "_" + fileName + "_" + version + "-update.json", new Client.GetObjectCallback() {
                        @Override
                        public void onObjectResult(GetObjectResult result) {
                            try {
                                // A null result (no client, or a failed fetch) throws here, and
                                // the catch reports NETIO_EXCEPTION.
                                result.getContentLength();
                                byte[] buffer = new byte[1024];
                                int actual = 0;
                                // Reads into the buffer at offset actual and grows it by 1024
                                // bytes whenever it fills up. Example: a first read of 1024 bytes
                                // grows the buffer to 2048 with actual at 1024. The loop ends when
                                // read returns 0 or -1.
                                while (true) {
                                    int ret = result.getObjectContent().read(buffer, actual, buffer.length - actual);
                                    if (ret <= 0) {
                                        break;
                                    }
                                    if (buffer.length <= actual + ret) {
                                        byte[] tmp = new byte[buffer.length + 1024];
                                        System.arraycopy(buffer, 0, tmp, 0, actual + ret);
                                        buffer = tmp;
                                    }
                                    actual += ret;
                                }

                                // Decoded with the platform default charset.
                                String json = new String(buffer, 0, actual);
                                JSONObject obj = new JSONObject(json);
                                String proj_name = obj.optString("proj");
                                if (TextUtils.isEmpty(proj_name) || !proj_name.equals(sdkName)) {
                                    if (null != callback) {
                                        loadResult.updateSuccess = false;
                                        loadResult.updateMessage = "NAME_MISSMATCH";
                                        callback.onUpdateResult(loadResult);
                                    }
                                    return;
                                }
                                // Receives the original channel, not the "default" substitute.
                                UpdateInfo info = new UpdateInfo(obj, channel);
                                if (null != callback) {
                                    loadResult.updateSuccess = true;
                                    loadResult.info = info;
                                    callback.onUpdateResult(loadResult);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    loadResult.updateSuccess = false;
                                    loadResult.updateMessage = "NETIO_EXCEPTION";
                                    callback.onUpdateResult(loadResult);
                                }
                                return;
                            } finally {
                                try {
                                    result.getObjectContent().close();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (null != callback) {
                        loadResult.updateMessage = "OSS_CALL_EXCEPTION";
                        loadResult.updateSuccess = false;
                        callback.onUpdateResult(loadResult);
                    }
                }
            }
        }).start();
    }
}
