package com.zalriria.android.puppet.framework.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.view.ContextThemeWrapper;

import java.io.File;

/**
 * Theme wrapper under PuppetContext. When getSubDirName() names a plugin, its shared preferences,
 * databases and dirs get that name as a prefix, so each plugin keeps its own data apart from the
 * host's.
 */
public class PuppetContextThemeWrapper extends ContextThemeWrapper {

    public PuppetContextThemeWrapper() {
        super();
    }

    public PuppetContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }

    /** The plugin's data prefix, or null for the host's own names. */
    String getSubDirName() {
        return null;
    }

    private String subName(String name) {
        String sub = getSubDirName();
        return sub == null || name == null ? name : sub + "_" + name;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(subName(name), mode);
    }

    @Override
    public boolean deleteSharedPreferences(String name) {
        return super.deleteSharedPreferences(subName(name));
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(subName(name), mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(subName(name), mode, factory, errorHandler);
    }

    @Override
    public boolean deleteDatabase(String name) {
        return super.deleteDatabase(subName(name));
    }

    @Override
    public File getDatabasePath(String name) {
        return super.getDatabasePath(subName(name));
    }

    @Override
    public File getDir(String name, int mode) {
        return super.getDir(subName(name), mode);
    }
}
