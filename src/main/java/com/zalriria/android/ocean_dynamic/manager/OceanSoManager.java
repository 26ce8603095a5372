/*
 * Extracts a plugin APK's native libraries for the device's CPU architecture into the plugin lib
 * directory. copyPluginSo scans every zip entry and keeps .so files whose path contains the name
 * from getCpuArch. It then checks that the target stays inside the lib directory, and copies
 * through doCopy unless the file exists and its entry time recorded in OceanConfig is unchanged.
 * The result is false only when an exception escapes the scan. Entries skipped for path or
 * freshness still count as success.
 */
package com.zalriria.android.ocean_dynamic.manager;

import android.app.Application;

import com.zalriria.android.ocean_dynamic.OceanDynamic;
import com.zalriria.android.ocean_dynamic.util.FileUtil;
import com.zalriria.android.ocean_dynamic.util.LogUtil;
import com.zalriria.android.ocean_dynamic.util.OceanConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class OceanSoManager {

    /**
     * Matching uses contains, so with arch armeabi both lib/armeabi/x.so and lib/armeabi-v7a/x.so
     * are copied.
     */
    public static boolean copyPluginSo(String pluginApkPath) {
        boolean result = false;

        String targetCpuArch = getCpuArch();
        LogUtil.i("copyPluginSo", "target CPUArch", targetCpuArch);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(pluginApkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ZipEntry zipEntry;

            result = true;
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                String zipEntryName = zipEntry.getName();

                if (zipEntryName.endsWith(".so") && zipEntryName.contains(targetCpuArch)) {

                    // Strips only the lib/ prefix, keeping the ABI folder, so
                    // lib/arm64-v8a/libfoo.so lands at arm64-v8a/libfoo.so under the lib
                    // directory.
                    if (zipEntryName.startsWith("lib/")) {
                        zipEntryName = zipEntryName.substring(4);
                    }
                    File soFile = new File(FileUtil.getPluginPathLib(), zipEntryName);
                    // Entries whose name climbs out with .. resolve outside the lib directory and
                    // are skipped.
                    if (!isInsideDir(new File(FileUtil.getPluginPathLib(), ""), soFile)) {
                        LogUtil.i("skip copying, the so lib path is outside the lib dir: " + zipEntry.getName());
                        continue;
                    }

                    long entryTime = zipEntry.getTime();

                    // doCopy records the time under the file's own name
                    if (soFile.exists() && entryTime == OceanConfig.getSoLastModifiedTime(soFile.getName())) {
                        LogUtil.i("skip copying, the so lib is exist and not change: " + zipEntry.getName());
                    } else {
                        if (!soFile.exists()) {
                            // Parent ABI folders may not exist yet on a first copy.
                            soFile.getParentFile().mkdirs();
                            soFile.createNewFile();
                        }

                        doCopy(soFile, zipFile, zipEntry);
                    }
                }
            }

            zipFile.close();

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    /**
     * The trailing separator stops a sibling from passing as inside: base /a/lib gives prefix
     * /a/lib/, which /a/lib2/x.so does not match.
     */
    private static boolean isInsideDir(File baseDir, File file) throws java.io.IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Infers the architecture from the app's nativeLibraryDir. arm64 must be tested before arm
     * because lib/arm64 also contains lib/arm. A lib/x86_64 directory yields x86, and any
     * unmatched path falls back to armeabi.
     */
    public static String getCpuArch() {
        String default_arch = "armeabi";
        Application application = OceanDynamic.get().getApplication();

        String dir = application.getApplicationInfo().nativeLibraryDir;
        LogUtil.i("当前cpu版本："+dir.substring(dir.lastIndexOf("lib")));
        if (dir.toLowerCase().contains("lib/arm64")) {
            default_arch = "arm64-v8a";
        } else if (dir.toLowerCase().contains("lib/arm")) {
            default_arch = "armeabi";
        } else if (dir.toLowerCase().contains("lib/x86")){
            default_arch = "x86";
        } else if (dir.toLowerCase().contains("lib/mips")) {
            default_arch = "mips";
        }

        return default_arch;
    }

    /**
     * The copy truncates any existing file. The entry time is recorded under the file's base name
     * only after the copy finishes, so a failed copy leaves no record and the next call copies
     * again.
     */
    private static void doCopy(File soFile, ZipFile zipFile, ZipEntry zipEntry) throws Exception {
        long entryTime = zipEntry.getTime();

        InputStream input = zipFile.getInputStream(zipEntry);
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(soFile);
            BufferedInputStream bufferedInput = new BufferedInputStream(input);
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(output);
            // available() may report zero for zip streams, so the buffer falls back to 1024 bytes.
            int length = input.available();
            if (length <= 0) {
                length = 1024;
            }

            byte[] buffer = new byte[length];
            int len = -1;
            while ((len = bufferedInput.read(buffer, 0, buffer.length)) != -1) {
                bufferedOutput.write(buffer, 0, len);
            }

            bufferedOutput.flush();
            bufferedOutput.close();
            bufferedInput.close();
        } finally {
            input.close();
            if (output != null) {
                output.close();
            }
        }

        OceanConfig.setSoLastModifiedTime(soFile.getName(), entryTime);
    }
}
