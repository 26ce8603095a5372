/*
 * Builds a small APK zip whose entries follow the classes.dex, classes2.dex, ... naming, points an
 * ApplicationInfo at it, and checks the files MultiDexExtractor.load returns. apk writes the zip
 * into the rule's temporary folder. dexOf reads the classes.dex entry of one extracted file back
 * as text, so each test compares that text with the string written for that dex. The rule gives
 * every test a fresh folder, so the fixed name base.apk never clashes.
 */
package com.bralelix.multidex;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The secondary dex files come out of the package, in order, each as classes.dex of its own zip. */
@RunWith(RobolectricTestRunner.class)
public class MultiDexExtractorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApplicationInfo apk(String... dexes) throws Exception {
        File file = folder.newFile("base.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < dexes.length; i++) {
            // Entry 0 becomes classes.dex, entry 1 classes2.dex and entry 3 classes4.dex. The
            // first string is therefore the main dex, and only the rest are expected back.
            zip.putNextEntry(new ZipEntry(i == 0 ? "classes.dex" : "classes" + (i + 1) + ".dex"));
            zip.write(dexes[i].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        ApplicationInfo info = new ApplicationInfo();
        info.sourceDir = file.getAbsolutePath();
        return info;
    }

    private static String dexOf(File file) throws Exception {
        ZipFile zip = new ZipFile(file);
        InputStream in = zip.getInputStream(zip.getEntry("classes.dex"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        zip.close();
        return out.toString("UTF-8");
    }

    @Test
    public void parallelAndSerialExtractionGiveTheSecondaryDexesInOrder() throws Exception {
        ApplicationInfo info = apk("main", "second, the largest one", "3", "fourth");
        // OPT_FLAG is a static field, so the value set here persists after the loop. The loop runs
        // flag 1, then flag 0, each into its own folder, so the second run cannot reuse the first
        // run's files.
        for (int flag : new int[]{1, 0}) {
            MultiDex.OPT_FLAG = flag;
            File dir = folder.newFolder("dex" + flag);

            List<? extends File> files = MultiDexExtractor.load(null, info, dir, false);

            assertEquals(3, files.size());
            assertEquals("second, the largest one", dexOf(files.get(0)));
            assertEquals("3", dexOf(files.get(1)));
            assertEquals("fourth", dexOf(files.get(2)));
        }
    }

    @Test
    public void anExtractedFileIsKeptUnlessReloadIsForced() throws Exception {
        ApplicationInfo info = apk("main", "second");
        File dir = folder.newFolder("dex");
        File first = MultiDexExtractor.load(null, info, dir, false).get(0);
        // Overwriting the first extracted file with a single byte lets the next call show its
        // choice: a length of 1 means the file was reused, and the full text means it was written
        // again.
        FileOutputStream out = new FileOutputStream(first);
        out.write(1);
        out.close();

        assertEquals(1, MultiDexExtractor.load(null, info, dir, false).get(0).length());
        assertEquals("second", dexOf(MultiDexExtractor.load(null, info, dir, true).get(0)));
    }
}
