/*
 * Extracts the plugin APK's native libraries for the host's CPU ABI into the plugin lib directory,
 * which resolver passes to PuppetClassLoader as its native library path. Each copied entry's zip
 * timestamp is stored in PuppetConfig, and later runs skip files that still exist with an
 * unchanged timestamp. copyPluginSo returns false on any exception and true otherwise.
 */
package com.zalriria.android.puppet.manager;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.util.FileUtil;
import com.zalriria.android.puppet.util.PuppetConfig;
import com.zalriria.android.puppet.util.PuppetLogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PuppetSoManager {

    /**
     * An entry matches when its name ends in ".so" and contains cpuArch anywhere. With "armeabi",
     * both lib/armeabi/libx.so and lib/armeabi-v7a/libx.so match. After the "lib/" prefix is
     * stripped, each is written under its own subfolder of the lib directory.
     */
    public static boolean copyPluginSo(String pluginPath) {

        String cpuArch = getCpuArch();
        System.currentTimeMillis();

        Puppet.get().getPuppetLogRecorder().start("CopyPluginSo");
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(pluginPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                if (entry.isDirectory()) {
                    continue;
                }
                String zipEntryName = entry.getName();
                if (zipEntryName.endsWith(".so") && zipEntryName.contains(cpuArch)) {
                    if (zipEntryName.startsWith("lib/")) {
                        zipEntryName = zipEntryName.substring(4);
                    }
                    File libDir = new File(String.valueOf(FileUtil.getPluginInstallPathLib()));
                    File soLibFile = new File(libDir, zipEntryName);
                    // Canonical paths resolve ".." segments, so an entry name that would land
                    // outside the lib directory is skipped.
                    if (!isInsideDir(libDir, soLibFile)) {
                        PuppetLogUtil.e("skip copying, the so lib path is outside the lib dir: " + entry.getName());
                        continue;
                    }
                    long lastModified = entry.getTime();
                    // Copying is skipped only when the file exists and its recorded time equals
                    // the entry's. A missing file gets its parent directories and the file
                    // created, and an existing but changed file is overwritten.
                    if (soLibFile.exists() && lastModified == PuppetConfig.getSoLastModifiedTime(entry.getName())) {
                        PuppetLogUtil.i("skip copying, the so lib is exist and not change: " + entry.getName());
                        continue;
                    } else if (!soLibFile.exists()) {
                        soLibFile.getParentFile().mkdirs();
                        soLibFile.createNewFile();
                    }
                    doCopy(soLibFile, zipFile, entry);
                }
            }
            zipFile.close();
            Puppet.get().getPuppetLogRecorder().end("CopyPluginSo");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }


    /**
     * The trailing separator stops a sibling such as "/data/lib2/x.so" from matching the directory
     * "/data/lib".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Derived from the host's nativeLibraryDir. A path containing "lib/arm64" yields "arm64-v8a",
     * any other "lib/arm" path "armeabi". Any unrecognised path falls back to "armeabi".
     */
    public static String getCpuArch() {
        String nativeLibraryDir = Puppet.get().getApplication().getApplicationInfo().nativeLibraryDir;
        PuppetLogUtil.i("当前cpu版本：" + nativeLibraryDir.substring(nativeLibraryDir.lastIndexOf("lib")));
        if (nativeLibraryDir.toLowerCase().contains("lib/arm64")) {
            return "arm64-v8a";
        }
        // arm64 is tested first because any path containing "lib/arm64" also contains "lib/arm".
        if (nativeLibraryDir.toLowerCase().contains("lib/arm")) {
            return "armeabi";
        }
        if (nativeLibraryDir.toLowerCase().contains("lib/x86")) {
            return "x86";
        }
        if (nativeLibraryDir.toLowerCase().contains("lib/mips")) {
            return "mips";
        }
        return "armeabi";
    }

    /**
     * The timestamp is saved only after the copy finishes without throwing, so a failed copy is
     * retried on the next run.
     */
    private static void doCopy(File soLibFile, ZipFile zipFile, ZipEntry entry) throws Exception {
        long lastModified = entry.getTime();

        InputStream inputStream = zipFile.getInputStream(entry);
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(soLibFile);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

            int nBytesRead;
            // available() sizes the buffer. When it reports zero or less, a 1024-byte buffer is
            // used, and reading loops until -1 either way.
            int fileLength = inputStream.available();
            if (fileLength <= 0) {
                fileLength = 1024;
            }

            byte[] byteBuffer = new byte[fileLength];
            while ((nBytesRead = bis.read(byteBuffer, 0, fileLength)) != -1) {
                bos.write(byteBuffer, 0, nBytesRead);
            }

            bos.flush();
            bos.close();
            bis.close();
        } finally {
            inputStream.close();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }

        // keyed by the zip entry name, the same key copyPluginSo looks up
        PuppetConfig.setSoLastModifiedTime(entry.getName(), lastModified);
    }
}
