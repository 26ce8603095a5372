package com.yunos.tvtaobao.biz.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps one Serializable per key in a file of the app's files folder.
 */
public class SerializableManager {

    public static boolean saveSerializable(Context context, Serializable data, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The object saved under key, or null when there is none or it can't be read. */
    public static Object readSerializable(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
