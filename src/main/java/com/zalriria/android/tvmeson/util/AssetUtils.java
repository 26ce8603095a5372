/*
 * Reads files packaged in the app's assets through the AssetManager, offering an existence check,
 * a raw byte read and a line-based text read. Failures come back as false, null or whatever text
 * was read so far.
 */
package com.zalriria.android.tvmeson.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.zalriria.android.log.TVLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {


	public static boolean isAssetFileExists(Context context, String assetFile) {
		try {
			// Existence is tested by opening the asset, so any IOException, not only a missing
			// file, is reported as false.
			InputStream is = context.getAssets().open(assetFile);
			is.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

    public static byte[] readAssetFile(final Context context, final String assetFile) {
        AssetManager am = context.getAssets();
        try (InputStream is = am.open(assetFile)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // Copies in 1 KB chunks until read returns -1, holding the whole asset in memory.
            byte[] bytes = new byte[1024];
            int length;
            while ((length = bis.read(bytes)) != -1) {
                os.write(bytes, 0, length);
            }
            byte[] value = os.toByteArray();
            return value;
        } catch (IOException e){
            e.printStackTrace();
        }
        // null signals failure, so callers must tell it apart from an empty asset, which yields a
        // zero-length array.
        return null;
    }

    public static String readTextAssetFile(final Context context, final String assetFile) {
        StringBuilder builder = new StringBuilder();
        try(InputStream inputStream = context.getAssets().open(assetFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing '\n', so "a\r\nb" comes back as
                // "a\nb\n"; bytes are decoded with the platform default charset.
                builder.append(line).append('\n');
            }
        } catch (Exception e) {
            TVLog.w("AssetError","Error reading asset file", e);
        }
        // Never null; on error the text read before the failure is returned, possibly empty.
        return builder.toString();
    }
}
