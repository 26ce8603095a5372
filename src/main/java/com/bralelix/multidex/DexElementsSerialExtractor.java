/*
 * Extracts the secondary dex files in order on the calling thread. secondaryDexes lists
 * classes2.dex upward. extract repackages each one as the single classes.dex entry of its own zip
 * in dexDir: it writes to a temporary file and then renames it into place. The parallel extractor
 * uses both helpers.
 */
package com.bralelix.multidex;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Extracts the secondary dex files one after the other.
 */
public class DexElementsSerialExtractor implements IDexElementsExtractor {

    @Override
    public List<? extends File> load(Context context, ApplicationInfo info, File dexDir, boolean forceReload)
            throws IOException {
        List<File> files = new ArrayList<>();
        ZipFile apk = new ZipFile(info.sourceDir);
        try {
            for (ZipEntry entry : secondaryDexes(apk)) {
                files.add(extract(apk, entry, dexDir, forceReload));
            }
        } finally {
            apk.close();
        }
        return files;
    }

    /** classes2.dex, classes3.dex ... up to the first number missing. */
    static List<ZipEntry> secondaryDexes(ZipFile apk) {
        List<ZipEntry> entries = new ArrayList<>();
        // The scan stops at the first missing number: with classes2 and classes4 but no classes3,
        // only classes2 is returned.
        for (int i = 2; apk.getEntry("classes" + i + ".dex") != null; i++) {
            entries.add(apk.getEntry("classes" + i + ".dex"));
        }
        return entries;
    }

    /** Writes one dex entry as classes.dex of its own zip in dexDir (kept when there and not forceReload). */
    static File extract(ZipFile apk, ZipEntry entry, File dexDir, boolean forceReload) throws IOException {
        // The output name joins the APK's file name with the entry renamed to .zip: base.apk and
        // classes2.dex give base.apk.classes2.zip.
        File out = new File(dexDir, new File(apk.getName()).getName() + "." + entry.getName().replace(".dex", ".zip"));
        // A missing file has length 0, so it is extracted. An existing non-empty file is reused as
        // it is.
        if (!forceReload && out.length() > 0) {
            return out;
        }
        dexDir.mkdirs();
        File tmp = new File(dexDir, out.getName() + ".tmp");
        InputStream in = apk.getInputStream(entry);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(tmp));
        try {
            ZipEntry dex = new ZipEntry("classes.dex");
            dex.setTime(entry.getTime());
            zip.putNextEntry(dex);
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) != -1; ) {
                zip.write(buffer, 0, n);
            }
            zip.closeEntry();
        } finally {
            zip.close();
            in.close();
        }
        // Writing under the .tmp name first means out appears only after the copy has finished. If
        // the rename fails, the partial file is removed.
        if (!tmp.renameTo(out)) {
            tmp.delete();
            throw new IOException("Failed to rename " + tmp + " to " + out);
        }
        return out;
    }
}
