package com.yunos.tvtaobao.tvshoppingbundle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.yunos.tv.core.util.Utils;

import java.util.Map;

/**
 * The TV-shopping channel's dialogs: a dialog that names its page for the UT hits as the app's pages
 * do (CoreFragmentActivity), with the page properties of its app.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public Map<String, String> getPageProperties() {
        return Utils.getProperties(null, null, getAppName());
    }

    protected abstract String getAppName();

    protected abstract String getAppTag();

    abstract String getVideoNameFromTvShopAllCollectDialog();

    public abstract String getFullPageName();

    protected abstract boolean isTbs();

    protected abstract Uri getUri();
}
