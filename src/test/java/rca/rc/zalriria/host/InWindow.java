package rca.rc.zalriria.host;

import static org.junit.Assert.assertTrue;

import android.view.View;

/** Screen tests: where a view shows in the 1278x718 window of the tests' TV qualifiers. */
public final class InWindow {

    private InWindow() {
    }

    /** The view is shown, has a size and lies wholly inside the window. */
    public static void assertInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String where = view.getResources().getResourceEntryName(view.getId()) + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
        assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= 1278 && at[1] + view.getHeight() <= 718);
    }
}
