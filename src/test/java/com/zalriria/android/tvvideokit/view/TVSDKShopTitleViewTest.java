package com.zalriria.android.tvvideokit.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVSDKShopTitleViewTest {

    /** A shop title built in code takes its data before it is added to a parent. */
    @Test
    public void bindsBeforeItHasAParent() {
        TVSDKShopTitleView view = new TVSDKShopTitleView(RuntimeEnvironment.getApplication());
        view.onBindData(new TVSDKShopTitleView.Data());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
    }
}
