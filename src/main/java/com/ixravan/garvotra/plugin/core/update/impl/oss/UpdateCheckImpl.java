/*
 * Checks for a plugin update by downloading a JSON manifest from object storage on a new
 * background thread, and reports to the callback on that thread. The object key is built from sdk
 * name, channel and version. The body is read fully into memory and parsed, and it is accepted
 * only when its "proj" field equals the sdk name. When a callback is given, each path leads to a
 * callback carrying update info, "NO_DATA" or "OSS_ERROR".
 */
package com.ixravan.garvotra.plugin.core.update.impl.oss;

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
    public void checkUpdate(final Context context, final String sdkName, final String channel, final String version,
                               final UpdateCheckCallback callback)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PluginManager.PluginLoadResult loadResult = new PluginManager.PluginLoadResult();
                try {
                    GetObjectResult result;
                    String fileChannel = channel;
                    // An empty or null channel maps to "default". For example, sdk "demo" at
                    // version "1.0" gives the key "plugins/test/demo_default_1.0-update.json".
                    if(TextUtils.isEmpty(fileChannel)){
                        fileChannel = "default";
                    }
                    result = OSSClient.getInstance().getObject(context, BucketName, updateFilePath + sdkName + "_"+ fileChannel + "_" + version + "-update.json");
                    result.getContentLength();
                    byte[] buffer_temp = new byte[1024];
                    int len = 0;
                    try {
                    do {
                        // Each read fills the free tail of the buffer. When a read fills the
                        // buffer, the array grows by 1024 bytes, so a 1024-byte first read leaves
                        // a 2048-byte array with 1024 bytes used. A read of zero or less ends the
                        // loop.
                        int readlen = result.getObjectContent().read(buffer_temp, len, buffer_temp.length - len);
                        if (readlen > 0) {
                            if (buffer_temp.length <= (len + readlen)) {
                                byte[] array_temp = new byte[buffer_temp.length + 1024];
                                System.arraycopy(buffer_temp, 0, array_temp, 0, len + readlen);
                                buffer_temp = array_temp;
                            }
                            len = len + readlen;
                        } else {
                            break;
                        }
                    } while (true);
                    } finally {
                        result.getObjectContent().close();
                    }
                    // Decoded with the platform default charset.
                    String content_temp = new String(buffer_temp, 0, len);
                    JSONObject json = new JSONObject(content_temp);
                    String updateName = json.optString("proj");
                    if (!TextUtils.isEmpty(updateName) && updateName.equals(sdkName)) {
                        // UpdateInfo receives the original channel, which may be empty, and not
                        // the "default" used in the key.
                        UpdateInfo updateInfo = new UpdateInfo(json, channel);
                        if (callback != null) {
                            loadResult.updateSuccess = true;
                            loadResult.info = updateInfo;
                            callback.onUpdateResult(loadResult);
                        }
                    } else {
                        if (callback != null) {
                            // A manifest for another project still counts as a successful check,
                            // marked "NO_DATA".
                            loadResult.updateSuccess = true;
                            loadResult.updateMessage = "NO_DATA";
                            callback.onUpdateResult(loadResult);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadResult.updateSuccess = false;
                    loadResult.updateMessage = "OSS_ERROR";
                    if (callback != null) {
                        callback.onUpdateResult(loadResult);
                    }
                }
            }
        }).start();
    }

}
