package com.zalriria.android.tvviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.view.TVAllowanceResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.host.Frames;

/** The widget library as the pages use it: toasts, the allowance result and the list item mapper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvViewsWidgetsTest {

    @Test
    public void toastShowsOnThePageAndGoesAfterItsDuration() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TVToast toast = TVToast.buildToast(page).title("Added").message("to your cart").duration(2000).build();
        toast.show();
        Frames.idleFor(300);
        assertTrue(toast.isShowing());
        assertTrue(shows(page.getWindow().getDecorView(), "Added\nto your cart"));
        Frames.idleFor(3000);
        assertFalse(toast.isShowing());
    }

    @Test
    public void allowanceResultShowsEachLineThenCloses() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TVAllowanceResultDialog dialog = new TVAllowanceResultDialog(page);
        dialog.setResult(true, "Red packet received", true, "valid 3 days", true,
                new boolean[]{true, false}, new String[]{"Coupon A", "Coupon B"});
        dialog.show();
        Frames.idleFor(100);
        View root = dialog.getWindow().getDecorView();
        assertTrue(shows(root, " Red packet received"));
        assertTrue(shows(root, "valid 3 days"));
        assertTrue(shows(root, " Coupon A"));
        assertTrue(shows(root, " Coupon B"));
        Frames.idleFor(2100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void everyMappedListItemTypeBuildsItsView() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ViewsMapper mapper = ViewsMapper.get();
        Field field = ViewsMapper.class.getDeclaredField("viewTypeMap");
        field.setAccessible(true);
        List<String> failed = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) field.get(null)).entrySet()) {
            if (!(mapper.getView(page, (Integer) entry.getKey()) instanceof View)) {
                failed.add(String.valueOf(entry.getValue()));
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
