/*
 * Commands a host sends to the home page: pick a nav, mark upgrade state, refresh arguments and
 * set the start type, plus IHomeArgs' members.
 */
package com.zalriria.android.tvvideofun.home;

import android.os.Bundle;

import com.zalriria.android.tvvideokit.home.IHomeArgs;

public interface IHome extends IHomeArgs {
    void selectNav(String navId, String payload,String from);

    void selectDefaultNav();

    void setUpgradeLogo(boolean from);

    void showUpgradeTips();

    void refreshArgs(Bundle bundle);

    void setStartActivityType(String type);
}
