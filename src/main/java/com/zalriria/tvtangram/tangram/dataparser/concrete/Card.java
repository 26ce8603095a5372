package com.zalriria.tvtangram.tangram.dataparser.concrete;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A container of the page JSON ({"type", "id", "style", "items"}): its cells and how they are
 * laid out. The engine makes one per container and lays each out with its LayoutHelper.
 */
public abstract class Card {

    public String stringType;

    public String id;

    /** Index of the card in the page. */
    public int pos = -1;

    /** Marks the card that focus or scrolling returns to. */
    public boolean anchor = false;

    public Style style = new Style();

    public JSONObject extras = new JSONObject();

    public ServiceManager serviceManager;

    protected final List<BaseCell> mCells = new ArrayList<>();

    private LayoutHelper mLayoutHelper;

    /**
     * Reads the card's keys, style and items. Items whose type has no view are left out.
     */
    public void parseWith(JSONObject data, CellFactory factory) {
        if (data == null) {
            return;
        }
        extras = data;
        stringType = data.optString("type", stringType);
        id = data.optString("id", id);
        parseStyle(data.optJSONObject("style"));
        JSONArray items = data.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                BaseCell cell = item == null ? null : factory.createCell(this, item);
                if (cell != null && cell.isValid()) {
                    addCell(cell);
                }
            }
        }
    }

    public void parseStyle(JSONObject data) {
        style = new Style();
        if (data != null) {
            style.parseWith(data);
        }
    }

    public void addCell(BaseCell cell) {
        cell.parent = this;
        cell.parentId = id;
        cell.position = mCells.size();
        cell.serviceManager = serviceManager;
        mCells.add(cell);
    }

    public void removeAllCells() {
        mCells.clear();
    }

    public List<BaseCell> getCells() {
        return mCells;
    }

    /** Cards whose items go into one cell (scrolling rows) override this. */
    public List<BaseCell> getLayoutCells() {
        return mCells;
    }

    public String optStringParam(String key) {
        if (extras.has(key)) {
            return extras.optString(key);
        }
        return style != null && style.extras != null ? style.extras.optString(key) : "";
    }

    public int optIntParam(String key) {
        if (extras.has(key)) {
            return extras.optInt(key);
        }
        return style != null && style.extras != null ? style.extras.optInt(key) : 0;
    }

    public boolean isValid() {
        return !getLayoutCells().isEmpty();
    }

    /** The helper that lays out this card's cells, made once and kept. */
    public LayoutHelper getLayoutHelper() {
        LayoutHelper helper = convertLayoutHelper(mLayoutHelper);
        helper.setMargin(style.margin[3], style.margin[0], style.margin[1], style.margin[2]);
        helper.setPadding(style.padding[3], style.padding[0], style.padding[1], style.padding[2]);
        helper.setAspectRatio(style.aspectRatio);
        mLayoutHelper = helper;
        return helper;
    }

    /** One cell a row unless a card says otherwise. */
    public LayoutHelper convertLayoutHelper(LayoutHelper oldHelper) {
        return oldHelper instanceof GridLayoutHelper ? oldHelper : new GridLayoutHelper(1);
    }

    /** Builds a cell of a container's items; the engine gives the one that knows the types. */
    public interface CellFactory {
        BaseCell createCell(Card card, JSONObject item);
    }
}
