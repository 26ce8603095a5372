package com.zalriria.android.tvdetail_full.newsku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TransitionDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.Map;

import rca.rc.zalriria.host.Frames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NewSkuDialogTest {
    private Map<String, Serializable> transition;

    @After
    public void reset() {
        SdkDelegateConfig.registerTransitionDelegate(null);
    }

    @Test
    public void withoutTheSkuAnswerTheCartChoiceFallsBackToTheOldSkuPage() {
        SdkDelegateConfig.registerTransitionDelegate(new TransitionDelegate() {
            @Override
            public void performTransition(Context context, Map<String, Serializable> param) {
                transition = param;
            }

            @Override
            public void transitionCallback(String message, Map<String, Serializable> result) {
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        NewSkuDialog dialog = NewSkuDialog.showFullSkuDialog(host, "7", null, "addBag", null, false);
        for (int i = 0; i < 300 && transition == null; i++) {
            Frames.idleFor(100);
        }

        assertNotNull(transition);
        assertEquals("TO_OLD_SKU", transition.get("TO_KEY"));
        assertEquals("7", transition.get("ITEM_ID_KEY"));
        assertEquals("cart", transition.get("SKUTYPE_KEY"));
        assertFalse(dialog.isShowing());
    }
}
