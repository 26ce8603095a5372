/*
 * Implements UTHelperV2 by turning JSONObject properties into string maps with
 * VenueProtocolUtil.JSONtoMap and passing them to UTAnalyUtils for click, custom, exposure, page
 * enter/exit and video begin/end hits. The overloads without a page name delegate with null, and
 * the video methods without one use the current page from UTPageHitHelper. A JSONException during
 * conversion is caught and printed, so that hit is dropped rather than thrown to the caller. The
 * Context is held weakly and used only by tbdm. After destroy, tbdm does nothing.
 */
package com.zalriria.android.tvshop_full.shopvideo.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelperV2;
import com.ut.mini.UTPageHitHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装UT打点
 */
public class NewSDKUtHelper implements UTHelperV2 {
    /**
     * A WeakReference, so this helper does not keep the Context alive. destroy sets the reference
     * to null, and tbdm checks for that.
     */
    private WeakReference<Context> contextRef;

    public NewSDKUtHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void utClick(String eventId, JSONObject properties) {
        // Delegates with a null page name.
        utClick(null, eventId, properties);
    }

    @Override
    public void utClick(String pageName, String eventId, JSONObject properties) {
        try {
            Map<String, String> args = VenueProtocolUtil.JSONtoMap(properties);
            // A null conversion result becomes an empty map, so the reporting call and the later
            // "spm" lookup always get a map.
            if (args == null) {
                args = new HashMap<>();
            }
            UTAnalyUtils.utbcContronl(pageName, eventId, args);
            // The "spm" value is read after the click is reported. For example, {"spm":"a.b.c"}
            // stores "a.b.c" for the next page. A missing or empty value stores "", which clears
            // what an earlier click left behind.
            String spmcnt = args.get("spm");
            if (TextUtils.isEmpty(spmcnt)) {
                // 空，需要去掉之前停留的数据
                UTAnalyUtils.updateNextPageProperties("");
            } else {
                UTAnalyUtils.updateNextPageProperties(spmcnt);
            }
        } catch (JSONException e) {
            // Only a JSONException is caught here. In that case neither the click nor the
            // next-page update happens. Other exceptions reach the caller.
            e.printStackTrace();
        }

    }

    @Override
    public void utCustomHit(String eventId, String arg1, JSONObject properties) {
        try {
            Map<String, String> args = VenueProtocolUtil.JSONtoMap(properties);
            if (args == null) {
                args = new HashMap<>();
            }
            UTAnalyUtils.utCustomHit(eventId, arg1, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void utExpose(String eventId, JSONObject properties) {
        utExpose(null, eventId, properties);
    }

    @Override
    public void utExpose(String pageName, String eventId, JSONObject properties) {
        try {
            Map<String, String> args = VenueProtocolUtil.JSONtoMap(properties);
            if (args == null) {
                args = new HashMap<>();
            }
            UTAnalyUtils.utExposeHit(pageName, eventId, args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void utEnterPage(String eventId, JSONObject properties) {
        // An empty eventId reports nothing, and properties are not used by this method at all.
        if (TextUtils.isEmpty(eventId)) return;
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, eventId);

    }

    @Override
    public void utExitPage(String eventId, JSONObject properties) {
        try {
            if (TextUtils.isEmpty(eventId)) return;
            // Unlike click and expose, the converted map goes to addCommonParams without the
            // empty-map substitution.
            Map<String, String> args = VenueProtocolUtil.JSONtoMap(properties);
            Map<String, String> params = UTAnalyUtils.addCommonParams(args, null);
            // The page properties are updated before pageDisAppear, so they attach to the page
            // that is leaving.
            UTAnalyUtils.utUpdatePageProperties(eventId, params);
            UTAnalyUtils.pageDisAppear(eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void utVideoBegin(JSONObject properties) {
        try {
            Map<String, String> map = VenueProtocolUtil.JSONtoMap(properties);
            // The page name is read from UTPageHitHelper at call time. The overloads below take it
            // from the caller instead.
            UTAnalyUtils.utVideoBegin(UTPageHitHelper.getInstance().getCurrentPageName(), map);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void utVideoEnd(JSONObject properties) {
        try {
            Map<String, String> map = VenueProtocolUtil.JSONtoMap(properties);
            UTAnalyUtils.utVideoEnd(UTPageHitHelper.getInstance().getCurrentPageName(), map);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void utVideoBegin(String pageName, JSONObject myVideo) {
        try {
            Map<String, String> map = VenueProtocolUtil.JSONtoMap(myVideo);
            UTAnalyUtils.utVideoBegin(pageName, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void utVideoEnd(String pageName, JSONObject myVideo) {
        try {
            Map<String, String> map = VenueProtocolUtil.JSONtoMap(myVideo);
            UTAnalyUtils.utVideoEnd(pageName, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tbdm(String eventId, JSONObject myTbdm) {
        // Skipped when destroy has run or the Context has been collected.
        if (contextRef != null && contextRef.get() != null) {
            UTAnalyUtils.tbdmReport(contextRef.get(), eventId, JSONWrapper.toJSONObject(myTbdm));
        }
    }

    /**
     * 标准化的组件点击打点
     *
     * @param isServer 交给 utClickComponentForServer 的标记
     * @param pageName 页面统一pageName
     * @param eventId  标准eventId
     * @param animArgs 标准Properties
     */
    @Override
    public void utClick(boolean isServer, String pageName, String eventId, JSONObject animArgs) {
        // Converted with JSONWrapper.toJSONObject and not wrapped in a try-catch, unlike the
        // JSONtoMap paths.
        UTAnalyUtils.utClickComponentForServer(isServer, pageName, eventId, JSONWrapper.toJSONObject(animArgs));
    }
    /**
     * 标准化的组件曝光打点
     *
     * @param isServer 交给 utExposeComponentForServer 的标记
     * @param pageName 页面统一pageName
     * @param eventId  标准eventId
     * @param animArgs 标准Properties
     */
    @Override
    public void utExpose(boolean isServer, String pageName, String eventId, JSONObject animArgs) {
          UTAnalyUtils.utExposeComponentForServer(isServer, pageName, eventId, JSONWrapper.toJSONObject(animArgs));
    }

    @Override
    public void handleReportData(String pageName, Context context, String eventType) {
        // Only "2201" (exposure) and "2101" (click) are acted on. Any other eventType does
        // nothing.
        if ("2201".equals(eventType)) {
            UTAnalyUtils.handleExpose(pageName,context);
        }
        if ("2101".equals(eventType)) {
            UTAnalyUtils.handleClick(pageName,context);
        }
    }

    @Override
    public Map<String, String> getParamsFromReportData(String pageName, Context context, String eventType) {
        return UTAnalyUtils.collectParams(pageName,context,eventType);
    }


    /**
     * After this, contextRef is null and tbdm becomes a no-op. The other methods do not use the
     * context.
     */
    public void destroy() {
        contextRef.clear();
        contextRef = null;
    }

}
