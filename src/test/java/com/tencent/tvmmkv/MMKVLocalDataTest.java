/*
 * Checks that the program's local-data store is MMKV-backed and that a value put through
 * LocalDataUtil can be read from the default MMKV instance. It also checks that
 * MMKVLocalDataBuilder.copyFormSP moves a preferences file's entries into the MMKV instance with
 * the same id and removes them from the file, so a later copy leaves the moved value alone. The
 * last test checks that the preferences-backed store returns stored bytes unchanged.
 */
package com.tencent.tvmmkv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvmeson.store.SharePreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start sets up local data on MMKV; old preference files move into it once. */
@RunWith(RobolectricTestRunner.class)
public class MMKVLocalDataTest {

    @Test
    public void startStoresLocalDataInMMKV() {
        assertTrue(LocalDataUtil.get() instanceof MMKVLocalDataCompat);
        // Written through the LocalDataUtil wrapper and read back from MMKV directly, so the two
        // must share one store.
        LocalDataUtil.get().put("tvvideofun_press_tip", "20261214");
        assertEquals("20261214", MMKV.defaultMMKV().getString("tvvideofun_press_tip", null));
    }

    @Test
    public void preferencesMoveOnceAndAreCleared() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences sp = context.getSharedPreferences("legacy_file", Context.MODE_PRIVATE);
        sp.edit().putString("k", "old").putInt("n", 3).commit();

        MMKVLocalDataBuilder.copyFormSP(context, "legacy_file");
        assertEquals("old", MMKV.mmkvWithID("legacy_file").getString("k", null));
        assertEquals(3, MMKV.mmkvWithID("legacy_file").getInt("n", 0));
        // The moved key must be gone from the preferences file once the copy has run.
        assertFalse(sp.contains("k"));

        sp.edit().putString("k", "new").commit();
        // A new value is put in the file before the second copy; the MMKV value staying "old"
        // shows that a file is moved only once.
        MMKVLocalDataBuilder.copyFormSP(context, "legacy_file");
        assertEquals("old", MMKV.mmkvWithID("legacy_file").getString("k", null));
    }

    @Test
    public void thePreferencesStoreGivesBackStoredBytesUnchanged() {
        byte[] hash = {(byte) 0xC3, (byte) 0x28, (byte) 0xFF, 0x00, 0x41};
        SharePreferenceCompat store = new SharePreferenceCompat(RuntimeEnvironment.getApplication(), "bytes_file", false);
        store.put("hash", hash);
        // assertArrayEquals compares element by element, so any changed, lost or extra byte fails
        // the test.
        assertArrayEquals(hash, store.getBytes("hash"));
    }
}
