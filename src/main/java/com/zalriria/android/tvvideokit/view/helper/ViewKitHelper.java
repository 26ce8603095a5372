/*
 * A process-wide singleton that routes view-building calls to a builder registered for a Context,
 * falling back to a shared TVCommonViewKitBuilder. register stores the builder under a key made
 * from the context's class simple name and hashCode. Only the first registration for a key is
 * kept. Every build, animation and toast call asks acquireBuilder for the builder matching its
 * context and delegates to it, so unregistered contexts get the default.
 */
package com.zalriria.android.tvvideokit.view.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvvideokit.view.TVAccountFloatView;
import com.zalriria.android.tvvideokit.view.TVAuthorCardView;
import com.zalriria.android.tvvideokit.view.TVCashCardScanFloatView;
import com.zalriria.android.tvvideokit.view.TVCashFloatView;
import com.zalriria.android.tvvideokit.view.TVCashRedCardView;
import com.zalriria.android.tvvideokit.view.TVCashTipView;
import com.zalriria.android.tvvideokit.view.TVDaRenLiveTitleView;
import com.zalriria.android.tvvideokit.view.TVGoodsTipView;
import com.zalriria.android.tvvideokit.view.TVGuideView;
import com.zalriria.android.tvvideokit.view.TVSDKShopTitleView;
import com.zalriria.android.tvviews.comp.TVDaRenTitleView;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

import java.util.HashMap;

public class ViewKitHelper implements IViewKitBuilder {
    private ViewKitHelper() {
    }
    private final IViewKitBuilder defaultBuilder = new TVCommonViewKitBuilder();
    /**
     * Keys have the form "SimpleName_hash", built by getContextHash. This class never removes an
     * entry.
     */
    private HashMap<String,IViewKitBuilder> kitBuilderMap = new HashMap<>();

    /**
     * A null context is ignored. A null builder is not stored, so a later call can still register
     * that context.
     */
    public void register(Context context,IViewKitBuilder builder) {
        if(context ==  null){
            return;
        }
        String tag = getContextHash(context);
        // The key always contains "_", so it is never empty. An existing key makes later
        // registrations no-ops instead of replacing the builder.
        if (TextUtils.isEmpty(tag) || kitBuilderMap.containsKey(tag)){
            return;
        }
        if (builder != null) {
            kitBuilderMap.put(tag,builder);
        }
    }

    @Override
    public TVShadowToastView buildShadowToastView(Context context) {
        return acquireBuilder(context).buildShadowToastView(context);
    }

    @Override
    public TVCashTipView buildCashTipView(Context context) {
        return acquireBuilder(context).buildCashTipView(context);
    }

    @Override
    public TVCashFloatView buildCashFloatView(Context context, String resultCashUrl) {
        return acquireBuilder(context).buildCashFloatView(context,resultCashUrl);
    }

    @Override
    public TVCashCardScanFloatView buildCashCardScanFloatView(Context context) {
        return acquireBuilder(context).buildCashCardScanFloatView(context);
    }

    @Override
    public TVAccountFloatView buildAccountFloatView(Context context) {
        return acquireBuilder(context).buildAccountFloatView(context);
    }

    @Override
    public TVGoodsTipView buildGoodsTipView(Context context) {
        return acquireBuilder(context).buildGoodsTipView(context);
    }

    @Override
    public TVGuideView buildGuideView(Context context) {
        return acquireBuilder(context).buildGuideView(context);
    }

    @Override
    public TVCashRedCardView buildCashRedCardView(Context context) {
        return acquireBuilder(context).buildCashRedCardView(context);
    }

    @Override
    public TVSDKShopTitleView buildShopCardView(Context context) {
        return acquireBuilder(context).buildShopCardView(context);
    }

    @Override
    public TVDaRenTitleView buildDaRenCardView(Context context) {
        return acquireBuilder(context).buildDaRenCardView(context);
    }

    @Override
    public TVDaRenLiveTitleView buildDaRenLiveCardView(Context context) {
        return acquireBuilder(context).buildDaRenLiveCardView(context);
    }

    @Override
    public TVAuthorCardView buildAuthorCardView(Context context) {
        return acquireBuilder(context).buildAuthorCardView(context);
    }

    @Override
    public TVToast buildNewTipsFloatView(Context context, ViewGroup parentView, String fullUrl) {
        return acquireBuilder(context).buildNewTipsFloatView(context,parentView,fullUrl);
    }

    @Override
    public void shakeAnim(View view, int type) {
        // The lookup uses the view's own context, so the view must be non-null.
        acquireBuilder(view.getContext()).shakeAnim(view,type);
    }

    @Override
    public boolean toast(Context context, String message) {
        return acquireBuilder(context).toast(context,message);
    }

    /**
     * Returns the registered builder when one exists for this context's key, otherwise the shared
     * default, so no call site receives null.
     */
    private IViewKitBuilder acquireBuilder(Context context) {
        String key = getContextHash(context);
        IViewKitBuilder builder;
        if (!TextUtils.isEmpty(key) && kitBuilderMap.containsKey(key)){
            builder = kitBuilderMap.get(key);
            if (null != builder){
                return builder;
            }
        }
        return defaultBuilder;
    }

    private String getContextHash(Context context) {
        // Keyed by object hash rather than class alone. A different context object, even of the
        // same class, gets a separate key and falls back to the default until it is registered.
        return context.getClass().getSimpleName()+"_"+context.hashCode();
    }

    /**
     * The JVM creates INSTANCE only when getIns first touches Holder, and class initialization
     * runs once.
     */
    private static final class Holder{
        private static final ViewKitHelper INSTANCE = new ViewKitHelper();
    }

    public static ViewKitHelper getIns(){
        return Holder.INSTANCE;
    }
}
