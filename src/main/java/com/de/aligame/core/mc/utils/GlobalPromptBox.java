package com.de.aligame.core.mc.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Shows and dismisses a prompt box by broadcasting on GLOBALPROMPTBOX_RECEIVE_ACTION. Sending the
 * broadcast does not confirm that any receiver handled it.
 */
public class GlobalPromptBox {

    public static final String GLOBALPROMPTBOX_RECEIVE_ACTION = "com.android.systemui.notification.promptbox";

    public static final String EXTRA_PRAM_STYLE               = "style";

    public static final String EXTRA_PRAM_DELAY               = "delay";

    public static final String EXTRA_PRAM_ID                  = "id";

    public static final String EXTRA_PARAM_INFO               = "info";

    public static final String EXTRA_PARAM_TYPE               = "type";

    public static final byte   STYLE_DEFUALT                  = 0;

    public static final byte   STYLE_DISSMISS                 = -1;

    public static final byte   TYPE_KEY_A                     = 0;

    public static final byte   TYPE_KEY_B                     = 1;

    public static final byte   TYPE_KEY_Y                     = 2;

    public static final byte   TYPE_KEY_M                     = 3;

    public static final byte   TYPE_KEY_X                     = 4;

    public static final int    DEFAULT_TIME_OUT               = 3000;

    public static final int    INFINITE_TIME_OUT              = -1;

    /**
     * Makes ids unique within this process. An id is the package name, "#", and the count; the
     * third box shown is "com.example.app#3".
     */
    private static int         gPromptBoxId                   = 0;

    private static String getPromptBoxId(Context context) {
        gPromptBoxId ++;
        return context.getPackageName() + "#" + gPromptBoxId;
    }

    /**
     * @param style STYLE_DEFUALT or STYLE_DISSMISS.
     * @param delay display time, INFINITE_TIME_OUT for no timeout.
     * @param type TYPE_KEY_A ... TYPE_KEY_X, type.length must equal txt.length.
     * @param txt text for each entry of type.
     * @return the prompt box id, used to dismiss it later;
     * null if type or txt is null or their lengths differ.
     */
    public static final String show(Context context,byte style, int delay,byte[] type,String[] txt){
        String ret = null;
        // The id counter only advances when this check passes, so rejected calls use up no id.
        if(type != null && txt != null && (type.length == txt.length) ){
            Intent intent = new Intent( GLOBALPROMPTBOX_RECEIVE_ACTION);
            String id = getPromptBoxId(context);
            intent.putExtra( EXTRA_PRAM_STYLE, style);
            intent.putExtra( EXTRA_PRAM_DELAY, delay);
            intent.putExtra( EXTRA_PRAM_ID, id);
            intent.putExtra( EXTRA_PARAM_INFO, txt);
            intent.putExtra( EXTRA_PARAM_TYPE, type);
            context.sendBroadcast(intent);
            ret = id;
        }
        return ret;
    }

    /**
     * Shows with the default style and DEFAULT_TIME_OUT.
     * @param type TYPE_KEY_A ... TYPE_KEY_X, type.length must equal txt.length.
     * @param txt text for each entry of type.
     * @return the prompt box id, used to dismiss it later;
     * null if type or txt is null or their lengths differ.
     */
    public static final String show(Context context,byte[] type,String[] txt){
        return  GlobalPromptBox.show(context,GlobalPromptBox.STYLE_DEFUALT,GlobalPromptBox.DEFAULT_TIME_OUT,type,txt);
    }

    /**
     * @param id get from show method.
     */
    public static final void dismiss(Context context,String id){
        Intent intent = new Intent( GLOBALPROMPTBOX_RECEIVE_ACTION);
        intent.putExtra( EXTRA_PRAM_ID, id);
        // Dismissal uses the same action. STYLE_DISSMISS plus the id tells the receiver which box
        // to close.
        intent.putExtra( EXTRA_PRAM_STYLE, STYLE_DISSMISS);
        context.sendBroadcast(intent);
    }
}
