/*
 * Serves the TyidData file from this app's data directory to content-provider clients as a single
 * BLOB row. Each query reads the whole file again and ignores its URI, projection, selection and
 * sort arguments.
 */
package com.yunos.account.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.yunos.account.lib.Config;
import com.yunos.account.lib.PublicLib;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * AccountContentProvider exposes the TyidData file of this package
 * (/data/data/[package name]/TyidData) as a single-row cursor with the column "file".
 * Insert, delete and update are not supported.
 */
public class AccountContentProvider extends ContentProvider {
    private final static String TAG = "AccountContentProvider";

    /**
     * Default Constructor
     *
     */
    public AccountContentProvider() {
    }

    @Override
    public boolean onCreate() {
        Config.Logger.debug(TAG, "start content provider");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        MatrixCursor mc = null;
        String[] column = new String[]{"file"};
        try {
            // Built from getPackageName on every query rather than taken from the URI.
            String path = "/data/data/"+getContext().getPackageName()+"/TyidData";
            fis = new FileInputStream(path);
            // Reads the whole file into memory before the cursor is built, so one query holds the
            // complete file as a byte array.
            PublicLib.copyStream(fis, bos);
            Object[] objects = new Object[]{bos.toByteArray()};
            // Capacity 1 matches the single row added next; the column holds the raw bytes, not a
            // path.
            mc = new MatrixCursor(column,1);
            mc.addRow(objects);
        }
        catch (FileNotFoundException e) {
            Config.Logger.debug(AccountContentProvider.class.getSimpleName(), "can not find TyidData. "+e.getMessage());
            // mc is only assigned after a successful read, so a missing or unreadable file returns
            // null rather than an empty cursor.
            return mc;
        }
        catch (IOException e) {
            Config.Logger.debug(TAG, "can not read TyidData. "+e.getMessage());
            return mc;
        }
        finally {
            // Closes the stream on every path; a failure to close is only printed and does not
            // change the returned cursor.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return mc;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new RuntimeException(" The insert operation not supported");
    }



    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new RuntimeException(" The delete operation not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new RuntimeException(" The update operation not supported");
    }

}
