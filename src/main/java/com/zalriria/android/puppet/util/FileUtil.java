/*
 * Finds and creates the plugin working directories under the host app's private storage, and
 * provides the file operations plugin handling relies on: extracting an archive into a directory,
 * copying files and directory trees, writing and deleting files, and computing MD5 hex digests.
 * Every directory getter goes through getPluginDir, which takes the host Context from the Puppet
 * singleton, so Puppet must be set up before any path is requested. Directories are created on
 * demand when their path is requested. The copy, write and digest methods print and swallow
 * exceptions, returning false or null where they return a value, while unZip lets exceptions
 * propagate.
 */
package com.zalriria.android.puppet.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.puppet.Puppet;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

    /**
     * plugin运行所需要的各种路径
     */
    public static final String PLUGIN_DIR = "puttets";
    /**
     * Subdirectory names passed to getPluginDir; each becomes a child of the private plugin root.
     */
    public static final String PLUGIN_PATH_PLUGIN_SRC = "plugin_src";//Plugin Src
    public static final String PLUGIN_PATH_PLUGIN_INSTALL = "plugin_install";//Plugin Install
    public static final String PLUGIN_PATH_OPTIMIZED = "optimized";//Plugin Optimized
    public static final String PLUGIN_PATH_LIB_SRC = "libs_src";
    public static final String PLUGIN_PATH_LIB_install = "libs_install";

    /**
     * 获取插件Plugin Src目录
     */
    public static String getPluginSrcDirPath() {
        File pluginPath = getPluginDir(PLUGIN_PATH_PLUGIN_SRC);
        return pluginPath.getAbsolutePath();
    }

    /**
     * 获取插件Plugin Install目录
     */
    public static String getPluginInstallDirPath() {
        File pluginPath = getPluginDir(PLUGIN_PATH_PLUGIN_INSTALL);
        return pluginPath.getAbsolutePath();
    }

    /**
     * 获取插件Plugin Optimized目录
     */
    public static String getPluginPathOptimized() {
        File pluginPath = getPluginDir(PLUGIN_PATH_OPTIMIZED);
        return pluginPath.getAbsolutePath();
    }

    /**
     * 获取插件Lib Src目录
     */
    public static String getPluginSrcPathLib() {
        File pluginPath = getPluginDir(PLUGIN_PATH_LIB_SRC);
        return pluginPath.getAbsolutePath();
    }

    /**
     * 获取插件Lib Install目录
     */
    public static String getPluginInstallPathLib() {
        File pluginPath = getPluginDir(PLUGIN_PATH_LIB_install);
        return pluginPath.getAbsolutePath();
    }

    /**
     * Builds the path in two levels, the private directory from Context.getDir and then the named
     * child, and creates each level if it is absent. A null or empty path returns the root itself.
     * The mkdirs results are ignored, so the File is returned even if creation did not succeed.
     */
    public static File getPluginDir(String path) {
        Context context = Puppet.get().getHostAppContext();
        File dir = context.getDir("puttets", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (TextUtils.isEmpty(path)) {
            return dir;
        }
        File pluginPath = new File(dir, path + "/");
        if (!pluginPath.exists()) {
            pluginPath.mkdirs();
        }
        return pluginPath;
    }

    /**
     * Same two-level layout as getPluginDir, but rooted in the host's cache directory and without
     * the empty-path shortcut.
     */
    private static File getPluginCacheDir(String path) {
        Context context = Puppet.get().getHostAppContext();
        File dir = new File(context.getCacheDir(), PLUGIN_DIR + "/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File pluginPath = new File(dir, path + "/");
        if (!pluginPath.exists()) {
            pluginPath.mkdirs();
        }
        return pluginPath;
    }

    public static String getFileName(String filePath) {
        File file = new File(filePath);
        return file.getName();
    }

    /**
     * Returns false only when the archive is missing; otherwise extracts every entry into dir and
     * returns true. Directory entries become directories, file entries get their parent
     * directories created first, and existing files are overwritten. An exception stops extraction
     * and leaves the entries already written in place, and the outer finally still closes the
     * ZipFile.
     */
    public static boolean unZip(String zipFilePath, String dir) throws Exception {
        File file = new File(zipFilePath);
        if (!file.exists()) {
            return false;
        }
        ZipFile zipFile = new ZipFile(file);
        try {
        Enumeration<?> enumeration = zipFile.entries();
        ZipEntry zipEntry = null;
        while (enumeration.hasMoreElements()) {
            zipEntry = (ZipEntry) enumeration.nextElement();
            if (zipEntry.isDirectory()) {
                // Each entry name is resolved through resolveZipEntry, which throws for any name
                // whose canonical path leaves dir.
                file = resolveZipEntry(dir, zipEntry.getName());
                file.mkdirs();
                continue;
            }
            // 如果指定文件的目录不存在,则创建之.
            File targetFile = resolveZipEntry(dir, zipEntry.getName());
            if (!targetFile.exists()) {
                targetFile.getParentFile().mkdirs();
            }
            targetFile.createNewFile();
            // 将压缩文件内容写入到这个文件中
            InputStream is = zipFile.getInputStream(zipEntry);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(targetFile);
                int len;
                byte[] buf = new byte[8192];
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            } finally {
                // 关闭流
                is.close();
                if (fos != null) {
                    fos.close();
                }
            }
        }
        } finally {
            zipFile.close();
        }
        return true;
    }

    /**
     * Canonicalises both dir and dir plus name, which resolves "." and "..", and accepts the
     * target only if it equals dir or lies beneath it. The trailing separator on the prefix
     * matters: with dir "/data/p", the entry "../p2/a" becomes "/data/p2/a", which starts with
     * "/data/p" but not with "/data/p/", so it is rejected. The returned File keeps the
     * uncanonicalised path.
     */
    private static File resolveZipEntry(String dir, String name) throws IOException {
        String basePath = new File(dir + File.separator).getCanonicalPath();
        File target = new File(dir + File.separator + name);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target;
    }

    /**
     * 从中复制文件
     */
    public static boolean copyFile(String filePath, String newPath) {
        // Deletes any existing target, streams the source into it and returns true. Any exception
        // is printed and turned into false, which can leave a partial or empty target. The buffer
        // is sized from available(), so a local file is usually copied in one read.
        File file = new File(newPath);
        FileInputStream steam = null;
        FileOutputStream newStream = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            steam = new FileInputStream(filePath);
            newStream = new FileOutputStream(file);
            int byteread = 0;
            // 缓冲区至少一个字节，否则空文件会一直读到 0
            byte[] buffer = new byte[Math.max(steam.available(), 1)];

            while ((byteread = steam.read(buffer)) != -1) {
                newStream.write(buffer, 0, byteread); //读入到输出流里面
            }
            newStream.flush();
            newStream.close();
            steam.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing again in finally releases the streams when an exception skips the explicit
            // close calls; closing an already closed file stream has no effect.
            closeQuietly(newStream);
            closeQuietly(steam);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制文件夹和其中的文件
     *
     * @param sourcePath String 原文件夹路径
     * @param newPath String 复制后文件夹路径
     */
    public static void copyDir(String sourcePath, String newPath) {
        // Recurses through the tree, joining child names with "/". newPath is made a directory
        // before the source is checked, so a missing source still leaves an empty target
        // directory. For a file source that new directory is empty, so copyFile's delete removes
        // it before writing the file.
        File file = new File(newPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File source = new File(sourcePath);
        if (!source.exists()) {
            return;
        }
        if (source.isDirectory()) {
            String[] child = source.list();
            for (String s : child) {
                copyDir(sourcePath + "/" + s, newPath + "/" + s);
            }
        } else {
            copyFile(sourcePath, newPath);
        }
    }

    /**
     * Encodes the string in the platform default charset. Exceptions are printed and swallowed, so
     * the caller cannot tell whether the write happened, and the parent directory must already
     * exist.
     */
    public static void writeFile(String filepath, String string) {
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(string.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File.delete removes only files and empty directories, and its result is ignored.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取文件md5值
     */
    public static String getFileMd5(File file) {
        // Returns null for a missing path or a directory and on any read or digest error.
        // Otherwise it returns the lowercase 32-character hex MD5 of the whole file, read 1024
        // bytes at a time.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
        return bytesToHexString(digest.digest());
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Returns null rather than "" for an empty array. Each byte is masked to 0..255 and padded
        // to two hex digits, so bytes {10, -1} give "0a" and "ff", making "0aff".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
