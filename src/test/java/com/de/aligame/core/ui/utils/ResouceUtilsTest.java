/*
 * Checks, under Robolectric, that ResouceUtils turns resource names into working layout, view,
 * color, style and string resources for the loan protocol dialog, resolved against a freshly
 * created activity.
 */
package com.de.aligame.core.ui.utils;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResouceUtilsTest {

	/** The loan protocol dialog finds its layout and views by name, as WebViewDialog does. */
	@Test
	public void payLayoutAndViewsAreFoundByName() {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		// Inflating with a null parent is enough to prove that the resolved layout id is real and
		// that it holds a view whose resolved id is a WebView.
		View root = LayoutInflater.from(a).inflate(ResouceUtils.getLayoutId(a, "ali_de_bd_loan_protocol"), null);
		assertTrue(root.findViewById(ResouceUtils.getResId(a, "ali_de_bd_loan_protocol_wv")) instanceof WebView);
		assertNotEquals(0, ResouceUtils.getColorId(a, "ali_de_bd_pay_btn_bg_color_focus"));
		assertNotEquals(0, ResouceUtils.getStyleId(a, "baodianPayDialog"));
		// The string must keep its positional placeholder unformatted, so it can still be passed
		// to String.format with a value.
		assertTrue(ResouceUtils.getString(a, "ali_de_bd_string_consume_account_balance").contains("%1$s"));
	}
}
