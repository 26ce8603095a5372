/*
 * Receives a Bundle of arguments through setArgs.
 */
package com.zalriria.android.ocean_letter;

import android.os.Bundle;

public interface IRouterParams {

    void setArgs(Bundle bundle);

}
