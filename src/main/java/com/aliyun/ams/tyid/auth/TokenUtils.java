/*
 * Stores two kinds of login token as encrypted JSON files in the app's data directory and reads
 * them back. Each save method writes the token's fields under fixed JSON keys, encrypts the text
 * with SecurityBox.getCliperData and overwrites its file. Each restore method reads the whole
 * file, decrypts it with getPlainData and copies the fields into a token object the caller
 * supplies. When the app's file is missing, a restore reads a fixed system cache path instead,
 * saves the result to the app's file and deletes the cache file once that file has content.
 * Failures are logged, not thrown, except for a null token passed to a save method.
 */
package com.aliyun.ams.tyid.auth;

import android.content.Context;

import com.aliyun.ams.tyid.common.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so nothing is kept between calls except the files themselves.
 */
public class TokenUtils {

    /**
     * Fixed fallback locations, read only when the app's own file is absent and deleted after
     * their content has been moved.
     */
    private static final String CACHE_TOKEN_FILE = "/data/misc/system/com.aliyun.ams.tyid/token";
    private static final String CACHE_YOUKU_TOKEN_FILE = "/data/misc/system/com.aliyun.ams.tyid/youkutoken";
    private static final String TAG = "TyidService";

    /**
     * Builds the token path inside the app's private data directory. For package "a.b" on a box
     * this gives "/data/data/a.b/token". restoreAccessToken reads the same path, so the two must
     * stay in step.
     */
    public static String getTaobaoTokenPath(Context context) {
        StringBuilder sb = new StringBuilder(context.getApplicationInfo().dataDir);
        sb.append(File.separator);
        sb.append("token");
        return sb.toString();
    }


    /**
     * Same layout as getTaobaoTokenPath with the file name "youkutoken"; saveYoukuToken and
     * restoreYoukuToken both depend on it, so they always agree on the path.
     */
    public static String getYoukuTokenPath(Context context) {
        StringBuilder sb = new StringBuilder(context.getApplicationInfo().dataDir);
        sb.append(File.separator);
        sb.append("youkutoken");
        return sb.toString();
    }

    /**
     * A null token is the only failure the caller sees; JSON, encryption and I/O errors are caught
     * and logged, so the caller cannot tell whether the file was written.
     */
    public static void saveAccessToken(Context context, SecurityBox sb, AccessToken token) {
        if (token == null) {
            throw new IllegalArgumentException("token must not null.");
        }
        JSONObject obj = new JSONObject();
        FileOutputStream fo = null;
        try {
            obj.put("K_YUNOS_ID", token.mUserName);
            obj.put("K_KP", token.mYunosKP);
            obj.put("K_YUNOS_TOKEN", token.mAccessToken);
            obj.put("K_YUNOS_EXPIRE_IN", token.mExpireIn);
            obj.put("K_YUNOS_REFRESH_TOKEN", token.mRefreshToken);
            obj.put("K_YUNOS_TOKEN_TIMESTAMP", token.mTimeStamp);
            obj.put("K_YUNOS_SITE", token.mSite);
            // A member id of 0 counts as absent and its key is left out; restoreAccessToken's
            // optLong gives 0 for a missing key, so the value comes back unchanged.
            if (token.mMemberId != 0) {
                obj.put("K_HAVANA_ID", token.mMemberId);
            }
            String json = obj.toString();
            // Nothing is written without a security box to encrypt the data
            if (null == sb) {
                return;
            }
            // The encrypted text is written with the platform default charset, which the restore
            // methods also use when they turn the bytes back into a String.
            json = sb.getCliperData(json);

            File file = new File(getTaobaoTokenPath(context));

            if (!file.exists())
                file.createNewFile();
            // Opening without append truncates the file, so each save replaces the previous token.
            fo = new FileOutputStream(file);
            fo.write(json.getBytes());
            fo.flush();
        } catch (FileNotFoundException e) {
            LogUtils.Logger.error(TAG, "saveAccessToken:" + e.toString());
        } catch (JSONException e) {
            LogUtils.Logger.error(TAG, "saveAccessToken:" + e.toString());
        } catch (Exception e) {
            LogUtils.Logger.error(TAG, "saveAccessToken:" + e.toString());
        } finally {
            // fo is still null after the early return for a missing SecurityBox or a failure
            // before the open, and finally runs in both cases, so close only what was opened.
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Fills the buffer from the stream, which may take several reads; returns the bytes read.
     */
    private static int readFully(FileInputStream fio, byte[] buffer) throws IOException {
        int size = 0;
        int n;
        // Stops when the buffer is full or read returns -1 at end of stream; a 100-byte file read
        // as 64 and then 36 bytes returns 100, and an empty buffer returns 0 without reading.
        while (size < buffer.length && (n = fio.read(buffer, size, buffer.length - size)) > 0) {
            size += n;
        }
        return size;
    }

    /**
     * Fills tokenStore in place and leaves it untouched when neither file exists, the file is
     * empty or decryption returns null; sb is dereferenced whenever the file has content, so
     * callers must pass one.
     */
    public static void restoreAccessToken(Context context, AccessToken tokenStore, SecurityBox sb) {
        boolean readFromCache = false;
        FileInputStream fio = null;
        try {
            byte[] cliperbytes;
            File file = new File(getTaobaoTokenPath(context));
            if (file == null || !file.exists()) {
                LogUtils.Logger.warn(TAG, "restoreAccessToken data file is not exist");
                file = new File(CACHE_TOKEN_FILE);
				
				LogUtils.Logger.warn(TAG, "restoreAccessToken data misc file is " + file);
				
                // Reached only when the app's file is missing; if the cache file is missing too,
                // the method returns before reading anything.
                if (file != null && !file.exists()) {
                    LogUtils.Logger.warn(TAG, "restoreAccessToken data misc file is not exist");
                    return;
                } else {
                    readFromCache = true;
                }
            }

            LogUtils.Logger.warn(TAG, "restoreAccessToken data isFromCache is " + readFromCache);
            fio = new FileInputStream(file);
            // The buffer is sized from the file length at this moment, and only the size bytes
            // actually read are decoded, so a file that shrinks in between is still handled.
            cliperbytes = new byte[(int) file.length()];
            int size = readFully(fio, cliperbytes);
            LogUtils.Logger.warn(TAG, "restoreAccessToken data size is " + size);
            // An empty file gives 0, so nothing is decrypted and no move from the cache takes
            // place.
            if (size > 0) {

                String plainJson = null;
                String cliperString = new String(cliperbytes, 0, size);

                plainJson = sb.getPlainData(cliperString);
                if (plainJson != null) {
                    // If the decrypted text is not valid JSON this throws before any field is
                    // assigned, and tokenStore keeps its old values.
                    JSONObject json = new JSONObject(plainJson);
                    // The opt getters give "" or 0 for missing keys, so a partial JSON object
                    // still fills every field instead of failing.
                    tokenStore.mUserName = json.optString("K_YUNOS_ID");
                    tokenStore.mYunosKP = json.optString("K_KP");
                    tokenStore.mAccessToken = json.optString("K_YUNOS_TOKEN");
                    tokenStore.mExpireIn = json.optInt("K_YUNOS_EXPIRE_IN");
                    tokenStore.mRefreshToken = json.optString("K_YUNOS_REFRESH_TOKEN");

                    tokenStore.mTimeStamp = json.optLong("K_YUNOS_TOKEN_TIMESTAMP");
                    tokenStore.mSite = json.optString("K_YUNOS_SITE");
                    tokenStore.mMemberId = json.optLong("K_HAVANA_ID");

                    // Move the token from the cache location to the app's own file
                    if (readFromCache) {
                        // The cache file is deleted only once saveAccessToken has written the app
                        // file, so later restores read that file.
                        saveAccessToken(context, sb, tokenStore);
                        // length() is 0 for a file that does not exist, so this one check covers a
                        // save that created nothing as well as one that wrote nothing.
                        if (new File(getTaobaoTokenPath(context)).length() > 0) {
                            file.delete();
                        }
                    }
                }

            }
        } catch (FileNotFoundException fe) {
            LogUtils.Logger.error(TAG, "restoreAccessToken:" + fe.toString());
        } catch (JSONException e) {
            LogUtils.Logger.error(TAG, "restoreAccessToken:" + e.toString());
        } catch (IOException ee) {
            LogUtils.Logger.error(TAG, "restoreAccessToken:" + ee.toString());
        } finally {
            // Errors from close are dropped because the token has already been read by this point.
            try {
            	if (fio != null) {
            		fio.close();
            	}	
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads the same keys as restoreAccessToken, but the timestamp and member id are read as text
     * and parsed: a missing key becomes "0" and then 0, a stored 42 becomes "42" and then 42, and
     * non-numeric text throws NumberFormatException.
     */
    public static void parseOldAccessTokenInfo(AccessToken tokenStore, JSONObject json) throws JSONException {
        LogUtils.Logger.info(TAG, "parseOldAccessTokenInfo start");
        tokenStore.mYunosKP = json.optString("K_KP");
        tokenStore.mUserName = json.optString("K_YUNOS_ID");
        tokenStore.mAccessToken = json.optString("K_YUNOS_TOKEN");
        tokenStore.mExpireIn = json.optInt("K_YUNOS_EXPIRE_IN");
        tokenStore.mRefreshToken = json.optString("K_YUNOS_REFRESH_TOKEN");
        tokenStore.mTimeStamp = Long.parseLong(json.optString("K_YUNOS_TOKEN_TIMESTAMP", "0"));
        tokenStore.mSite = json.optString("K_YUNOS_SITE");
        tokenStore.mMemberId = Long.parseLong(json.optString("K_HAVANA_ID", "0"));
    }

    /**
     * Same flow as saveAccessToken, but all ten fields are always written, and FileOutputStream
     * creates or truncates the file itself.
     */
    public static void saveYoukuToken(Context context, SecurityBox sb, YoukuAccountToken token) {
        if (token == null) {
            throw new IllegalArgumentException("token must not null.");
        }

        JSONObject obj = new JSONObject();
        FileOutputStream fo = null;
        try {
            obj.put("ytid", token.ytid);
            obj.put("ytname", token.ytname);
            obj.put("ytpic", token.ytpic);
            obj.put("yktk", token.yktk);
            obj.put("accessToken", token.accessToken);
            obj.put("expireIn", token.expireIn);
            obj.put("reExpireIn", token.reExpireIn);
            obj.put("refreshToken", token.refreshToken);
            obj.put("timestamp", token.mTimeStamp);
            obj.put("yktktime", token.mYktkTime);

            String json = obj.toString();
            // Only the length is logged, never the token text.
            LogUtils.Logger.debug(TAG, "write json length is " + json.length());

            // Nothing is written without a security box to encrypt the data
            if (null == sb) {
                return;
            }
            json = sb.getCliperData(json);

            fo = new FileOutputStream(getYoukuTokenPath(context));
            fo.write(json.getBytes());
            fo.flush();
        } catch (FileNotFoundException e) {
            LogUtils.Logger.error(TAG, "saveYoukuToken:" + e.toString());
        } catch (JSONException e) {
            LogUtils.Logger.error(TAG, "saveYoukuToken:" + e.toString());
        } catch (Exception e) {
            LogUtils.Logger.error(TAG, "saveYoukuToken:" + e.toString());
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Mirrors restoreAccessToken for the second token kind: it uses the app file or else the cache
     * file, then decrypts, fills fields with the opt defaults and moves a cached token into the
     * app file.
     */
    public static void restoreYoukuToken(Context context, YoukuAccountToken tokenStore, SecurityBox sb) {
        boolean readFromCache = false;
        FileInputStream fio = null;
        try {
            byte[] cliperbytes;
            File file = new File(getYoukuTokenPath(context));

            if (file == null || !file.exists()) {
                LogUtils.Logger.warn(TAG, "restoreYoukuToken data file is not exist");
                file = new File(CACHE_YOUKU_TOKEN_FILE);
                // Both files missing means tokenStore is left as it was.
                if (file != null && !file.exists()) {
                    LogUtils.Logger.warn(TAG, "restoreYoukuToken data misc file is not exist");
                    return;
                } else {
                    readFromCache = true;
                }
            }


            LogUtils.Logger.warn(TAG, "restoreYoukuToken data isFromCache is " + readFromCache);
            fio = new FileInputStream(file);

            // Same sizing as in restoreAccessToken: the buffer matches the file length and only
            // the bytes read are decoded.
            cliperbytes = new byte[(int) file.length()];
            int size = readFully(fio, cliperbytes);
            if (size > 0) {

                String plainJson = null;
                String cliperString = new String(cliperbytes, 0, size);

                plainJson = sb.getPlainData(cliperString);
                LogUtils.Logger.debug(TAG, "plainJson is " + (plainJson != null ? "present" : "null"));

                if (plainJson != null) {

                    JSONObject json = new JSONObject(plainJson);

                    tokenStore.ytid = json.optString("ytid");
                    tokenStore.ytname = json.optString("ytname");
                    tokenStore.ytpic = json.optString("ytpic");
                    tokenStore.yktk = json.optString("yktk");
                    tokenStore.accessToken = json.optString("accessToken");
                    tokenStore.refreshToken = json.optString("refreshToken");
                    // Keys are looked up by name, so reading in a different order from the one
                    // saveYoukuToken writes has no effect.
                    tokenStore.expireIn = json.optInt("expireIn");
                    tokenStore.reExpireIn = json.optInt("reExpireIn");
                    tokenStore.mTimeStamp = json.optLong("timestamp");
                    tokenStore.mYktkTime = json.optLong("yktktime");

                    // Move the token from the cache location to the app's own file
                    if (readFromCache) {
                        saveYoukuToken(context, sb, tokenStore);
                        // The cache file is removed only after saveYoukuToken has produced a
                        // non-empty app file; otherwise it stays for the next restore.
                        if (new File(getYoukuTokenPath(context)).length() > 0) {
                            file.delete();
                        }
                    }
                }

            }
        } catch (FileNotFoundException fe) {
            LogUtils.Logger.error(TAG, "restoreYoukuToken:" + fe.toString());
        } catch (JSONException e) {
            LogUtils.Logger.error(TAG, "restoreYoukuToken:" + e.toString());
        } catch (IOException ee) {
            LogUtils.Logger.error(TAG, "restoreYoukuToken:" + ee.toString());
        } finally {
            try {
            	if (fio != null)
            		fio.close();
            } catch (IOException e) {
            }
        }
    }

}
