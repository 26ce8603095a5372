/*
 * Static helpers that sort media paths by fixed URL prefixes, download a remote text body to a
 * file, and scan line-based text for a content id, a token or a line holding a key. The network
 * readers open an HttpURLConnection, read the body line by line and stop at the first matching
 * line. The two that scan remote text give up after about fifty non-matching lines. The savers
 * copy the response bytes unchanged, either into the app's private files directory or into a
 * folder on external storage, and report the outcome as a boolean or as the written path. No
 * fields change at runtime, and most failures are logged and turned into null or false rather than
 * thrown.
 */
package yunos.media.drm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import yunos.media.drm.DrmLog;

public class DrmManagerUtils {
    /**
     * The three prefix constants are matched with case-sensitive startsWith, both by
     * isContainDrmURL and by the single-prefix checks below, so a URL only counts when it begins
     * with exactly this text.
     */
    private static final String INTERTRUST_TEST_URL = "http://content.intertrust.com";
    private static final String ALI_SHUYU_URL = "http://10.235.166.106:8080";
    private static final String VC_TEST_URL = "http://cdn.ins.vcinema.cn/test";
    /**
     * Cap on how many lines getVCDrmToken and getContentIdFromUrl look at: the counter is tested
     * before each line and reaches 51 on the 52nd line, so at most 51 lines are examined before
     * they give up with null.
     */
    private static final int READ_FILE_LINE_NUMBER = 50;

    /**
     * Writes the whole response body of url into the app-private file fileName through
     * openFileOutput with MODE_PRIVATE, which replaces any earlier file of that name; returns
     * false for empty input, a failed connection, or a failed write or close.
     */
    public static boolean saveProxyM3u8ToDataFile(String tag, Context context,
            String url, String fileName) {
        // stays true when the connection yields no stream
        boolean result = true;
        // Both strings must be non-empty; this is checked before any network work so a bad call
        // costs nothing.
        if (url == null || fileName == null || url.length() == 0 || fileName.length() == 0) {
            DrmLog.e(tag, "saveProxyM3u8ToDataFile,input parameter path == null");
            return false;
        }

        URL tempUrl = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            tempUrl = new URL(url);
            DrmLog.i(tag, "Connect url address: " + url);
            conn = (HttpURLConnection)tempUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
        } catch (IOException e) {
            DrmLog.e(tag, "saveProxyM3u8File:connect " + e.getMessage());
            return false;
        } catch (Exception e) {
            DrmLog.e(tag, "saveProxyM3u8File:connect " + e.getMessage());
            return false;
        }

        // The copy only runs when a stream was obtained; if the stream is null, nothing is written
        // and result keeps its initial value.
        if (is != null) {
            BufferedOutputStream bos = null;
            try {
                // openFileOutput resolves fileName inside the app's own files directory, which is
                // where getM3u8FromDataDir later reads it back with openFileInput.
                bos = new BufferedOutputStream(context.openFileOutput(fileName,
                        Context.MODE_PRIVATE));
                int ByteRead = -1;
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1; only the count actually read
                // is written, so a short final chunk does not add stale bytes.
                while ((ByteRead = is.read(buf)) != -1) {
                    bos.write(buf, 0, ByteRead);
                }
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                // The input stream is closed before the output, and an exception from either close
                // turns the result into false even after a full copy.
                try {
                    is.close();
                    if (bos != null) {
                        bos.close();
                    }

                } catch (Exception e) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Returns true only for a non-empty path that is not an existing local file and starts with
     * one of the three prefix constants; any existing file path is rejected before the prefixes
     * are checked.
     */
    public static boolean isContainDrmURL(String tag, String path) {
        DrmLog.i(tag, "To judge whether or not is drm url");
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // The local-file test runs first, so a file whose path happens to start with a prefix
        // still returns false.
        if (file.exists()) {
            DrmLog.d(tag, "Is local file  ,not need to judge drm information!");
            return false;
        } else {
            if (path.startsWith(INTERTRUST_TEST_URL) || path.startsWith(VC_TEST_URL)
                    || path.startsWith(ALI_SHUYU_URL)) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Null-safe prefix tests; null or any other prefix gives false, and no connection is made.
     */
    public static boolean isInterTrustDrmUrl(String url) {
        return url != null && url.startsWith(INTERTRUST_TEST_URL);
    }

    public static boolean isVCDrmUrl(String url) {
        return url != null && url.startsWith(VC_TEST_URL);
    }

    public static boolean isALIShuyuDrmUrl(String url) {
        return url != null && url.startsWith(ALI_SHUYU_URL);
    }

    /**
     * Reads a file from the app's private files directory, the same place saveProxyM3u8ToDataFile
     * writes to, and returns the content id from the first line containing CID=, or null if no
     * line has it or reading fails; unlike getContentIdFromUrl it has no line cap.
     */
    public static String getM3u8FromDataDir(String tag, Context context, String path) {
        String M3u8File = null;
        if (path == null || path.length() == 0) {
            DrmLog.e(tag, "getM3u8FromDataDir,input parameter path == null");
            return M3u8File;
        }
        DrmLog.d(tag, "The local m3u8 file name is:" + path);
        FileInputStream localFileInput = null;
        BufferedReader br = null;
        InputStreamReader reader = null;
        try {
            localFileInput = context.openFileInput(path);
            reader = new InputStreamReader(localFileInput);
            br = new BufferedReader(reader);
            String line = null;
            while ((line = br.readLine()) != null) {
                try {
                    // To judge the url is drm url before a video url send to player
                    int duLen = line.indexOf("CID=");
                    if (duLen != -1) { // this is DRM encrypted
                        DrmLog.d(tag, "Is DRM URL: " + line);
                        // Skips the four characters of CID= plus one more and drops the line's
                        // last character, which removes surrounding quotes: for #X,CID="abc"
                        // indexOf gives 3, substring(8, 11) gives abc. A line too short for these
                        // bounds throws, which is logged, and the loop ends with null.
                        M3u8File = line.substring(duLen + 5, (line.length() - 1));
                        DrmLog.d(tag, "The video content id is:" + M3u8File);
                        break;
                    }
                } catch (Exception e) {
                    DrmLog.d(tag, " SubString DRM URL Fail" + e.getMessage());
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing runs in the finally block, so the streams are closed on both the found
                // and not-found paths; any exception from closing is swallowed and does not change
                // the returned value.
                br.close();
                reader.close();
                localFileInput.close();
            } catch (Exception e) {

            }
        }
        return M3u8File;
    }

    /**
     * Reads the whole asset at path into memory and decodes it with the platform default charset;
     * returns null for an empty path or when opening or reading throws IOException.
     */
    public static String getActionTokenFromAssets(String tag, Context context, String path) {
        String actionToken = null;
        if (path == null || path.length() == 0) {
            DrmLog.e(tag, "getActionTokenFromAssets,input parameter path == null");
            return actionToken;
        }
        DrmLog.d(tag, "Token file name is:" + path);
        InputStream is;
        byte ch[] = new byte[1024];
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            is = context.getAssets().open(path, Context.MODE_PRIVATE);
            int len;
            while ((len = is.read(ch)) != -1) {
                baos.write(ch, 0, len);
            }
            baos.close();
            is.close();
        } catch (IOException e2) {
            e2.printStackTrace();
            return actionToken;
        }
        // Decoding happens only after both streams are closed, so the token string is built from
        // the complete asset contents.
        actionToken = new String(baos.toByteArray());
        return actionToken;
    }

    /**
     * Fetches url and returns the quote-stripped value taken from the first line that contains the
     * marker string, looking at up to 51 lines; returns null if the connection fails, the marker
     * is absent, or the line cannot be split as expected.
     */
    public static String getVCDrmToken(String tag, String url) {
        String actionToken = null;
        if (url == null || url.length() == 0) {
            DrmLog.e(tag, "getVCDrmToken,input parameter path == null");
            return actionToken;
        }
        URL tempUrl = null;
        InputStream is = null;
        InputStreamReader reader = null;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            tempUrl = new URL(url);
            conn = (HttpURLConnection)tempUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
        } catch (Exception e) {
            DrmLog.e(tag, "isDrmURL:connect " + e.getMessage());
            return actionToken;
        }

        if (is != null) {
            String line = null;
            reader = new InputStreamReader(is);
            br = new BufferedReader(reader);
            int i = 0;
            try {
                while ((line = br.readLine()) != null) {
                    // Returning from inside the try still runs the finally block, so the streams
                    // are closed when the line cap is reached.
                    if (i > READ_FILE_LINE_NUMBER) {
                        DrmLog.d(tag, "The m3u8 file does not contain DRM information! ");
                        return actionToken;
                    }
                    try {
                        // To judge the url is drm url before a video url send to player
                        int start = -1;
                        start = line.indexOf("cid:marlin");
                        if (start != -1) { // this is DRM encrypted
                            DrmLog.d(tag, "Is DRM URL: " + line);
                            try {
                                // The token is the text after the first = in the second
                                // comma-separated field: for #KEY:M=1,URI="cid:marlin:x" the
                                // fields give URI="cid:marlin:x", then "cid:marlin:x", and
                                // stripping the quotes leaves cid:marlin:x. If the value itself
                                // holds a further =, only the part before it is kept.
                                String str[] = line.split(",");
                                DrmLog.d(tag, " Split DRM URL Success 1:" + str[1]);
                                String str2[] = str[1].split("=");
                                DrmLog.d(tag, " Split DRM URL Success 2:" + str2[1]);
                                actionToken = str2[1];
                                // Every double quote is removed, not only the outer pair, so
                                // quotes inside the value are dropped too.
                                if (actionToken != null) {
                                    // sed s/\"//g
                                    actionToken = actionToken.replaceAll("\"", "");
                                }
                                break;
                            } catch (Exception e) {
                                DrmLog.d(tag, " Split DRM URL Fail" + e.getMessage());
                                break;
                            }
                        }
                        // The counter only advances for lines that do not match, because a match
                        // breaks out of the loop first.
                        i++;
                    } catch (Exception e) {
                        DrmLog.e(tag, "isDrmURL:readLine " + e.getMessage());
                        break;
                    }
                }
            } catch (Exception e) {
                DrmLog.e(tag, "isDrmURL:readLine " + e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return actionToken;
    }

    /**
     * Returns the first line of the file at the absolute path fileName that contains key, or null
     * if the file is missing, no line matches, or reading throws; an empty key matches the first
     * line, and a null key makes indexOf throw, which ends in null.
     */
    public static String readSpecificLineData(String tag, String fileName, String key) {
        String line = null;
        if (fileName == null || fileName.length() == 0) {
            DrmLog.e(tag, "readSpecificLineData,input parameter path == null");
            return line;
        }
        InputStream is = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                DrmLog.e(tag, "The file does'nt exists!");
                return line;
            }
            is = new FileInputStream(file);
        } catch (Exception e) {
            DrmLog.e(tag, "readSpecificLineData:connect " + e.getMessage());
            return line;
        }

        if (is != null) {
            reader = new InputStreamReader(is);
            br = new BufferedReader(reader);
            try {
                // When no line matches, the loop exits because readLine returned null, so line is
                // already null and that is what the method returns.
                while ((line = br.readLine()) != null) {
                    // To judge  token  key exist
                    if (line.indexOf(key) != -1) {
                        DrmLog.d(tag, "specific line data: " + line);
                        break;
                    }
                }
            } catch (Exception e) {
                DrmLog.e(tag, "readSpecificLineData:readLine " + e.getMessage());
                // Clears any partial result so that a read failure is never reported as a found
                // line.
                line = null;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return line;
    }

    /**
     * Same scan as getM3u8FromDataDir, but over a remote response body and limited to 51 lines;
     * the content id is cut from the first line with CID= using the same skip-five,
     * drop-last-character bounds.
     */
    public static String getContentIdFromUrl(String tag, String url) {
        String contentId = null;
        if (url == null || url.length() == 0) {
            DrmLog.e(tag, "getContentIdFromUrl,input parameter path == null");
            return contentId;
        }
        URL tempUrl = null;
        InputStream is = null;
        InputStreamReader reader = null;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            tempUrl = new URL(url);
            conn = (HttpURLConnection)tempUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
        } catch (Exception e) {
            DrmLog.e(tag, "isDrmURL:connect " + e.getMessage());
            return contentId;
        }
        if (is != null) {
            String line = null;
            reader = new InputStreamReader(is);
            br = new BufferedReader(reader);
            int i = 0;
            try {
                while ((line = br.readLine()) != null) {
                    if (i > READ_FILE_LINE_NUMBER) {
                        DrmLog.d(tag, "The m3u8 file does not contain DRM information! ");
                        return contentId;
                    }
                    try {
                        // the content id is in the same line of m3u8 file
                        int duLen = line.indexOf("CID=");
                        if (duLen != -1) { // this is DRM encrypted
                            DrmLog.d(tag, "Is DRM URL: " + line);
                            // For a line ending in CID="v1" the id is v1; without a trailing
                            // character after the value, the last character of the id itself is
                            // lost.
                            contentId = line.substring(duLen + 5, (line.length() - 1));
                            DrmLog.d(tag, "The video content id is:" + contentId);
                            break;
                        }

                    } catch (Exception e) {
                        DrmLog.d(tag, " SubString DRM URL Fail" + e.getMessage());
                        break;
                    }
                    i++;
                }
            } catch (Exception e) {
                DrmLog.e(tag, "isDrmURL:readLine " + e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return contentId;
    }

    /**
     * Downloads url into the AdoLog folder on external storage and returns the file's full path,
     * or null if input is empty, the connection fails, external storage is not mounted, or the
     * file cannot be written.
     */
    public static String saveProxyM3u8File(String tag, String url, String fileName) {
        String filePath = null;
        if (url == null || fileName == null || url.length() == 0 || fileName.length() == 0) {
            DrmLog.e(tag, "saveProxyM3u8File,input parameter path == null");
            return filePath;
        }

        URL tempUrl = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            tempUrl = new URL(url);
            DrmLog.i(tag, "Connect url address: " + url);
            conn = (HttpURLConnection)tempUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
        } catch (IOException e) {
            DrmLog.e(tag, "saveProxyM3u8File:connect " + e.getMessage());
            return filePath;
        } catch (Exception e) {
            DrmLog.e(tag, "saveProxyM3u8File:connect " + e.getMessage());
            return filePath;
        }
        // Storage is checked only after the connection is open, so the unmounted path must close
        // the stream and disconnect by itself before returning null.
        final String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) { // external storage must be mounted
            DrmLog.d(tag, "No external storage directory!");
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            conn.disconnect();
            return filePath;
        }
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/AdoLog";
        DrmLog.i(tag, "saveProxyM3u8File:path is " + dirPath);
        File folder = new File(dirPath);
        // mkdir creates only the last directory level and its failure is ignored; if the folder is
        // still missing, the FileOutputStream below throws FileNotFoundException and the method
        // returns null.
        if (!folder.exists()) {
            try {
                folder.mkdir();
            } catch (Exception e) {
            }
        }

        if (is != null) {
            BufferedOutputStream bos = null;
            try {
                // filePath is set before the write so that a successful copy can return it; each
                // failure path below resets it to null, and an existing file with that name is
                // overwritten.
                filePath = dirPath + "/" + fileName;
                bos = new BufferedOutputStream(new FileOutputStream(filePath));
                int ByteRead = -1;
                byte[] buf = new byte[1024];
                while ((ByteRead = is.read(buf)) != -1) {
                    bos.write(buf, 0, ByteRead);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                filePath = null;
            } catch (Exception e) {
                filePath = null;
            } finally {
                // Cleanup closes the input, then the output, then disconnects; a failure at any
                // step also nulls the returned path, even after a complete copy.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    filePath = null;
                }
            }
        }
        return filePath;
    }
}
