package com.zalriria.android.tvcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app reads the channel keys through the manifest's provider: all rows, one app key's row, nothing for other paths. */
@RunWith(RobolectricTestRunner.class)
public class GarvoTraContentProviderTest {

    @Test
    public void channelRowsAreReadByTableOrByAppKey() {
        SQLiteDatabase db = GarvoTraSQLite.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String[] row : new String[][]{{"123", "living-room"}, {"456", "hotel"}}) {
            ContentValues values = new ContentValues();
            values.put(GarvoTraSQLite.APPKEY, row[0]);
            values.put(GarvoTraSQLite.SUBKEY, row[1]);
            db.insert(GarvoTraSQLite.TABLE_NAME, null, values);
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String base = "content://rca.rc.zalriria.zalriria.channel.provider/";

        Cursor all = resolver.query(Uri.parse(base + "tvtaochannel"), null, null, null, null);
        assertEquals(2, all.getCount());
        Cursor one = resolver.query(Uri.parse(base + "tvtaochannel/456"), new String[]{GarvoTraSQLite.SUBKEY}, null, null, null);
        one.moveToFirst();
        assertEquals(1, one.getCount());
        assertEquals("hotel", one.getString(0));
        assertNull(resolver.query(Uri.parse(base + "other"), null, null, null, null));
    }
}
