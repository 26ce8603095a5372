/*
 * Makes a KeyboardContainer an activity's whole content and drives it by clicking key views found
 * by their text. setUp lays the keyboard out and registers a watcher that records the last text it
 * reports, so tests can check both getInputText and what the watcher saw. The first test types on
 * the full pad and edits with back and clear; the second focuses the T9 switch and picks a letter
 * from the popup that a T9 key opens.
 */
package com.garvotra.lib.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** The search page's keyboard: keys of either pad append, delete and clear edit the text, focusing a switch swaps pads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class KeyboardContainerTest {

    private KeyboardContainer keyboard;
    /**
     * Holds the last text the watcher reported; it stays null until the first change.
     */
    private String watched;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        keyboard = new KeyboardContainer(activity);
        activity.setContentView(keyboard);
        // Frames.next() is called after setContentView and before any test looks up or focuses
        // keys.
        Frames.next();
        keyboard.setInputTextWatcher(new KeyboardContainer.InputTextWatcher() {
            @Override
            public void onTextChanged(KeyboardContainer view, String text) {
                watched = text;
            }
        });
    }

    @Test
    public void fullKeysAppendAndBackAndClearEdit() {
        View full = keyboard.findViewById(R.id.keyboard_full);
        key(full, "A").performClick();
        key(full, "7").performClick();
        assertEquals("A7", keyboard.getInputText());
        assertEquals("A7", watched);

        // Back removes only the last character, so "A7" becomes "A".
        keyboard.getBackButton().performClick();
        assertEquals("A", keyboard.getInputText());
        keyboard.getClearButton().performClick();
        assertEquals("", keyboard.getInputText());
        // Clearing is also reported to the watcher, as an empty string.
        assertEquals("", watched);
    }

    @Test
    public void t9KeyOpensItsLettersAndTheChosenOneIsTyped() {
        // Focusing the switch, without clicking it, is enough to show the T9 pad and hide the full
        // one.
        keyboard.findViewById(R.id.switch_t9).requestFocus();
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.keyboard_t9).getVisibility());
        assertEquals(View.GONE, keyboard.findViewById(R.id.keyboard_full).getVisibility());

        keyboard.findViewById(R.id.item2).performClick();
        // The popup is fetched as the latest PopupWindow recorded by the application's shadow.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        key(popup.getContentView(), "B").performClick();
        assertEquals("B", keyboard.getInputText());
        // Choosing a letter types it and also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the label exactly, or null when
     * none matches.
     */
    private static View key(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = key(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
