/*
 * Handles page transitions for the SDK build by switching on the TO_KEY entry of the params map.
 * For four of the known keys it shows a short toast with the matching URL entry. The rule key can
 * also open a user-info activity, but only when RtEnv holds a non-empty String array under
 * "user_info_imgs"; the images are passed as a JSON array string. Any other key hands TO_URL_KEY
 * to GarvoTraSDKInnerUri.
 */
package com.zalriria.android.tvpoints.delegate;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;

public class SDKTransitionDelegate implements TransitionDelegate {


    @Override
    public void performTransition(Context context, Map<String, Serializable> params) {
        // With no TO_KEY nothing happens. A TO_KEY that is present but null makes the switch throw
        // NullPointerException, and a value that is not a String fails the cast.
        if(!params.containsKey(TransitionDelegate.TO_KEY)) return;
        String key = (String) params.get(TransitionDelegate.TO_KEY);
        switch (key){
            case TransitionDelegate.TO_NGAME_HC:
                Toast.makeText(context,"url:" + params.get(TransitionDelegate.TO_NGAME_HC_KEY), Toast.LENGTH_SHORT).show();
                break;
            case TransitionDelegate.TO_NGAME_JF:
                Toast.makeText(context,"url:" + params.get(TransitionDelegate.TO_NGAME_JF_key), Toast.LENGTH_SHORT).show();
                break;
            case TransitionDelegate.TO_NGAME_KQ:
                Toast.makeText(context,"url:" + params.get(TransitionDelegate.TO_NGAME_KQ_key), Toast.LENGTH_SHORT).show();
                break;
            case TransitionDelegate.TO_NGAME_GZ:
                Toast.makeText(context,"url:" + params.get(TransitionDelegate.TO_NGAME_GZ_key), Toast.LENGTH_SHORT).show();
                Object objData = RtEnv.get("user_info_imgs");
                // Only a String[] is used. A missing value or any other type skips the activity,
                // and so does an empty array.
                if(objData!=null && objData instanceof String[]){
                    String[] imgs = (String[]) objData;
                    if(imgs.length>0){
                        // Example: {"a.png","b.png"} becomes the extra string ["a.png","b.png"].
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < imgs.length; i++) {
                            array.put(imgs[i]);
                        }
                        Intent itent = new Intent();
                        // The target is named by a string, so renaming that class is not caught at
                        // compile time.
                        itent.setClassName(context, "com.zalriria.android.tvcommon.useragree.UserInfoActivity");
                        itent.putExtra("user_info_imgs", array.toString());
                        context.startActivity(itent);
                    }
                }
                break;
            default:
                // TO_URL_KEY must be present and hold a String. "&amp;" is turned back into "&"
                // first, e.g. "a=1&amp;b=2" becomes "a=1&b=2".
                GarvoTraSDKInnerUri.parse(context, ((String)params.get(TransitionDelegate.TO_URL_KEY)).replace("&amp;","&"));
                break;
        }
    }

    /**
     * Does nothing with the key or params.
     */
    @Override
    public void transitionCallback(String key, Map<String, Serializable> params) {

    }
}
