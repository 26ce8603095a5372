package rca.rc.zalriria.host;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen tests: where a view shows in the 1278x718 window of the tests' TV qualifiers, whether it
 * is left visible by the views it sits in, and which text shows.
 */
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

    /**
     * The view is shown, has a size, lies whole inside its window (the 1278x718 screen) and at
     * least half of it is left visible by the views it sits in.
     */
    public static boolean shows(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        View root = view.getRootView();
        Rect visible = new Rect();
        return new Rect(0, 0, root.getWidth(), root.getHeight()).contains(place(view))
                && view.getGlobalVisibleRect(visible)
                && 2L * visible.width() * visible.height() >= (long) view.getWidth() * view.getHeight();
    }

    /**
     * The area's picture (with what is drawn over it) holds the text's colour inside the text view's place: its words
     * are drawn there, not shrunk to nothing or covered.
     */
    public static boolean drawsItsText(View area, TextView text) {
        Bitmap picture = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(picture));
        int colour = text.getCurrentTextColor();
        Rect at = place(text);
        Rect origin = place(area);
        at.offset(-origin.left, -origin.top);
        at.intersect(0, 0, picture.getWidth(), picture.getHeight());
        for (int x = at.left; x < at.right; x++) {
            for (int y = at.top; y < at.bottom; y++) {
                int pixel = picture.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                        + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view's place in its window: left, top, right, bottom. */
    public static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    public static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A shown TextView under root whose text is its own id's name ("tv_title" as "tv title"), or null. */
    public static TextView idNameText(View root) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && root.getId() > 0) {
            String text = ((TextView) root).getText().toString().replaceAll("[^A-Za-z]", "").toLowerCase();
            String id = root.getResources().getResourceEntryName(root.getId()).replaceAll("[^A-Za-z]", "").toLowerCase();
            if (text.length() > 3 && id.endsWith(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = idNameText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
