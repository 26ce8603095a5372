/*
 * Process-wide registry of loading dialogs, keyed by the context that opened them. showLoading
 * creates and shows at most one LoadingDialog per context and returns the cached one on later
 * calls. hideLoading removes that dialog and hides it, and cleanAllDialog drops every entry whose
 * key starts with a context's key. After init with an Application, an activity that pauses while
 * finishing has its entries cleaned automatically.
 */
package com.zalriria.android.tvviews.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zalriria.android.tvviews.impl.ActivityLifecycleCallbacksImpl;
import com.zalriria.android.tvviews.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DialogUtil {

    public static final String TYPE_LOADING = "Loading";
    /**
     * Keys are getContextKey(context) plus "_Loading"; for a context of class p.Foo whose hashCode
     * is 42 the key is "p.Foo@42_Loading".
     */
    private Map<String, IDialogLife> dialogCacheMap = new HashMap<>();

    private DialogUtil() {
    }

    // Public Api

    public void init(Context context) {
        Context applicationContext = context;
        // Only an Application can register lifecycle callbacks; any other context makes init do
        // nothing.
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
                @Override
                public void onActivityPaused(Activity activity) {
                    super.onActivityPaused(activity);
                    if (activity.isFinishing()) {
                        cleanAllDialog(activity);
                    }
                }
            });
        }
    }

    /**
     * 清空上下文的所有Dialog，正在显示的先隐藏
     *
     * @param context 上下文
     */
    public void cleanAllDialog(Context context) {
        try {
            String contextKey = getContextKey(context);
            // Removing through the iterator lets entries be dropped while walking the key set
            // without a ConcurrentModificationException.
            for (Iterator<String> it = dialogCacheMap.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                if (key.startsWith(contextKey)) {
                    IDialogLife dialog = dialogCacheMap.get(key);
                    it.remove();
                    // Matching entries are removed even when not showing; only visible ones are
                    // hidden.
                    if (dialog != null && dialog.isShowNow()) {
                        dialog.toHide();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Loading
     */
    public IDialogLife showLoading(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        String contextKey = getContextKey(context);
        String key = contextKey + "_" + TYPE_LOADING;

        IDialogLife dialog = dialogCacheMap.get(key);
        // A cached dialog is returned as is, without calling toShow again.
        if(dialog!=null){
            return dialog;
        }
        IDialogLife dialogLoading = new LoadingDialog(context);
        dialogCacheMap.put(key, dialogLoading);
        dialogLoading.toShow();
        return dialogLoading;
    }

    /**
     * 关闭Loading
     */
    public void hideLoading(Context context) {
        if (context == null) {
            return;
        }
        String contextKey = getContextKey(context);
        String key = contextKey + "_" + TYPE_LOADING;
        // Removing before hiding means a second hideLoading for the same context finds nothing and
        // returns.
        IDialogLife dialog = dialogCacheMap.remove(key);
        if (dialog == null) {
            return;
        }
        dialog.toHide();
    }

    //Private Method

    private String getContextKey(Context context) {
        return context.getClass().getName() + "@" + context.hashCode();
    }

    //Instance

    public static DialogUtil get() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final DialogUtil instance = new DialogUtil();
    }
}
