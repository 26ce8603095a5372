/*
 * Lets a home page receive a Bundle of arguments from its caller.
 */
package com.zalriria.android.tvvideofun.home;

import android.os.Bundle;

public interface IHomeArgs {

    void setArguments(Bundle bundle);
}
