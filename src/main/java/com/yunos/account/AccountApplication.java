/*
 * Holds process-wide account settings in an eager singleton that must be set up once through init
 * before its getters are meaningful. init keeps the application context, reads debug and TMS
 * environment system properties, switches logging, parses an optional device config XML for mouse,
 * background and frosted-glass options, and configures the shared image loader. When the XML is
 * absent or unreadable, the getters return their defaults: mouse off, empty background name,
 * frosted glass on. It also builds the TMS data URL and the image display options that callers
 * use.
 */
package com.yunos.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.aliyun.ams.qrcode.LogUtils;
import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.aliyun.ams.tyid.service.ThreadPoolExecutorFactory;
import com.yunos.account.gamebox.authorize.AuthorizeService;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.slideshow.FadeOutFadeInBitmapDisplayer;
import com.yunos.account.utils.Utils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 账户应用, 主要处理需要配置的信息
 *
 */

public class AccountApplication {
    private static final String TAG = "AccountApplication";

    public static AccountApplication getInstance() {
        return instance;
    }

    private static AccountApplication instance = new AccountApplication();

    private Context mContext = null;

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        onCreate(context);
    }

    private void onCreate(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // an Activity. It must be set first because the steps below read mContext.
        mContext = context.getApplicationContext();

        mIsSystemDebug = PublicLib.isEngVersion();
        // A missing account debug property defaults to "0" (off), while a missing TMS env property
        // defaults to "1". As a result, the online URL is used unless that property is set to
        // something else.
        boolean isAccountDebug = "1".equals(PublicLib.getSystemProperty("log.account.debugmode", "0"));
        mIsTmsOnline = "1".equals(PublicLib.getSystemProperty("tms.account.env", "1"));

        LogUtils.showLog(mIsSystemDebug || isAccountDebug);
        Utils.isAvailableIntf(mContext);

        // Called for its side effect of filling the mouse, background and frosted-glass fields.
        isAccountConfiged();

        ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
        initImageLoader(mContext);
    }


    public static final String APPKEY_REWARD = "6664";

    /** The TMS server: the system property account.tms.host, this machine by default. */
    private static final String TMS_HOST = System.getProperty("account.tms.host", "http://127.0.0.1");
    private static final String TMS_OLD_URL = TMS_HOST + "/api/data.htm?ids=103210";
    private static final String TMS_OLD_URL_PRE = TMS_HOST + "/api/data.htm?ids=103210&env=pre";
    public static final String TMS_URL_IDS = "103210";
    public static final String TMS_URL = TMS_HOST + "/api/data.htm?ids=";

    private boolean mMouseEnable = false;
    private String mThemeBg = "";


    public boolean isMouseEnable() {
        return mMouseEnable;
    }

    private boolean mFrostedGlass = true;

    public boolean isFrostedGlass() {
        return mFrostedGlass;
    }

    public String getThemeBgImage() {
        return mThemeBg;
    }

    private boolean mIsSystemDebug = false;
    private boolean mIsTmsOnline = true;

    /**
     * Returns null when TYIDManager.get throws, so callers must check for null.
     */
    public TYIDManager getTyidManager() {
        TYIDManager manager = null;
        try {
            manager = TYIDManager.get(mContext);
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        return manager;
    }

    /**
     * 是否在设备上启用了账户客户端
     */
    private boolean isAccountConfiged() {
        boolean result = false;

        File accountConfFile;
        try {
            accountConfFile = new File("/system/etc/alitv_account_pay.xml");
            if ((accountConfFile != null) && (accountConfFile.exists())) {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;
                builder = builderFactory.newDocumentBuilder();
                Document xmlDoc = builder.parse(accountConfFile);
                // A missing AliTVConfig root or AccountConfigInfo element leaves result false and
                // every flag at its default.
                Element rootElement = (Element) xmlDoc.getElementsByTagName("AliTVConfig").item(0);
                Element accountConfig = rootElement == null ? null : (Element) rootElement.getElementsByTagName("AccountConfigInfo").item(0);
                if (accountConfig != null) {
                    result = true;//账号已经配置
                    //账号鼠标是否开启？
                    String mouseEnable = accountConfig.getAttribute("mouseEnable");
                    // getAttribute gives an empty string for an absent attribute, so these checks
                    // need no null test. Only "1" (in any case) changes a flag.
                    if (mouseEnable.equalsIgnoreCase("1")) {
                        mMouseEnable = true;
                    }

                    //账号主题背景设置
                    mThemeBg = accountConfig.getAttribute("backgroundName");

                    //是否启用磨玻璃
                    String frostGalss = accountConfig.getAttribute("frostGlassDisable");
                    if (frostGalss.equalsIgnoreCase("1")) {
                        mFrostedGlass = false;
                    }
                    Config.Logger.debug(TAG, "account client is configed for mouse enable.");
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    private AuthorizeService mInformationService;

    public void setService(AuthorizeService service) {
        mInformationService = service;
    }

    public AuthorizeService getService() {
        return mInformationService;
    }

    /**
     * TYID 版本号
     */
    public long getTyidVersionCode() {
        return 2100600003;
    }

    public String getTmsURL() {
        Config.Logger.warn(TAG, "mIsTmsOnline is " + mIsTmsOnline);
        // Online mode yields TMS_URL followed by the ids, e.g. host + "/api/data.htm?ids=103210".
        // Otherwise the same query is returned with env=pre appended.
        return mIsTmsOnline ? TMS_URL + TMS_URL_IDS : TMS_OLD_URL_PRE;
    }


    public static void initImageLoader(Context context) {
        // Loads the newest requests first (LIFO) and runs loader threads two steps below normal
        // priority. It keeps only one size per image in the memory cache and names disc-cache
        // files by MD5 hash. Library logging is disabled before init.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        L.disableLogging();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Both variants cache on disc, show defaultBg while loading, scale exactly and decode as
     * RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). animate only adds the fade
     * displayer.
     */
    public static DisplayImageOptions getDisplayImageOptions(int defaultBg, boolean animate) {
        DisplayImageOptions options;
        if (animate) {
            options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                    .showImageOnLoading(defaultBg)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .displayer(new FadeOutFadeInBitmapDisplayer(800))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
        } else {
            options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                    .showImageOnLoading(defaultBg)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
        }
        return options;
    }

}
