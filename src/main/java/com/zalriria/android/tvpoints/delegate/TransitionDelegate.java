/*
 * Contract for page transitions. Callers put one of the TO_ target values under TO_KEY in the
 * params map and the URL under the matching key constant. For any other target the URL goes under
 * TO_URL_KEY.
 */
package com.zalriria.android.tvpoints.delegate;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public interface TransitionDelegate {

    String TO_URL_KEY = "TO_URL_KEY";
    String TO_KEY = "TO_KEY";

    // 会场
    String TO_NGAME_HC = "TO_NGAME_HUICHANG";
    String TO_NGAME_HC_KEY = "TO_NGAME_HUICHANG_KEY";

    // 卡券
    String TO_NGAME_KQ = "TO_NGAME_kaquan";
    /**
     * The constant names end in _key, while the string values end in _Key. Only the string value
     * matters at runtime.
     */
    String TO_NGAME_KQ_key = "TO_NGAME_kaquan_Key";

    // 规则
    String TO_NGAME_GZ = "TO_NGAME_guize";
    String TO_NGAME_GZ_key = "TO_NGAME_guize_Key";

    // 积分
    String TO_NGAME_JF = "TO_NGAME_jifeng";
    String TO_NGAME_JF_key = "TO_NGAME_jifeng_Key";

    void performTransition(Context context, Map<String, Serializable> params);

    void transitionCallback(String key, Map<String, Serializable> params);

}
