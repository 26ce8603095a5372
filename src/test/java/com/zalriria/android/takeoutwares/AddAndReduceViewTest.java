/*
 * Checks the add-and-reduce stepper through its three children, taken by index as reduce, count
 * and add. setStyle switches which of these are visible, and the registered listener hears add and
 * reduce clicks in the order they happen. A second test checks the apply contract. Before layout,
 * apply returns false and skips the task. After measure and layout it runs the task and returns
 * true. Once the style is _m_ it returns false again.
 */
package com.zalriria.android.takeoutwares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The takeout cart stepper that the shop's goods and cart rows drive. */
@RunWith(RobolectricTestRunner.class)
public class AddAndReduceViewTest {

    @Test
    public void styleShowsTheNamedPartsAndButtonsReportTheirClicks() {
        // Taken from a GoodItemView so the three children already exist; the test relies on
        // indexes 0, 1 and 2 being reduce, count and add.
        AddAndReduceView view = new GoodItemView(RuntimeEnvironment.getApplication()).getAddAndReduce();
        View reduce = view.getChildAt(0), count = view.getChildAt(1), add = view.getChildAt(2);

        // Style __r is expected to hide reduce and count and leave only add; lmr shows reduce and
        // count again.
        view.setStyle(AddAndReduceView.Style.__r);
        assertEquals(View.GONE, reduce.getVisibility());
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());
        view.setStyle(AddAndReduceView.Style.lmr);
        assertEquals(View.VISIBLE, reduce.getVisibility());
        assertEquals(View.VISIBLE, count.getVisibility());

        final List<String> clicks = new ArrayList<>();
        view.setAARVBtnClickListener(new AddAndReduceView.AARVBtnClickListener() {
            @Override
            public void onAddClick() {
                clicks.add("add");
            }

            @Override
            public void onReduceClick() {
                clicks.add("reduce");
            }
        });
        // performClick goes through the click listeners, so the list records the calls in order
        // and prints as "[add, reduce]".
        add.performClick();
        reduce.performClick();
        assertEquals("[add, reduce]", clicks.toString());
    }

    @Test
    public void focusTaskWaitsUntilTheStepperIsLaidOut() {
        AddAndReduceView view = new AddAndReduceView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous Runnable set a flag that the test reads back.
        final boolean[] ran = {false};
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        };
        assertFalse(view.apply(task));
        assertFalse(ran[0]);

        // Exact 300 by 60 specs followed by layout give the view a non-zero size, the state in
        // which apply is expected to run the task at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 60);
        assertTrue(view.apply(task));
        assertTrue(ran[0]);
        // Under style _m_ the same laid-out view declines the task again.
        view.setStyle(AddAndReduceView.Style._m_);
        assertFalse(view.apply(task));
    }
}
