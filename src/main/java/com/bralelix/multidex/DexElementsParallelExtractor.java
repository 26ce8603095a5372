/*
 * Extracts the APK's secondary dex files on worker threads that share one open ZipFile. Entries
 * are numbered in classes2, classes3 order and split by GroupGenarator into at most one group per
 * processor. Each group's thread writes its results into a shared array at the entry's index, so
 * the returned list keeps that order whatever order the threads finish in. The method joins all
 * workers, rethrows an IOException that a worker recorded, and closes the APK in every case.
 */
package com.bralelix.multidex;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the secondary dex files on several threads, each taking a group of about the same total size.
 */
public class DexElementsParallelExtractor implements IDexElementsExtractor {

    /**
     * Passes the entry's uncompressed size (ZipEntry.getSize, -1 when unknown) to GroupEntry, and
     * keeps the entry's position in the output list.
     */
    static class DexEntry extends GroupEntry {
        final int index;
        final ZipEntry entry;

        DexEntry(int index, ZipEntry entry) {
            super(entry.getSize());
            this.index = index;
            this.entry = entry;
        }
    }

    @Override
    public List<? extends File> load(Context context, ApplicationInfo info, final File dexDir, final boolean forceReload)
            throws IOException {
        final ZipFile apk = new ZipFile(info.sourceDir);
        try {
            List<ZipEntry> dexes = DexElementsSerialExtractor.secondaryDexes(apk);
            List<DexEntry> entries = new ArrayList<>();
            for (int i = 0; i < dexes.size(); i++) {
                entries.add(new DexEntry(i, dexes.get(i)));
            }
            // The thread count is the number of entries, capped by the processor count: 3 dex
            // files on 8 cores give 3 threads, and 10 on 4 cores give 4. With no secondary dex
            // files it is 0.
            int threads = Math.min(entries.size(), Math.max(1, Runtime.getRuntime().availableProcessors()));
            List<Group<DexEntry>> groups = GroupGenarator.makeGroupList(threads, entries, new GroupGenarator.GenerateGroup() {
                @Override
                public Group newGroup() {
                    return new Group<DexEntry>();
                }
            });
            final File[] files = new File[dexes.size()];
            // A one-slot holder, so the anonymous threads can record a failure; only one exception
            // is kept.
            final IOException[] failure = new IOException[1];
            List<Thread> workers = new ArrayList<>();
            for (final Group<DexEntry> group : groups) {
                Thread worker = new Thread("MultiDexExtractor") {
                    @Override
                    public void run() {
                        try {
                            for (DexEntry dex : group.getEntries()) {
                                files[dex.index] = DexElementsSerialExtractor.extract(apk, dex.entry, dexDir, forceReload);
                            }
                        } catch (IOException e) {
                            failure[0] = e;
                        }
                    }
                };
                workers.add(worker);
                worker.start();
            }
            for (Thread worker : workers) {
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            if (failure[0] != null) {
                throw failure[0];
            }
            return Arrays.asList(files);
        } finally {
            apk.close();
        }
    }
}
