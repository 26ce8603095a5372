/*
 * Serializes access to a file or directory across processes by holding an OS-level exclusive lock
 * on a file named "lock", placed inside the directory or beside the file in its parent, so every
 * file in one directory shares one lock. A process-wide singleton keeps, for each absolute
 * lock-file path, the lock together with the RandomAccessFile and FileChannel that own it, so
 * unLock can later release the lock and close both. LockExclusive adds an entry only after the OS
 * grants the lock. unLock removes the entry and releases the OS lock once its count drops to zero.
 */
package android.taobao.atlas.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * a external file lock
 *
 */

public class AtlasFileLock {

    /**
     * Keyed by the absolute path of the lock file, so every file in one directory maps to a single
     * entry.
     */
    private Map<String, FileLockCount> mRefCountMap = new ConcurrentHashMap<String, FileLockCount>();

    public static AtlasFileLock getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        private static final AtlasFileLock INSTANCE = new AtlasFileLock();
    }

    /**
     * Keeps the open file and channel reachable until they are closed, along with how many unLock
     * calls remain before release.
     */
    private class FileLockCount {
        FileLock mFileLock;
        RandomAccessFile fOs;
        FileChannel fChannel;
        int mRefCount;

        FileLockCount(FileLock fl, int refCount, RandomAccessFile fos, FileChannel fC) {
            mFileLock = fl;
            mRefCount = refCount;
            fOs = fos;
            fChannel = fC;
        }
    }

    /**
     * Returns 1 for a new key; for an existing key the post-increment returns the count as it was
     * before adding one.
     */
    private int RefCntInc(String key, FileLock fl, RandomAccessFile fos, FileChannel fC) {
        Integer res = 0;
        if (mRefCountMap.containsKey(key)) {
            res = mRefCountMap.get(key).mRefCount++;
        } else {
            res = 1;
            FileLockCount data = new FileLockCount(fl, res, fos, fC);
            mRefCountMap.put(key, data);
        }
        return res;
    }

    /**
     * Returns the count after decrementing, or 0 when the key is absent; an entry that reaches 0
     * or below is removed, so a count of 1 becomes 0, the entry goes, and unLock releases the
     * lock.
     */
    private int RefCntDec(String key) {
        Integer res = 0;
        if (mRefCountMap.containsKey(key)) {
            res = --mRefCountMap.get(key).mRefCount;
            if (res <= 0) {
                mRefCountMap.remove(key);
            }
        }
        return res;
    }

    /**
     * Takes an exclusive lock on the "lock" file next to (or inside) the given file.
     * 
     * @param file file or directory to lock
     * @return whether the file has been locked
     */
    public boolean LockExclusive(File file) {

        if (file == null){
            return false;
        }

        File lockFile = null;
        RandomAccessFile mRandomAccessFile = null;
        try {
            if (file.exists() && file.isDirectory()) {
                lockFile = new File(file.getAbsolutePath().concat("/lock"));
            } else {
                lockFile = new File(file.getParentFile().getAbsolutePath().concat("/lock"));
            }
            if (!lockFile.exists()) {
                lockFile.createNewFile();
            }

            // A path already in the map means this process holds the lock, so the call returns
            // false instead of locking again; each entry therefore starts at count 1, and a single
            // unLock releases it.
            if (mRefCountMap.containsKey(lockFile.getAbsolutePath())) {
                return false;
            }
            mRandomAccessFile = new RandomAccessFile(lockFile.getAbsolutePath(),
                    "rw");
            FileChannel fileChannel = mRandomAccessFile.getChannel();
            // Blocks until the OS grants the lock. A second lock from this process on a file it
            // already holds yields false above, without opening the file again.
            FileLock fl = fileChannel.lock();

            if (fl.isValid()) {
                RefCntInc(lockFile.getAbsolutePath(), fl, mRandomAccessFile, fileChannel);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when locking failed or threw, for instance when FileChannel.lock rejects an
        // overlapping lock held through another channel in this JVM; the file opened for this
        // attempt is closed because no map entry owns it.
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * release the file lock of the given file
     * 
     * @param file file or directory that was locked
     */
    public void unLock(File file) {

        File lockFile = null;

        // Resolves the lock file by the same directory-or-parent rule as LockExclusive, so the map
        // key matches.
        if (file.exists() && file.isDirectory()) {
            lockFile = new File(file.getAbsolutePath().concat("/lock"));
        } else {
            lockFile = new File(file.getParentFile().getAbsolutePath().concat("/lock"));
        }
        // With no lock file on disk, or no entry for it, this process took no lock here and there
        // is nothing to release.
        if (!lockFile.exists()) {
            return;
        }

        if (mRefCountMap.containsKey(lockFile.getAbsolutePath()) == false) {
            return;
        }

        FileLockCount data = mRefCountMap.get(lockFile.getAbsolutePath());
        if (data == null) {
            return;
        }
        FileLock fl = data.mFileLock;
        RandomAccessFile fos = data.fOs;
        FileChannel fC = data.fChannel;

        try {
            Integer refCount = RefCntDec(lockFile.getAbsolutePath());

            // The OS lock is released and the file and channel closed only when the count reaches
            // zero; by then RefCntDec has already removed the entry.
            if (refCount <= 0) {
                if (fl != null && fl.isValid()) {
                    fl.release();
                }
                if (fos != null) {
                    fos.close();
                }
                if (fC != null) {
                    fC.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
