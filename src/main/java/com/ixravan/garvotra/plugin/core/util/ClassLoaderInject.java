/*
 * Prepares a plugin APK for loading. It checks that the file exists, extracts the APK's native .so
 * libraries for the device ABI into a private app directory, and then builds a PluginClassLoader
 * over the APK, passing it that library directory and a per-package optimized-dex directory. The
 * extracted libraries are cached through SharedPreferences entries keyed by package name plus
 * library file name, which hold the plugin versionCode. An existing file is rewritten only when
 * that recorded version differs. The libraries are copied before the class loader is created and
 * handed to Multidex.install.
 */
package com.ixravan.garvotra.plugin.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.taobao.atlas.framework.Framework;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClassLoaderInject {

    /**
     * Throws IllegalArgumentException when the APK path does not exist. Native libraries for every
     * plugin go into the single "valibs" directory, while optimized dex goes into a "dex_"
     * directory named per package.
     */
    public static PluginClassLoader inject(Context applicationContext, String apkpath, PackageInfo packageInfo) throws Exception {
        File nativeLibsDir = getDir(applicationContext,"valibs");
        String nativelibPath = nativeLibsDir.getAbsolutePath();
        File apk = new File(apkpath);
        if(!apk.exists()){
            throw new IllegalArgumentException("apk does not exist");
        }
        copyNativeLib(apk, applicationContext, packageInfo, nativeLibsDir);
        getDir(applicationContext,"dex").getAbsolutePath();
        File fopt = applicationContext.getDir("dex_" + packageInfo.packageName,Context.MODE_PRIVATE);
        ClassLoader parent = null;
        // Framework.getSystemClassLoader may throw. Any Throwable is printed and the app's own
        // class loader becomes the parent, the same outcome as when the call returns null.
        try{
            parent = Framework.getSystemClassLoader();
        }catch(Throwable e){
            e.printStackTrace();
        }
        PluginClassLoader objClassLoader = new PluginClassLoader(apkpath,fopt.getPath(),nativelibPath,parent == null ? applicationContext.getClassLoader() : parent);
        objClassLoader.setPackageName(packageInfo.packageName);
        Multidex.install(applicationContext, apkpath, objClassLoader,packageInfo.packageName);
        return objClassLoader;
    }

    private static File getDir(Context applicationContext,String dirName){
        return applicationContext.getDir(dirName,Context.MODE_PRIVATE);
    }



    /**
     * 从apk包里面获取so文件
     * @param apk apk文件
     * @param packageInfo 插件包信息
     * @param soRootFile so根目录
     * @throws Exception
     */
    public static void copyNativeLib(File apk, Context context, PackageInfo packageInfo,File soRootFile) throws Exception {
        ZipFile zipfile = new ZipFile(apk.getAbsolutePath());
        try {
            // On API 21 and later, each ABI in Build.SUPPORTED_ABIS is tried in the device's
            // preference order and the first success ends the search. Older releases try only
            // Build.CPU_ABI, and armeabi is the final attempt.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                for(String CPU_ABI:Build.SUPPORTED_ABIS){
                    if(findAndCopyNativeLib(zipfile, context, CPU_ABI, packageInfo, soRootFile)){
                        return;
                    }
                }
            }else{
                if(findAndCopyNativeLib(zipfile, context, Build.CPU_ABI, packageInfo, soRootFile)){
                    return;
                }
            }

            //回退到armeabi
            findAndCopyNativeLib(zipfile, context, "armeabi", packageInfo, soRootFile);
        } finally {
            // The zip is closed whether the method returned early, fell through to armeabi, or
            // threw.
            zipfile.close();
        }
    }

    /**
     * Returns true when the ABI folder held at least one .so, or when the APK has no "lib/"
     * entries at all. It returns false only when "lib/" exists but has no .so under this ABI,
     * which lets the caller try the next ABI. Files are copied during the scan, so a false result
     * means nothing was copied. Example: cpuAbi "arm64-v8a" gives the prefix "lib/arm64-v8a/".
     */
    private static boolean findAndCopyNativeLib(ZipFile zipfile, Context context, String cpuAbi, PackageInfo packageInfo,File soRootFile) throws Exception {
        String prefixList = "lib/" + cpuAbi + "/";

        Enumeration e = zipfile.entries();
        ZipEntry entry;
        String entryName;

        byte[] buffer = null;
        boolean findLib = false;
        boolean findSo = false;

        SharedPreferences sp = context.getSharedPreferences("___plugin___so___",Context.MODE_PRIVATE);
        while (e.hasMoreElements()) {
            entry = (ZipEntry) e.nextElement();
            entryName = entry.getName();
            // Only entries starting with 'l' are looked at. Every entry is scanned, since the
            // zip does not guarantee name order.
            if (entryName.charAt(0) < 'l') {
                continue;
            }
            if (entryName.charAt(0) > 'l') {
                continue;
            }
            if(!findLib && !entryName.startsWith("lib/")){
                continue;
            }
            findLib = true;
            if (!entryName.endsWith(".so") || !entryName.startsWith(prefixList)) {
                continue;
            }
            // The 8 KB buffer is allocated on the first matching .so and reused for each later
            // one. Its first allocation also marks that a library was found.
            if (buffer == null) {
                findSo = true;
                buffer = new byte[8192];
            }
            // Only the file name after the last '/' is kept. For example,
            // "lib/arm64-v8a/libfoo.so" becomes "libfoo.so" with the key
            // "<packageName>_libfoo.so".
            String name = entryName.substring(entryName.lastIndexOf('/') + 1);
            File soFile = new File(soRootFile, name);
            String key = packageInfo.packageName + "_"+ name;
            // The copy is skipped only when the file exists and the stored versionCode equals the
            // plugin's. A missing file, or a missing key that reads as -1, forces a rewrite.
            if(soFile.exists()){
                if(sp.getInt(key,-1)==packageInfo.versionCode){
                    continue;
                }
            }
            FileOutputStream fos = new FileOutputStream(soFile);
            copySo(buffer, zipfile.getInputStream(entry), fos);

            SharedPreferences.Editor editor  = sp.edit();

            // The version is recorded only after copySo returns, so a copy that throws leaves the
            // entry unchanged and the file is copied again next time.
            editor.putInt(key,packageInfo.versionCode).apply();
        }
        return findLib == false || findSo == true;
    }

    /**
     * Copies until read returns 0 or -1, then flushes. The buffered wrappers and the underlying
     * streams are all closed, output before input, even when an exception occurs.
     */
    private static void copySo(byte[] buffer, InputStream input, OutputStream output) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(input);
        BufferedOutputStream bos = new BufferedOutputStream(output);
        int count;

        try {
            try {
                while ((count = bis.read(buffer)) > 0) {
                    bos.write(buffer, 0, count);
                }
                bos.flush();
            } finally {
                bos.close();
                output.close();
            }
        } finally {
            bis.close();
            input.close();
        }
    }


}
