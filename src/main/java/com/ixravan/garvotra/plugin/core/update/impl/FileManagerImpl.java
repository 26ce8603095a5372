/*
 * Manages plugin APK files in a fixed folder inside the app's external cache directory. init
 * stores an application context that the folder lookup uses, so until init runs every folder
 * lookup yields null. Versioned plugin files are named from package and version code, a
 * per-package revert path lies in a "revert" subfolder, and clearDisc removes folder entries that
 * the given update records do not reference.
 */
package com.ixravan.garvotra.plugin.core.update.impl;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixravan.garvotra.plugin.core.update.FileManager;
import com.ixravan.garvotra.plugin.core.update.PluginInfo;
import com.ixravan.garvotra.plugin.core.update.UpdateInfo;

import java.io.File;
import java.util.HashSet;

public class FileManagerImpl implements FileManager
{
    /**
     * Read by the folder lookup instead of the context passed to each method.
     */
    private Context sContext;
    private static final String baseDir= "tvtaoplugins";

    @Override
    public void init(Context context)
    {
        if(context instanceof Application)
        {
            sContext = context;
        }
        else
        {
            // A context that is not an Application is replaced by its application context when one
            // exists.
            sContext = (context.getApplicationContext()!=null)?context.getApplicationContext():context;
        }
    }

    @Override
    public boolean checkLocalPluginExist(Context context, String packageName, int versionCode)
    {
        File file = getLocalFileForPlugin(context,packageName,versionCode);
        if(file!=null && file.exists()){
            try{
                PackageManager pm = context.getPackageManager();
                // If the archive cannot be parsed and info comes back null, the next line throws
                // and the catch leads to false.
                PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 16384);
                if(info.versionCode == versionCode){
                    return true;
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
        return false;
    }

    private File getBaseDir()
    {
        File dir = null;
        if(sContext != null && sContext.getExternalCacheDir() != null && sContext.getExternalCacheDir().exists())
        {
            try{
                dir = new File(sContext.getExternalCacheDir(), baseDir);
                // A plain file holding the folder's name is deleted so mkdir can create the
                // directory in its place.
                if(dir.exists() && !dir.isDirectory()){
                    dir.delete();
                }
                if(!dir.exists()&& !dir.mkdir()){
                    dir = null;
                }
            }catch(Throwable e) { }
         }
        return dir;
    }

    @Override
    public File getLocalFileForPlugin(Context context, String packageName, final int versionCode) {
        File targetFile = null;
        // The cache check uses the caller's context, but the folder comes from the stored one.
        // Example: package "com.a.b" at version 7 maps to "com.a.b_7.apk" in that folder.
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().exists())
        {
            File pluginDir = getBaseDir();
            if(pluginDir != null)
                targetFile = new File(pluginDir, String.format("%s_%d.apk", packageName, versionCode));
        }
        return targetFile;
    }


    @Override
    public File getRevertFileForPlugin(Context context, String packageName)
    {
        File targetFile = null;
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().exists())
        {
            File pluginDir = getBaseDir();
            if (pluginDir != null)
            {
                File revertDir = new File(pluginDir, "revert");
                // A plain file named "revert" is replaced by a directory; a target is returned
                // only if the directory exists afterwards.
                if(revertDir.exists())
                {
                    if(!revertDir.isDirectory()){
                        revertDir.delete();
                        revertDir.mkdir();
                    }
                }
                else{
                    revertDir.mkdir();
                }
                if (revertDir.exists())
                    targetFile = new File(revertDir, String.format("%s.apk", packageName));
            }
        }
        return targetFile;
    }


    @Override
    public boolean clearDisc(final boolean clearBackups, UpdateInfo currentInfo, UpdateInfo backupInfo)
    {
        boolean ret = false;
        if (sContext != null)
        {
            // Kept paths are matched as strings against the listed children, so they must be
            // spelled exactly like the File paths built under this folder.
            final HashSet<String> filePath = new HashSet<String>();
            if(currentInfo != null && currentInfo.getPluginInfo() != null)
            {
                for (PluginInfo p : currentInfo.getPluginInfo())
                {
                    if (p.getLocalPath() != null)
                    {
                        filePath.add(p.getLocalPath());
                    }
                }
            }
            // Current plugin files are always kept; backup files only when clearBackups is false.
            if(!clearBackups && backupInfo!= null && backupInfo.getPluginInfo() != null)
            {
                for (PluginInfo p : backupInfo.getPluginInfo())
                {
                    if (p.getLocalPath() != null)
                    {
                        filePath.add(p.getLocalPath());
                    }
                }
            }
            try
            {
                final File dir = getBaseDir();
                if (dir != null)
                {
                    if (dir.isDirectory())
                    {
                        File[] subFiles = dir.listFiles();
                        if (subFiles != null)
                        {
                            // Only direct children are checked, and File.delete fails on a
                            // non-empty directory, so a populated "revert" folder survives.
                            for (File f : subFiles)
                            {
                                if (!filePath.contains(f.getPath()))
                                {
                                    f.delete();
                                }
                            }
                        }
                        // True once the folder was listed, even if some deletions failed.
                        ret = true;
                    }
                }
            }
            catch (Throwable e)
            {
            }
        }
        return ret;
    }
}
