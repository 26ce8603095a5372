package com.garvotra.user.dclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** The device report as the SDK start sends it: the device keeps one id, and start goes on when no server answers. */
@RunWith(RobolectricTestRunner.class)
public class ZPDeviceTest {

    @Test
    public void reportWithoutServerStillCallsBackAndKeepsTheDeviceId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ZPDevice.initContext(context, ZPDeviceImpl.SDKScene.OPEN);
        String zpDid = ZPDevice.getZpDid(null);
        assertFalse(TextUtils.isEmpty(zpDid));

        final AtomicBoolean done = new AtomicBoolean();
        ZPDevice.init(context, new HashMap<String, String>(), ZPDeviceImpl.SDKScene.OPEN, new ZPDevice.InitCallback() {
            @Override
            public void onInitDone() {
                done.set(true);
            }
        });
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
        assertEquals(zpDid, ZPDevice.getZpDid(context));
        assertFalse(ZPDevice.isSimpleVersion(context));
    }
}
