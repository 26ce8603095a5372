/*
 * Checks that SDKTransitionDelegate turns a TO_MICRO_DETAIL request, which carries a list of goods
 * and an index, into a start of SDKMicroDetailActivity. It also checks that the started page lays
 * out an MConstraint root showing the names of both goods. The params map is built the way a
 * floors screen passes it. The intent that Robolectric records is then used to build the real
 * activity, and frames are idled before the text is checked.
 */
package com.zalriria.android.tvpromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.zalriria.android.tvpromotion.activity.SDKMicroDetailActivity;
import com.zalriria.android.tvpromotion.data.ItemDTO;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.zalriria.android.tvpromotion.microDetail.view.MConstraint;
import com.zalriria.android.tvviews.tools.ViewsInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-tvdpi")
public class MicroDetailTransitionTest {

    @Test
    public void microDetailTransitionOpensTheGoodsOfTheFloorAtItsIndex() {
        Application app = RuntimeEnvironment.getApplication();
        // ViewsInit is given the application before any page is built from its views.
        ViewsInit.get().init(app);
        ArrayList<ItemDTO> goods = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ItemDTO item = new ItemDTO();
            item.itemName = "Tea cup " + i;
            item.itemExtType = ItemDTO.EXIT_TYPE_OTHER;
            goods.add(item);
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("TO_KEY", "TO_MICRO_DETAIL");
        // Index 1 points at the second of the two goods. The started intent must carry it as an
        // int extra, read back below with -1 as the default when it is absent.
        params.put(MicroDetail.INDEX_KEY, 1);
        params.put(MicroDetail.DATA_LIST, goods);
        params.put(MicroDetail.SCENE, "dianqianbao_1");

        // The floors screen that asks for the transition.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new SDKTransitionDelegate().performTransition(from, params);
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(SDKMicroDetailActivity.class.getName(), started.getComponent().getClassName());
        // Reading -1 here would mean the index was lost or was not passed as an int.
        assertEquals(1, started.getIntExtra(MicroDetail.INDEX_KEY, -1));

        SDKMicroDetailActivity activity = Robolectric.buildActivity(SDKMicroDetailActivity.class, started).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MConstraint);
        // One second of frames lets the page lay out and bind both cards before their names are
        // looked for.
        Frames.idleFor(1000);
        for (String name : new String[] {"Tea cup 0", "Tea cup 1"}) {
            assertTrue(name, InWindow.shows(InWindow.text(content, name)));
        }
    }
}
