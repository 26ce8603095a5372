/*
 * Checks for a plugin update by downloading a JSON descriptor from OSS and reporting the parsed
 * UpdateInfo. On a background task it builds an object key from the SDK name, channel and version,
 * and asks the shared Client for the object. The callback reads the whole stream into memory and
 * accepts the JSON only if its "proj" field equals the SDK name. Each outcome fills one
 * PluginLoadResult and hands it to the callback with a success flag or an error message.
 */
package com.yunos.zalriria.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.yunos.tv.core.async.AsyncUtil;
import com.ixravan.garvotra.plugin.core.PluginManager;
import com.ixravan.garvotra.plugin.core.update.UpdateCheck;
import com.ixravan.garvotra.plugin.core.update.UpdateInfo;

import org.json.JSONObject;

public class UpdateCheckImpl implements UpdateCheck {

    /**
     * Bucket and key prefix under which update descriptors are looked up.
     */
    private final String BucketName     = "alibaba-tv-log";
    private final String updateFilePath = "plugins/test/";

    public UpdateCheckImpl(){
    }

    @Override
    public void checkUpdate(final Context context, final String sdkName, final String channel, final String version, final UpdateCheckCallback callback) {
        // One result object per check, filled by whichever branch finishes.
        final PluginManager.PluginLoadResult loadResult = new PluginManager.PluginLoadResult();
        AsyncUtil.get().runAsync(new Runnable() {

            @Override
            public void run() {
                try {
                    String channelName = TextUtils.isEmpty(channel)?"default":channel;
                    // For example, sdkName "pay", a null channel and version "2.1" give
                    // "plugins/test/pay_default_2.1-update.json".
                    String fileKey = updateFilePath+sdkName+"_"+channelName+"_"+version+"-"+"update.json";
                    // The callback may run on this task's thread or, if the Client is still
                    // initializing, later on the thread that finishes initialization.
                    Client.getInstance().getObject(context, BucketName, fileKey, new Client.GetObjectCallback() {

                        @Override
                        public void onObjectResult(GetObjectResult result) {
                            try {
                                long contentLength = result.getContentLength();
                                byte[] buffer = new byte[1024];
                                int len = -1;
                                int posi = 0;
                                // grow the buffer by 1024 bytes whenever it fills up
                                while ((len=result.getObjectContent().read(buffer,posi,(buffer.length-posi)))>0){
                                    // Each read fills the free tail of the buffer; for a 1500-byte
                                    // descriptor, reads of 1024 and 476 bytes grow the buffer to
                                    // 2048 after the first read, leave posi at 1500, and the next
                                    // read returns -1 and ends the loop.
                                    if(buffer.length<=(posi+=len)){
                                        byte[] newBuffer = new byte[buffer.length+1024];
                                        System.arraycopy(buffer,0,newBuffer,0,posi);
                                        buffer = newBuffer;
                                    }
                                }
                                // Decodes the bytes with the platform default charset.
                                String updateJson = new String(buffer,0,posi);
                                JSONObject json = new JSONObject(updateJson);
                                String projName = json.optString("proj");
                                // A descriptor for another project is rejected as NAME_MISSMATCH;
                                // UpdateInfo receives the original channel, which may be null, not
                                // the "default" name used in the key.
                                if(!TextUtils.isEmpty(projName)&&projName.equals(sdkName)){
                                    UpdateInfo info = new UpdateInfo(json,channel);
                                    if (callback != null) {
                                        loadResult.updateSuccess = true;
                                        loadResult.info = info;
                                        callback.onUpdateResult(loadResult);
                                    }
                                }else{
                                    if (callback != null) {
                                        loadResult.updateSuccess = false;
                                        loadResult.updateMessage = "NAME_MISSMATCH";
                                        callback.onUpdateResult(loadResult);
                                    }
                                }
                            }catch (Throwable t){
                                // A null result, because there is no OSS client or the download
                                // failed, throws on getContentLength and lands here, as do read
                                // and JSON parse errors, all reported as NETIO_EXCEPTION.
                                t.printStackTrace();
                                if (callback != null) {
                                    loadResult.updateSuccess = false;
                                    loadResult.updateMessage = "NETIO_EXCEPTION";
                                    callback.onUpdateResult(loadResult);
                                }
                            }finally {
                                // The stream is closed on every path, and close errors are
                                // ignored.
                                try {
                                    if (result != null && result.getObjectContent() != null) {
                                        result.getObjectContent().close();
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    });
                }catch (Exception e){
                    // Only errors raised while building the key or issuing the request reach here;
                    // failures inside the object callback are handled there.
                    e.printStackTrace();
                    if (callback != null) {
                        loadResult.updateMessage = "OSS_CALL_EXCEPTION";
                        loadResult.updateSuccess = false;
                        callback.onUpdateResult(loadResult);
                    }
                }
            }
        });

    }
}
