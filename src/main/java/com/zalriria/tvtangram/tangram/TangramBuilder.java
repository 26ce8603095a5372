/*
 * Holds Tangram's process-wide setup in static fields and hands out InnerBuilders, which collect
 * the type-to-class tables a page's engine is built from. init stores the image setter and image
 * class, sets up TangramViewMetrics and raises the initialized flag; destory clears those three
 * fields but leaves the metrics as they are. newInnerBuilder sets up the metrics itself when
 * nothing has, so a builder works even before init. Each InnerBuilder starts with the built-in
 * cards and the scroll cell's view, the page adds its own types, and build copies both tables into
 * a new TangramEngine.
 */
package com.zalriria.tvtangram.tangram;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.card.GridCard;
import com.zalriria.tvtangram.tangram.structure.card.LinearCard;
import com.zalriria.tvtangram.tangram.structure.card.LinearScrollCard;
import com.zalriria.tvtangram.tangram.structure.card.OnePlusNCard;
import com.zalriria.tvtangram.tangram.structure.card.SingleColumnCard;
import com.zalriria.tvtangram.tangram.structure.card.SixColumnCard;
import com.zalriria.tvtangram.tangram.structure.card.StickyCard;
import com.zalriria.tvtangram.tangram.structure.card.StickyEndCard;
import com.zalriria.tvtangram.tangram.structure.card.TripleColumnCard;
import com.zalriria.tvtangram.tangram.structure.cell.LinearScrollCell;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;
import com.zalriria.tvtangram.tangram.util.LogUtils;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;
import com.zalriria.tvtangram.tangram.view.LinearScrollView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sets up Tangram once (image setter, screen metrics) and makes InnerBuilders, on which a page
 * registers its cell views and cards before building its engine.
 */
public class TangramBuilder {

    private static IInnerImageSetter sImageSetter;

    private static Class<? extends ImageView> sImageClass;

    private static boolean sInitialized = false;

    public static void init(Context context, IInnerImageSetter imageSetter, Class<? extends ImageView> imageClass) {
        sImageSetter = imageSetter;
        sImageClass = imageClass;
        // Metrics are read from the application context when there is one, otherwise from the
        // context passed in.
        TangramViewMetrics.initWith(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static IInnerImageSetter getImageSetter() {
        return sImageSetter;
    }

    public static void destory() {
        sImageSetter = null;
        sImageClass = null;
        sInitialized = false;
    }

    public static void switchLog(boolean on) {
        LogUtils.setEnabled(on);
    }

    public static InnerBuilder newInnerBuilder(Context context) {
        return newInnerBuilder(context, false);
    }

    public static InnerBuilder newInnerBuilder(Context context, boolean loadLocalData) {
        // Metrics are set up here only when nothing set them before; a later init call still sets
        // them again, from the application context.
        if (!TangramViewMetrics.isInit()) {
            TangramViewMetrics.initWith(context);
        }
        return new InnerBuilder(context);
    }

    public static class InnerBuilder {

        private final Context mContext;

        private final Map<String, Class<? extends View>> mCellViews = new HashMap<>();

        private final Map<String, Class<? extends Card>> mCards = new HashMap<>();

        private final Set<String> mVirtualViews = new HashSet<>();

        /**
         * Several names map to each built-in card, e.g. "container-oneColumn",
         * "container_one_column" and "1" all give SingleColumnCard; because mCards is a map, a
         * page's registerCard with one of these names replaces the built-in card for that name
         * only.
         */
        InnerBuilder(Context context) {
            mContext = context;
            registerCard(SingleColumnCard.class, "container-oneColumn", "container_one_column", "1");
            registerCard(TripleColumnCard.class, "container-threeColumn", "container_three_column", "3");
            registerCard(SixColumnCard.class, "container-sixColumn", "container_six_column");
            registerCard(OnePlusNCard.class, "container-onePlusN", "container_one_plus_n");
            registerCard(LinearCard.class, "container-linear", "container_linear");
            registerCard(LinearScrollCard.class, "container-scroll", "container_scroll", "10");
            registerCard(StickyCard.class, "container-sticky", "container_sticky");
            registerCard(StickyEndCard.class, "container-sticky-end", "container_sticky_end");
            // Every engine built from this builder shows LinearScrollCell.TYPE with
            // LinearScrollView unless registerCell replaces it.
            mCellViews.put(LinearScrollCell.TYPE, LinearScrollView.class);
        }

        /**
         * Private varargs form used by the constructor; note the public registerCard takes its
         * arguments in the opposite order, type first.
         */
        private void registerCard(Class<? extends Card> cardClass, String... types) {
            for (String type : types) {
                mCards.put(type, cardClass);
            }
        }

        /**
         * Registering a type twice keeps the last view class.
         */
        public void registerCell(String type, Class<? extends View> viewClass) {
            mCellViews.put(type, viewClass);
        }

        public void registerCard(String type, Class<? extends Card> cardClass) {
            mCards.put(type, cardClass);
        }

        /** A cell type drawn from a VirtualView template of that name. */
        public void registerVirtualView(String type) {
            mVirtualViews.add(type);
        }

        /**
         * Returns the builder's own set, not a copy, so changes to it change what later callers
         * see; build does not hand this set to the engine.
         */
        public Set<String> getVirtualViews() {
            return mVirtualViews;
        }

        /**
         * The engine gets copies of both maps, so registrations made on this builder after build
         * leave an engine already built unchanged, and the builder can build further engines.
         */
        public TangramEngine build() {
            return new TangramEngine(mContext, new HashMap<>(mCellViews), new HashMap<>(mCards));
        }
    }
}
