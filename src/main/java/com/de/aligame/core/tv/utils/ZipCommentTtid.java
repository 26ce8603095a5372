/*
 * Reads a channel id from the JSON stored in the installed APK's zip comment and caches it.
 * getZipTtid parses the comment once per process under a class lock and returns the trimmed value
 * of key "c". getPackageComment caches the parsed JSON per package name, and stores an empty
 * object when the comment is missing or is not valid JSON. getComment finds the zip
 * end-of-central-directory record by scanning backwards from the end of the file, then returns the
 * raw comment text.
 */
package com.de.aligame.core.tv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

import org.json.JSONObject;

public class ZipCommentTtid {
    public static final String ZIP_COMMENT_TTID_TYPE = "zipComment";
    /**
     * Fixed size in bytes of the end-of-central-directory record, not counting its comment.
     */
    static private final int ENDHDR = 22;
    static private String zipTtid;
    static private boolean init = false;
    static final private Map<String, JSONObject> commentsMap = new HashMap<String, JSONObject>();

    static public final String getZipTtid(Context context){
        if(init){
            return zipTtid;
        }
        synchronized(ZipCommentTtid.class){
            // Checked again inside the lock, so two threads racing here read the APK only once.
            if(init){
                return zipTtid;
            }
            // optString returns "" when the key is missing, so the cached value is empty rather
            // than null in that case.
            zipTtid = getPackageComment(context).optString("c");
            if(!TextUtils.isEmpty(zipTtid)){
                zipTtid = zipTtid.trim();
            }
            
            init = true;
            return zipTtid;
        }
    }

    static private final JSONObject getPackageComment(Context context) {
        String pkgName = context.getPackageName();
        JSONObject comment = commentsMap.get(pkgName);
        if (comment == null) {
            synchronized (commentsMap) {
                comment = commentsMap.get(pkgName);
                if (comment == null) {
                    try {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        String apkSourceFile = pi.applicationInfo.sourceDir;

                        String com = getComment(apkSourceFile);
                        if (!TextUtils.isEmpty(com)) {
                            comment = new JSONObject(com);
                        }
                    } catch (Exception e) {
                    }
                    // Any failure caches an empty object, so the APK is not read again for this
                    // package and callers need no null check.
                    if (comment == null) {
                        comment = new JSONObject();
                    }
                    commentsMap.put(pkgName, comment);
                }
            }
        }
        return comment;
    }

    static private String getComment(String zipFile) {
        RandomAccessFile f = null;
        String result = null;
        byte[] scanBuf = null;
        try {
            f = new RandomAccessFile(zipFile, "r");
            /* find the "end of central directory" header */
            long scanOffset = f.length() - ENDHDR;
            if (scanOffset < 0) {
                throw new ZipException("File too short to be a zip file: " + f.length());
            }

            // A zip comment is at most 65535 bytes, so the record cannot start further back than
            // this from its last possible position.
            long stopOffset = scanOffset - 65536;
            if (stopOffset < 0) {
                stopOffset = 0;
            }

            while (true) {
                f.seek(scanOffset);
                // readInt is big-endian while zip fields are little-endian, hence the byte
                // reversal before the comparison.
                if (Integer.reverseBytes(f.readInt()) == 0x06054b50) { // 0x06054b50 = 101010256 = end of central directory signature
                    break;
                }

                scanOffset--;
                if (scanOffset < stopOffset) {
                    throw new ZipException("EOCD not found; not a zip file?");
                }
            }// end while

            // The 4 signature bytes have already been consumed, so this reads the remaining 18
            // bytes of the record.
            scanBuf = new byte[ENDHDR - 4];
            f.readFully(scanBuf);

            /*
             * The raw comment length is in the last 2 bytes of the header.
             */
            int commentLen = (scanBuf[ENDHDR - 4 - 2] & 0xff) | ((scanBuf[ENDHDR - 4 - 1] & 0xff) << 8);

            // The length is little-endian, so bytes 0x2A 0x00 give 42. The comment follows the
            // record directly, so it is read from the current file position.
            if (commentLen > 0) {
                byte[] commentBytes = new byte[commentLen];
                f.readFully(commentBytes);
                result = new String(commentBytes, "UTF-8");
            }
        } catch (Exception e) {
            // ignore ZipException or IOException
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
        // Null when the file cannot be read, holds no record, or has an empty comment.
        return result;
    }
}
