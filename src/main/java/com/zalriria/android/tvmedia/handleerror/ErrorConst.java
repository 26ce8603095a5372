/*
 * Holds four fixed lists of integer error codes that are filled once in the static initializer
 * when the class loads. GarvoTraPlayerError reads them to classify a code. Membership is tested
 * with List.contains, so the order of codes within a list does not matter.
 */
package com.zalriria.android.tvmedia.handleerror;

import java.util.ArrayList;
import java.util.List;

/**
 * Code tables that GarvoTraPlayerError.buildType uses to pick an error type. It checks them in the
 * order source, network, run environment, ignore. A code found in none of them becomes SYS_ERROR.
 */
public final class ErrorConst {
    /**
     * This list is checked first, so a code found here wins over every other list; -110 is also in
     * NET_ERRORS but still resolves to SRC_ERROR.
     */
    public static final List<Integer> SRC_ERRORS = new ArrayList<Integer>();
    public static final List<Integer> NET_ERRORS = new ArrayList<Integer>();
    public static final List<Integer> RUN_ENV_ERRORS = new ArrayList<Integer>();
    /**
     * Codes here get Type.IGNORE_ERROR; the dispatcher registers no handler for that type, so
     * dispatching one only records the code and returns false.
     */
    public static final List<Integer> IGNORE_ERROR = new ArrayList<>();

    static {
        SRC_ERRORS.add(-1001);
        SRC_ERRORS.add(1001);
        SRC_ERRORS.add(1002);
        SRC_ERRORS.add(1003);
        SRC_ERRORS.add(1105);
        SRC_ERRORS.add(-400);
        SRC_ERRORS.add(-110);
        SRC_ERRORS.add(-403);
        SRC_ERRORS.add(-404);
        SRC_ERRORS.add(-401);
        SRC_ERRORS.add(-410);
        SRC_ERRORS.add(-482);
        SRC_ERRORS.add(-483);
        SRC_ERRORS.add(-486);
        SRC_ERRORS.add(-50000);
        SRC_ERRORS.add(-50001);
        SRC_ERRORS.add(-50002);
        SRC_ERRORS.add(-50003);
        SRC_ERRORS.add(-50004);
        SRC_ERRORS.add(-50004);
        SRC_ERRORS.add(-50005);
        SRC_ERRORS.add(-50006);
        SRC_ERRORS.add(-50007);
        SRC_ERRORS.add(-50008);
        SRC_ERRORS.add(-50009);
        SRC_ERRORS.add(-50010);
        SRC_ERRORS.add(-541478725);
        SRC_ERRORS.add(-1094995529);

        NET_ERRORS.add(1004);
        NET_ERRORS.add(1005);
        NET_ERRORS.add(1100);
        NET_ERRORS.add(1101);
        NET_ERRORS.add(1102);
        NET_ERRORS.add(-5);
        NET_ERRORS.add(-110);
        NET_ERRORS.add(-120);
        NET_ERRORS.add(-101);
        NET_ERRORS.add(-102);
        NET_ERRORS.add(-103);
        NET_ERRORS.add(-302);
        NET_ERRORS.add(-408);

        // RunEnvErrorHandle.changeMediaConfig maps each of these codes except -10005 to a decoder
        // or render change before a retry.
        RUN_ENV_ERRORS.add(-10001);
        RUN_ENV_ERRORS.add(-10002);
        RUN_ENV_ERRORS.add(-10003);
        RUN_ENV_ERRORS.add(-10004);
        RUN_ENV_ERRORS.add(-10005);
        RUN_ENV_ERRORS.add(-10006);
        RUN_ENV_ERRORS.add(-10008);
        RUN_ENV_ERRORS.add(-10009);

        IGNORE_ERROR.add(-111);
        IGNORE_ERROR.add(-112);
        IGNORE_ERROR.add(-113);
    }
}
