/*
 * Returns a fixed-size list of eight Activity method names, built fresh on each call, so calling
 * add or remove on it throws UnsupportedOperationException.
 */
package com.zalriria.android.puppet.generated;

import java.util.Arrays;
import java.util.List;

public class FinalActivityMethod {

    public static List<String> getCustomMethodNameList(){
        return Arrays.asList(
                "isChangingConfigurations",
                "finish",
                "getClassLoader",
                "getLayoutInflater",
                "getResources",
                "recreate",
                "getCallingActivity",
                "attachBaseContext"
        );
    }
}
