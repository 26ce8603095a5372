// Stand-in for the update SDK's string helper (obfuscated outside code): a string resource by its name.
package com.gardevia.android;

import android.content.Context;

public class a {

    public static String a(Context context, String name) {
        return context.getString(z.a(context, "string", name));
    }
}
