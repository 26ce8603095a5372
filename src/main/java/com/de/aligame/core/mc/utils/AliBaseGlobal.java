/*
 * Process-wide Context slot, null until some code assigns it.
 */
package com.de.aligame.core.mc.utils;

import android.content.Context;

public class AliBaseGlobal
{
  public static Context context = null;
}
