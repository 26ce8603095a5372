/*
 * Keeps a singleton registry mapping cell names to native View classes and action type names to
 * BaseAction classes, and tracks which names are virtual views backed by downloaded templates.
 * cellRegister hands the Tangram builder every native cell except names marked as virtual, then
 * registers the virtual names. setVirtualViewTemplate later binds each virtual name to bytes from
 * TemplateManager, so a name should be marked through registerVirtualViewTemplate before both
 * calls. parseAction builds an action object from JSON by its "type" field.
 */
package com.zalriria.android.venueprotocol;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.view.BannerCardCell;
import com.zalriria.android.venueprotocol.view.TitleRowV2Cell;
import com.zalriria.android.venuewares.cell.CountDownTitleRowCell;
import com.zalriria.android.virtualview.tvtaoview.PriceText;
import com.zalriria.android.virtualview.tvtaoview.ProgressView;
import com.zalriria.android.virtualview.tvtaoview.TagsContainer;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.util.LogUtils;
import com.zalriria.tvtangram.wireless.vaf.virtualview.ViewFactory;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout.NVHFocusFrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 维护协议所用的类
 *
 */
public class VenueProtocol implements IVenueProtocol {
    private static final String TAG = VenueProtocol.class.getSimpleName();
    //1、响应Cell
    //1-1、Cell名
    public static final String CELL_BANNER_CARD = "banner_card"; //大卡-Banner

    public static final String CELL_COUNTDOWN_TITLE = "countdown_title_row"; //标题
    public static final String CELL_TITLE_ROW = "title_row"; //标题
    /**
     * Declared names not added to cellMap by the constructor.
     */
    public static final String CELL_VIDEO_MODULE = "video_module";
    public static final String CELL_TASKS_CARD = "task_card";

    public static final String CELL_GIFT_SELECT = "element_redpack_package";
    public static final String CELL_GIFT_PACK_TITLE = "element_redpack_progress";

    public static final String CELL_CAROUSEL_VIDEO_CARD = "carousel_video_card";
    public static final String CELL_KA_VIDEO_CARD = "cotr_fv_card_video";

    //1-2、Cell映射表
    private HashMap<String, Class<? extends View>> cellMap;
    //2、响应Action
    //2-1、Action映射表
    private HashMap<String, Class<? extends BaseAction>> actionMap;
    private static VenueProtocol instance = null;

    /**
     * Starts with three native cells (countdown title, title row and banner card); actionMap
     * starts empty.
     */
    private VenueProtocol() {
        cellMap = new HashMap<>();
        cellMap.put(CELL_COUNTDOWN_TITLE,  CountDownTitleRowCell.class);
        cellMap.put(CELL_TITLE_ROW,  TitleRowV2Cell.class);
        cellMap.put(CELL_BANNER_CARD,  BannerCardCell.class);//大卡-Banner
        actionMap = new HashMap<>();
    }

    /**
     * An existing instance is returned without locking; only the first creation is synchronized.
     */
    public static VenueProtocol getInstance() {
        if (instance != null) return instance;
        synchronized (VenueProtocol.class) {
            if (instance == null) {
                instance = new VenueProtocol();
            }
        }
        return instance;
    }

    /**
     * Takes a raw Class, so the View bound is not checked at compile time. Empty names are
     * ignored, and an existing name is replaced.
     */
    public void registerCell(String cellName, Class cellClz) {
        if (!TextUtils.isEmpty(cellName)) {
            cellMap.put(cellName, cellClz);
        }
    }

    /**
     * Empty names are ignored; registering a name again replaces its class.
     */
    public void registerAction(String actionName, Class<? extends BaseAction> actionClz) {
        if (!TextUtils.isEmpty(actionName)) {
            actionMap.put(actionName, actionClz);
        }
    }

    /**
     * Drops both maps and the singleton, so the next getInstance builds a fresh registry with the
     * three default cells.
     */
    public void destroy() {
        if (actionMap != null) {
            actionMap.clear();
            actionMap = null;
        }
        if (cellMap != null) {
            cellMap.clear();
            cellMap = null;
        }
        instance = null;
    }

    /**
     * Unlike registerCell it accepts any name, and it does nothing once destroy has run.
     */
    public void replaceView(String cellName, Class<? extends View> viewClz) {
        if (cellMap != null) {
            cellMap.put(cellName, viewClz);
        }
    }

    @Override
    public void cellRegister(TangramBuilder.InnerBuilder builder) {
        if (builder != null) {
            if (cellMap != null && cellMap.size()>0 ) {
                for (Map.Entry<String, Class<? extends View>> entry : cellMap.entrySet()) {
                    // A name marked as a virtual view is not also registered as a native cell.
                    if(!virtualViewByteConcurrentHashMap.containsKey(entry.getKey())){
                        builder.registerCell(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Runs even when cellMap is empty or null, so virtual views are registered regardless.
            virtualViewRegister(builder);
        }
    }

    /**
     * Only the keys are used, as the set of virtual-view names, and each value is true. Being
     * concurrent, it does not throw when names are added while another thread iterates the keys.
     */
    ConcurrentHashMap<String, Boolean> virtualViewByteConcurrentHashMap = new ConcurrentHashMap<>();

    @Override
    public void registerVirtualViewTemplate(String virtualViewName, byte[] templateByte) {
        // Marks the name as virtual; setVirtualViewTemplate later gets the bytes for it from
        // TemplateManager.
        virtualViewByteConcurrentHashMap.put(virtualViewName,true);
    }

    @Override
    public void virtualViewRegister(TangramBuilder.InnerBuilder builder) {
        if (builder != null) {
            if (virtualViewByteConcurrentHashMap != null && virtualViewByteConcurrentHashMap.size()>0 ) {
                for (String virtualViewName : virtualViewByteConcurrentHashMap.keySet()) {
                    builder.registerVirtualView(virtualViewName );
                }
            }
        }
    }
    @Override
    public void setVirtualViewTemplate(TangramEngine engine) {
        if (engine != null) {
            if (virtualViewByteConcurrentHashMap != null && virtualViewByteConcurrentHashMap.size()>0 ) {
                for (String virtualViewName : virtualViewByteConcurrentHashMap.keySet()) {
                    TemplateManager instance = TemplateManager.getInstance(engine.getContext());
                    // getTemplate's null, for an unmapped or uncached name, is passed to the
                    // engine unchanged.
                    engine.registerTemplate(virtualViewName,instance.getTemplate(virtualViewName));
                }
            }
        }
    }
    @Override
    public void registerBuilder(ViewFactory viewFactory) {
        if (viewFactory == null) {
            return;
        }
        // Element type ids 1014 to 1017 are bound to the focus frame layout, tags container,
        // progress view and price text builders.
        viewFactory.registerBuilder(1014,new NVHFocusFrameLayout.Builder());
        viewFactory.registerBuilder(1015,new TagsContainer.Builder());
        viewFactory.registerBuilder(1016,new ProgressView.Builder());
        viewFactory.registerBuilder(1017,new PriceText.Builder());

    }

    /**
     * Reads a file with this name from the root of external storage. It returns null if storage is
     * not mounted or if any step throws.
     */
    private byte[] getSDCardFile(String virtualViewName) {
        File file;
        boolean mounted;
        try {
            file = new File(Environment.getExternalStorageDirectory(),
                    virtualViewName);
            mounted = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (mounted) {
            try {
                FileInputStream mFileInputStream = new FileInputStream(file);
                // Sizes the buffer from available() and fills it with one read, then logs the
                // content decoded with the default charset.
                byte buffer[] = new byte[mFileInputStream.available()];
                mFileInputStream.read(buffer);
                LogUtils.d(TAG,"getSDCardFile  --------  "+(new String(buffer)));
                return buffer;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Marker interface with no methods, extended by helper interfaces such as
     * PageColorProtocolHelper.
     */
    public interface ProtocolHelper {
    }

    /**
     * Instantiates the class registered for the JSON "type" with its no-arg constructor and lets
     * it parse the JSON. It returns null for null JSON, an unregistered type, or any Throwable
     * during creation or parsing.
     */
    public BaseAction parseAction(JSONObject jsonObject) {
        BaseAction baseAction = null;
        if (jsonObject != null) {
            String type = jsonObject.optString("type");
            if (actionMap.containsKey(type)) {
                Class<? extends  BaseAction> clz = (Class) actionMap.get(type);

                try {
                    baseAction = (BaseAction)clz.newInstance();
                    baseAction.parse(jsonObject);

                } catch (Throwable e) {
                    e.printStackTrace();
                    baseAction = null;
                }
            }
        }
        return baseAction;
    }
}
