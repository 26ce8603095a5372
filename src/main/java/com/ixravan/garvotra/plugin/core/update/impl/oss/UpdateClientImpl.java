/*
 * Binds the update client to the object-storage check and downloader and to the cache-folder file
 * manager.
 */
package com.ixravan.garvotra.plugin.core.update.impl.oss;

import com.ixravan.garvotra.plugin.core.update.FileManager;
import com.ixravan.garvotra.plugin.core.update.UpdateCheck;
import com.ixravan.garvotra.plugin.core.update.UpdateClient;
import com.ixravan.garvotra.plugin.core.update.UpdateDownloader;
import com.ixravan.garvotra.plugin.core.update.impl.FileManagerImpl;

public class UpdateClientImpl extends UpdateClient
{
    @Override
    protected UpdateCheck getUpdateCheck()
    {
        return new UpdateCheckImpl();
    }

    @Override
    protected UpdateDownloader getUpdateDownloader()
    {
        return new UpdateDownloaderImpl();
    }

    /**
     * Each call returns a new instance, so init must be called on the returned object before its
     * folder lookups work.
     */
    @Override
    public FileManager getFileManager() {
        return new FileManagerImpl();
    }
}
