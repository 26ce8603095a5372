/*
 * Offers one native static init that takes the Application, with its library loaded by the static
 * initializer before init can run.
 */
package com.yunos.tvtaobao.biz.request.anet;

import android.app.Application;

import com.j2c.enhance.SoLoad935696209;

public class TVANetInit {

    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", TVANetInit.class);
    }

    public native static void init(Application application);

}
