/*
 * Routes each player error to the handler registered for its type and keeps a history of error
 * codes for one playback, which handlers read to count retries. The single instance holds the
 * current play hash and the codes seen for it. dispatch appends the code before calling the
 * handler, so the handler's count already includes the current error. A handler clears the history
 * once it gives up.
 */
package com.zalriria.android.tvmedia.handleerror;

import android.text.TextUtils;

import com.zalriria.android.tvmedia.handleerror.handler.BaseErrorHandle;
import com.zalriria.android.tvmedia.handleerror.handler.NetErrorHandle;
import com.zalriria.android.tvmedia.handleerror.handler.RunEnvErrorHandle;
import com.zalriria.android.tvmedia.handleerror.handler.SrcErrorHandle;
import com.zalriria.android.tvmedia.handleerror.handler.SysErrorHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ErrorDispatcher {

    private Map<String, BaseErrorHandle> handleMap = new HashMap<>();
    private String crtPlayHash = "";
    /**
     * Codes in arrival order for crtPlayHash only; the list is emptied when an error with a
     * different hash arrives.
     */
    private List<Integer> crtErrorList = new ArrayList<>();

    private ErrorDispatcher() {
        handleMap.put(GarvoTraPlayerError.Type.SRC_ERROR.name(), new SrcErrorHandle());
        handleMap.put(GarvoTraPlayerError.Type.NET_ERROR.name(), new NetErrorHandle());
        handleMap.put(GarvoTraPlayerError.Type.RUN_ENV_ERROR.name(), new RunEnvErrorHandle());
        handleMap.put(GarvoTraPlayerError.Type.SYS_ERROR.name(), new SysErrorHandle());
    }

    private static final class Holder {
        static final ErrorDispatcher INSTANCE = new ErrorDispatcher();
    }

    public static ErrorDispatcher get() {
        return Holder.INSTANCE;
    }

    public List<Integer> getHistoryErrorList(String hash){
        if(TextUtils.isEmpty(hash)){
            return null;
        }
        // Returns the field itself rather than a copy, so callers see later appends and clears.
        if(hash.equals(crtPlayHash)){
            return crtErrorList;
        }
        return null;
    }

    public void removeHistoryErrorList(){
        crtPlayHash = "";
        crtErrorList.clear();
    }

    public boolean dispatch(GarvoTraPlayerError garvoTraPlayerError) {
        if (garvoTraPlayerError != null) {
            BaseErrorHandle errorHandle = handleMap.get(garvoTraPlayerError.getType().name());
            String hash = garvoTraPlayerError.getPlayHash();
            int errorCode = garvoTraPlayerError.getErrorCode();
            if(!TextUtils.equals(hash, crtPlayHash)){
                crtErrorList.clear();
            }
            crtErrorList.add(errorCode);
            crtPlayHash = hash;
            // A type with no handler, such as IGNORE_ERROR, falls through to false with its code
            // already recorded.
            if (errorHandle != null) {
                return errorHandle.handle(garvoTraPlayerError);
            }
        }
        return false;
    }

}
