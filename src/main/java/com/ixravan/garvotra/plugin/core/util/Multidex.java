/*
 * Extracts an apk's secondary dex files into a private app directory and appends each one to an
 * existing class loader. install scans the entries classes2.dex, classes3.dex and upward until the
 * first missing number. It copies each entry with extract and passes the copy's path to
 * BaseDexClassLoader.addDexPath through reflection. Any exception stops the loop and is only
 * logged, so dex files added before it stay added. The zip is closed whether the loop finishes or
 * fails.
 */
package com.ixravan.garvotra.plugin.core.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import dalvik.system.BaseDexClassLoader;

/**
 * 插件的次级 dex：把插件 apk 里的 classes2.dex、classes3.dex ... 解到插件自己的目录，
 * 再依次加进插件的类加载器。
 */
public class Multidex {

    private static final String TAG = "Multidex";

    public static void install(Context context, String apkPath, ClassLoader classLoader, String packageName) {
        // getDir creates the directory if it is absent; one directory per package name keeps each
        // plugin's files apart.
        File dir = context.getDir("secondary_dex_" + packageName, Context.MODE_PRIVATE);
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            // The invoke below needs classLoader to be a BaseDexClassLoader; otherwise it throws
            // and install ends at the first secondary dex.
            Method addDexPath = BaseDexClassLoader.class.getMethod("addDexPath", String.class);
            // Starts at 2 because classes.dex is the primary dex. Numbering must be contiguous:
            // with only classes2 and classes4 present, just classes2 is added.
            for (int i = 2; ; i++) {
                ZipEntry entry = zip.getEntry("classes" + i + ".dex");
                if (entry == null) {
                    break;
                }
                // FileOutputStream overwrites a file of this name left by an earlier install, so
                // each call copies fresh bytes.
                File dex = new File(dir, packageName + "-classes" + i + ".dex");
                extract(zip, entry, dex);
                addDexPath.invoke(classLoader, dex.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.w(TAG, "install: " + packageName, e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Copies the entry's bytes in 8 KB chunks until read returns -1. Both streams are closed in
     * the finally block even when reading or writing throws.
     */
    private static void extract(ZipFile zip, ZipEntry entry, File out) throws Exception {
        InputStream in = new BufferedInputStream(zip.getInputStream(entry));
        OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
    }
}
