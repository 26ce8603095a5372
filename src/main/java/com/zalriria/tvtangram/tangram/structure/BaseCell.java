package com.zalriria.tvtangram.tangram.structure;

import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.support.SimpleFocusSupport;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;

/**
 * One item of a card in the page JSON: its type (which view shows it), id, style and all its
 * keys in extras. The view bound to it reads its params through the opt*Param methods, which
 * look in the item first and then in its style.
 */
public class BaseCell implements View.OnFocusChangeListener {

    public String stringType;

    public String id;

    /** Index of the item in the whole page list. */
    public int pos = -1;

    /** Index of the item inside its card. */
    public int position = -1;

    public Card parent;

    public String parentId;

    public JSONObject extras = new JSONObject();

    public Style style = new Style();

    public ServiceManager serviceManager;

    public BaseCell() {
    }

    public BaseCell(String stringType) {
        this.stringType = stringType;
    }

    public void parseWith(JSONObject data) {
        if (data == null) {
            return;
        }
        extras = data;
        stringType = data.optString("type", stringType);
        id = data.optString("id", id);
        JSONObject styleJson = data.optJSONObject("style");
        if (styleJson != null) {
            style = new Style();
            style.parseWith(styleJson);
        }
    }

    /** A cell is shown only when its type has a view. */
    public boolean isValid() {
        return stringType != null && !stringType.isEmpty();
    }

    public boolean hasParam(String key) {
        return extras.has(key) || (style != null && style.extras != null && style.extras.has(key));
    }

    public Object optParam(String key) {
        if (extras.has(key)) {
            return extras.opt(key);
        }
        if (style != null && style.extras != null) {
            return style.extras.opt(key);
        }
        return null;
    }

    public String optStringParam(String key) {
        if (extras.has(key)) {
            return extras.optString(key);
        }
        if (style != null && style.extras != null) {
            return style.extras.optString(key);
        }
        return "";
    }

    public int optIntParam(String key) {
        if (extras.has(key)) {
            return extras.optInt(key);
        }
        return style != null && style.extras != null ? style.extras.optInt(key) : 0;
    }

    public long optLongParam(String key) {
        if (extras.has(key)) {
            return extras.optLong(key);
        }
        return style != null && style.extras != null ? style.extras.optLong(key) : 0L;
    }

    public double optDoubleParam(String key) {
        if (extras.has(key)) {
            return extras.optDouble(key);
        }
        return style != null && style.extras != null ? style.extras.optDouble(key) : Double.NaN;
    }

    public boolean optBoolParam(String key) {
        if (extras.has(key)) {
            return extras.optBoolean(key);
        }
        return style != null && style.extras != null && style.extras.optBoolean(key);
    }

    public JSONObject optJsonObjectParam(String key) {
        if (extras.has(key)) {
            return extras.optJSONObject(key);
        }
        return style != null && style.extras != null ? style.extras.optJSONObject(key) : null;
    }

    public JSONArray optJsonArrayParam(String key) {
        if (extras.has(key)) {
            return extras.optJSONArray(key);
        }
        return style != null && style.extras != null ? style.extras.optJSONArray(key) : null;
    }

    /**
     * Loads the URL into the view with the page's image setter (the service, else the one given
     * to TangramBuilder.init).
     */
    public void doLoadImageUrl(ImageView view, String url) {
        IInnerImageSetter setter = serviceManager != null ? serviceManager.getService(IInnerImageSetter.class) : null;
        if (setter == null) {
            setter = TangramBuilder.getImageSetter();
        }
        if (setter != null && view != null) {
            setter.doLoadImageUrl(view, url);
        }
    }

    /** Called when a view is bound to this cell; the view's own binding runs in the adapter. */
    public void bindView(View view) {
    }

    public void unbindView(View view) {
    }

    /** A view that takes its cell as focus listener hands the change to the page's SimpleFocusSupport. */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        SimpleFocusSupport support = serviceManager != null ? serviceManager.getService(SimpleFocusSupport.class) : null;
        if (support != null) {
            support.onFocusChange(view, hasFocus, this, pos);
        }
    }

    /** A cell with no item behind it, for handing a ServiceManager to an action handler. */
    public static final class NanBaseCell extends BaseCell {
    }
}
