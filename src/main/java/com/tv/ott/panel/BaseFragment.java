/*
 * Base for the app's RoboGuice fragments: it reports page start on resume and page pause to
 * Analytics while isRecord is true. It also gives subclasses hooks for key handling, extra
 * analytics fields and a custom argument bundle.
 */
package com.tv.ott.panel;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dratatix.tv.Analytics;
import com.tv.ott.util.Tools;

import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboFragment;

public abstract class BaseFragment extends RoboFragment {
    /**
     * Subclasses set this to false to skip both the resume and the pause analytics calls.
     */
    protected boolean isRecord = true;
    public interface IFeedBack {
        void onCreateOrderResult(boolean isSuccess, String[] args);

        void onTradeOrderResult(boolean isSuccess, String args);

        void onButtonContentChangeListener(String btnTag, Object content, boolean result);

        void onChooseAddressResult(boolean isSuccess, String args);

        void onChoosenProductChangeListener(int pos, Object product);

        void onUserAuthRequest();

        void onEmptyAddressList();

        void onQRComfirmComplete();

    }

    private Bundle bundle;

    public BaseFragment() {
        super();
    }

    /**
     * A null bundle is ignored, so a bundle set earlier stays in place.
     */
    public void setCustomArgument(Bundle bundle) {
        if (bundle != null)
            this.bundle = bundle;
    }

    protected Bundle getCustomArgument() {
        return bundle == null ? null : bundle;
    }

    @Override
    public void onPause() {
        if(isRecord){
        	Map<String, String> map = new HashMap<String, String>();
        	map.put("nav_source", Tools.getStringValues("nav_source"));
        	// Added after nav_source, so a subclass entry with the same key replaces it.
        	map.putAll(getReferInfo());
        	Analytics.onPause(this, map);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isRecord){
        	Analytics.onPageStart(getClass().getName());
        }
    }

    /**
     * Subclasses override this and return true to consume the key; the default lets it pass on.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // return true if consume the event
        return false;
    }

    public Map<String, String> getReferInfo() {
        return new HashMap<String, String>();
    }

    public boolean shouldInterceptKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

}
