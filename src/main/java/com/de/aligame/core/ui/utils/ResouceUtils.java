package com.de.aligame.core.ui.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Finds the pay screens' resources by name in the app's resource table (0 when there is none).
 */
public class ResouceUtils {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getAnimId(Context context, String name) {
		return get(context, name, "anim");
	}

	public static int getColorId(Context context, String name) {
		return get(context, name, "color");
	}

	public static int getDimenId(Context context, String name) {
		return get(context, name, "dimen");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static String getString(Context context, String name) {
		return context.getString(getStringId(context, name));
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}

	/**
	 * A styleable's attribute array. Styleables are not in the resource table: they are read from
	 * the generated R.styleable of the app's package.
	 */
	public static int[] getStyleableArray(Context context, String name) {
		try {
			Field f = Class.forName(context.getPackageName() + ".R$styleable").getField(name);
			return (int[]) f.get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
