/*
 * Builds a page from container JSON: parseData makes one Card per container from the registered
 * card classes, the card calls back createCell for its items, and the cards go to a
 * GroupBasicAdapter that flattens them into cells laid out by a VirtualLayoutManager. The engine
 * is also a class-keyed service map, filled in the constructor with a bus, a timer support and the
 * VirtualView runtime, which the adapter, cards and cells query. onResume, onPause and destroy act
 * only on views attached to the list given to bindView, so before bindView they do nothing to
 * views. destroy clears timers and bus and detaches the adapter.
 */
package com.zalriria.tvtangram.tangram;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.core.Disposable;
import com.zalriria.tvtangram.tangram.core.LifeCycleListener;
import com.zalriria.tvtangram.tangram.core.adapter.GroupBasicAdapter;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Cell;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.card.SingleColumnCard;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.TimerSupport;
import com.zalriria.tvtangram.tangram.util.LogUtils;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.framework.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a page's container JSON into cards and cells and shows them in a RecyclerView. It is
 * also the page's service registry: the host registers its helpers here and cells find them
 * through their serviceManager.
 */
public class TangramEngine implements ServiceManager, Card.CellFactory {

    private static final String TAG = "TangramEngine";

    private final Context mContext;

    /**
     * One service per class key; registering again under the same key replaces the earlier
     * service.
     */
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    private final Map<String, Class<? extends View>> mCellViews;

    private final Map<String, Class<? extends Card>> mCards;

    private final VirtualLayoutManager mLayoutManager;

    private final GroupBasicAdapter mAdapter;

    private RecyclerView mContentView;

    /**
     * Template bytes by type name, held in memory for this engine only.
     */
    private final Map<String, byte[]> mTemplates = new HashMap<>();

    /**
     * The layout manager is handed to the adapter before any view exists, so every later data
     * change also passes the cards' layout helpers to it.
     */
    TangramEngine(Context context, Map<String, Class<? extends View>> cellViews, Map<String, Class<? extends Card>> cards) {
        mContext = context;
        mCellViews = cellViews;
        mCards = cards;
        mLayoutManager = new VirtualLayoutManager(context);
        mAdapter = new GroupBasicAdapter(context, this, mCellViews);
        mAdapter.setLayoutManager(mLayoutManager);
        register(BusSupport.class, new BusSupport());
        register(TimerSupport.class, new TimerSupport());
        // the VirtualView runtime the hosts set up (builders, image loader, events) through getService
        VafContext vafContext = new VafContext(context);
        register(VafContext.class, vafContext);
        register(ViewManager.class, vafContext.getViewManager());
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public <T> void register(Class<T> type, T service) {
        if (type != null) {
            mServices.put(type, service);
        }
    }

    @Override
    public <T> T getService(Class<T> type) {
        // isInstance is false both for a missing key and for a stored null, so both give null
        // instead of a failed cast.
        Object service = mServices.get(type);
        return type.isInstance(service) ? type.cast(service) : null;
    }

    /**
     * Only cards parsed after this call get applyTopMargin and applyOnCard; the adapter reads the
     * service anew on every bind.
     */
    public void setStyleSupport(IStyleSupport styleSupport) {
        register(IStyleSupport.class, styleSupport);
    }

    /** Shows the page in this list, which gets the engine's layout manager and adapter. */
    public void bindView(RecyclerView view) {
        mContentView = view;
        view.setLayoutManager(mLayoutManager);
        view.setAdapter(mAdapter);
    }

    public RecyclerView getContentView() {
        return mContentView;
    }

    public GroupBasicAdapter getGroupBasicAdapter() {
        return mAdapter;
    }

    /** A further adapter over the same cell views, for rows nested in a cell. */
    public GroupBasicAdapter newCellAdapter() {
        return new GroupBasicAdapter(mContext, this, mCellViews);
    }

    /** The cards of a container list; containers that yield no cells are left out. */
    public List<Card> parseData(JSONArray data) {
        // A null array gives an empty list; e.g. three containers of which the middle yields no
        // cells give two cards, in their original order.
        List<Card> cards = new ArrayList<>();
        if (data == null) {
            return cards;
        }
        for (int i = 0; i < data.length(); i++) {
            Card card = parseSingleData(data.optJSONObject(i));
            if (card != null) {
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * One container into a card. A type with no registered card is shown as one column; null
     * when the container has no cell to show.
     */
    public Card parseSingleData(JSONObject data) {
        if (data == null) {
            return null;
        }
        // A type that is not a key of mCards falls to SingleColumnCard.
        Class<? extends Card> cardClass = mCards.get(data.optString("type"));
        Card card;
        try {
            // newInstance needs an accessible no-argument constructor; a card class without one is
            // logged and its container dropped from the page.
            card = cardClass != null ? cardClass.newInstance() : new SingleColumnCard();
        } catch (Exception e) {
            LogUtils.e(TAG, "card " + data.optString("type") + " can't be made", e);
            return null;
        }
        // The card gets the engine as its service manager before parseWith, so it already has it
        // while parsing.
        card.serviceManager = this;
        card.parseWith(data, this);
        if (!card.isValid()) {
            return null;
        }
        // Style is applied only to valid cards, the top margin before the card's own style.
        IStyleSupport styleSupport = getService(IStyleSupport.class);
        if (styleSupport != null) {
            styleSupport.applyTopMargin(card);
            styleSupport.applyOnCard(card);
        }
        return card;
    }

    @Override
    public BaseCell createCell(Card card, JSONObject item) {
        // Only types with a registered view class become cells; for any other the card receives
        // null.
        String type = item.optString("type");
        if (!mCellViews.containsKey(type)) {
            LogUtils.d(TAG, "no view for cell type " + type);
            return null;
        }
        // Every cell is a plain Cell tagged with the item's type string; the adapter later picks
        // the view class from that string.
        Cell cell = new Cell(type);
        cell.serviceManager = this;
        cell.parseWith(item);
        return cell;
    }

    /**
     * Keeps a VirtualView template by its type name, for the template runtime (ViewManager) when
     * there is one.
     */
    public void registerTemplate(String type, byte[] template) {
        if (type != null && template != null) {
            mTemplates.put(type, template);
        }
    }

    public byte[] getTemplate(String type) {
        return mTemplates.get(type);
    }

    /**
     * Replaces every card on the page with the parsed ones.
     */
    public void setData(JSONArray data) {
        setData(parseData(data));
    }

    public void setData(List<Card> cards) {
        mAdapter.setData(cards);
    }

    public void appendWith(Card card) {
        if (card != null) {
            appendBatchWith(Collections.singletonList(card));
        }
    }

    public void appendBatchWith(List<Card> cards) {
        // Inserting at the current card count puts the cards at the end; an empty or null list
        // causes no refresh.
        mAdapter.insertGroups(mAdapter.getGroups().size(), cards);
    }

    /**
     * insertGroups clamps the index, e.g. -3 becomes 0 and 99 with four cards becomes 4.
     */
    public void insertBatchWith(int index, List<Card> cards) {
        mAdapter.insertGroups(index, cards);
    }

    /**
     * A card not on the page changes nothing and triggers no refresh.
     */
    public void removeBatchBy(Card card) {
        mAdapter.removeGroup(card);
    }

    public void clearData() {
        mAdapter.clearData();
    }

    /**
     * The result is a position in the flattened cell list, or -1 when no cell has that type.
     */
    public int findFirstPositionOfCell(String type) {
        return mAdapter.findFirstPositionOfCell(type);
    }

    public List<Integer> findPositionListOfCell(String type) {
        return mAdapter.findPositionListOfCell(type);
    }

    /**
     * Reaches only the list's current children, not views scrolled off or held by the recycler;
     * nothing happens before bindView.
     */
    public void onResume() {
        for (View view : attachedViews()) {
            if (view instanceof LifeCycleListener) {
                ((LifeCycleListener) view).onResume();
            }
        }
    }

    public void onPause() {
        for (View view : attachedViews()) {
            if (view instanceof LifeCycleListener) {
                ((LifeCycleListener) view).onPause();
            }
        }
    }

    /** Releases the cell views that hold resources and the page's timers and bus. */
    public void destroy() {
        // Only Disposable views among the current children are released; the list is then
        // detached, so later onResume, onPause or destroy calls find no views.
        for (View view : attachedViews()) {
            if (view instanceof Disposable) {
                ((Disposable) view).destroy();
            }
        }
        TimerSupport timerSupport = getService(TimerSupport.class);
        if (timerSupport != null) {
            timerSupport.clear();
        }
        BusSupport busSupport = getService(BusSupport.class);
        if (busSupport != null) {
            busSupport.clear();
        }
        if (mContentView != null) {
            mContentView.setAdapter(null);
            mContentView = null;
        }
    }

    /**
     * The children are copied into a new list first, so a callback that adds or removes children
     * does not shift the indices being walked.
     */
    private List<View> attachedViews() {
        List<View> views = new ArrayList<>();
        if (mContentView != null) {
            for (int i = 0; i < mContentView.getChildCount(); i++) {
                views.add(mContentView.getChildAt(i));
            }
        }
        return views;
    }
}
