/*
 * Extracts a plugin package's native libraries for the device's CPU into one flat directory.
 * copyPluginSo picks the lib/<arch>/ entries, falling back to lib/armeabi/ for 64- and 32-bit ARM
 * when none exist. doCopy streams each library into a file named after it and records the entry's
 * modification time in PuppetConfig. getCpuArch derives the architecture folder from the host's
 * nativeLibraryDir.
 */
package com.zalriria.android.puppet.core;

import com.zalriria.android.puppet.Puppet;
import com.zalriria.android.puppet.util.PuppetConfig;
import com.zalriria.android.puppet.util.PuppetException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PuppetPluginSoManager {

    public static void copyPluginSo(String pluginName, String pluginFile, String soInstallPath) throws Exception {
        ZipFile zipFile = null;
        try {
            // For example, an arm64 host gives 'lib/arm64-v8a/'.
            String soPath = "lib/" + getCpuArch() + "/";

            Puppet.get().getLogRecorder().start(pluginName, "INSTALL_SO");
            zipFile = new ZipFile(pluginFile);
            Enumeration<? extends ZipEntry> enu = zipFile.entries();
            List<String> allSoFile = new LinkedList<>();
            while (enu.hasMoreElements()) {
                ZipEntry entry = enu.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                // Entries containing '../', lying outside lib/ or not ending in .so are ignored.
                if (name.contains("../") || !name.startsWith("lib/") || !name.endsWith(".so")) {
                    continue;
                }
                allSoFile.add(name);
            }

            List<String> targetSoFile = new LinkedList<>();
            //copy当前架构下的so
            for (String st : allSoFile) {
                if (st.startsWith(soPath)) {
                    targetSoFile.add(st);
                }
            }

            //copy arm下的so
            if (targetSoFile.isEmpty() && (soPath.equals("lib/arm64-v8a/") || soPath.equals("lib/armeabi-v7a/"))) {
                soPath = "lib/armeabi/";
                for (String st : allSoFile) {
                    if (st.startsWith(soPath)) {
                        targetSoFile.add(st);
                    }
                }
            }

            for (String soFilePath : targetSoFile) {
                ZipEntry entry = zipFile.getEntry(soFilePath);
                if (entry != null) {
                    Puppet.get().logD("PuppetPluginSoManager", "Copy so: " + soFilePath);
                    // The directory structure is dropped: 'lib/arm64-v8a/libfoo.so' is written as
                    // soInstallPath/libfoo.so.
                    String soName = soFilePath.substring(soFilePath.lastIndexOf("/") + 1);
                    File targetFile = new File(soInstallPath, soName);
                    if (!targetFile.exists()) {
                        targetFile.getParentFile().mkdirs();
                        targetFile.createNewFile();
                    }
                    doCopy(targetFile, zipFile, entry);
                }
            }
            zipFile.close();
            Puppet.get().getLogRecorder().end(pluginName, "INSTALL_SO");
        } catch (Exception e) {
            // The zip is also closed on failure, before the error is rethrown as PuppetException.
            closeQuietly(zipFile);
            throw new PuppetException(pluginName, "copy so error", e);
        }
    }

    public static String getCpuArch() {
        String nativeDir = Puppet.get().getHostAppContext().getApplicationInfo().nativeLibraryDir;
        Puppet.get().logI("PuppetPluginSoManager","nativeLibraryDir：" + nativeDir.substring(nativeDir.lastIndexOf("lib")));
        String libDir = "";
        // Match order matters, because 'lib/arm64' and 'lib/armv7' refine the generic 'lib/arm'
        // case. For example, '.../lib/arm64' gives 'arm64-v8a', '.../lib/x86_64' gives 'x86', and
        // a path matching none of these gives 'armeabi'.
        if (nativeDir.toLowerCase().contains("lib/arm")) {//包含armV8 armV7
            libDir = "armeabi";
            if (nativeDir.toLowerCase().contains("lib/arm64")) {
                libDir = "arm64-v8a";
            } else if (nativeDir.toLowerCase().contains("lib/armv7")) {
                libDir = "armeabi-v7a";
            }
        } else if (nativeDir.toLowerCase().contains("lib/x86")) {
            libDir = "x86";
        }else if (nativeDir.toLowerCase().contains("lib/mips")) {
            libDir = "mips";
        }else {
            libDir = "armeabi";
        }
        return libDir;
    }


    private static void doCopy(File targetFile, ZipFile zipFile, ZipEntry entry) throws Exception {
        long time = entry.getTime();
        InputStream is = zipFile.getInputStream(entry);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // available() sizes the buffer; when it reports 0 or less, a 1024-byte buffer is used.
            int cache = is.available();
            if (cache <= 0) {
                cache = 1024;
            }
            byte[] buf = new byte[cache];
            int len;
            while ((len = bis.read(buf, 0, cache)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();
            bos.close();
            bis.close();
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
        // Recorded only after the copy completes, keyed by the library file name.
        PuppetConfig.setSoLastModifiedTime(targetFile.getName(), time);
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

}
