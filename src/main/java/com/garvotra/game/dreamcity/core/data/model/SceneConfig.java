/*
 * Binds a scene's styles and rule images from JSON, and picks one bubble message at random from
 * the comma-separated text in styles.
 */
package com.garvotra.game.dreamcity.core.data.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Random;

public class SceneConfig {
    @JSONField(name = "styles")
    public Styles styles;
    @JSONField(name = "rule")
    public Rule rule;

    public static class Rule {
        @JSONField(name = "contentImgs")
        public List<String> contentImgs;
    }

    /**
     * get random bubble message
     * @return "" if none, otherwise one from the comma separated list
     */
    public String getBubbleMsg() {
        if (styles == null || TextUtils.isEmpty(styles.bubbleMsgs))
            return "";
        String[] arr = styles.bubbleMsgs.split(",");
        // split drops trailing empty pieces, so text made only of commas, such as ",,", gives an
        // empty array and this returns "".
        if (arr.length == 0)
            return "";
        return arr[new Random().nextInt(arr.length)];
    }
}
