/*
 * Works with a TangramEngine in three ways: it builds a fixed placeholder card from embedded JSON,
 * splices parsed cards into both a caller-held card list and the engine at one index, and finds
 * the RecyclerView that contains a view. If each card's pos matched its list index before
 * insertData, it still matches afterwards.
 */
package com.zalriria.android.superlego.util;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.superlego.model.ComponentMO;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;

import java.util.List;

public class LoadMoreCardUtil {
    /**
     * Defines a one-column container holding a single centered title row, with horizontal margins
     * and full width.
     */
    private static final String LOAD_MORE_JSON = "{\"items\":[{\"titleTxt\":\"加载更多...\",\"txtColor\":\"#80ffffff\",\"txtSize\":\"20\",\"type\":\"title_row\",\"gravity\":\"center\"}],\"style\":{\"margin\":[\"56\",\"0\",\"56\",\"0\"],\"width\":\"match_parent\"},\"type\":\"container_one_column\"}";

    public static Card getLoadMoreCard(TangramEngine engine) {
        try {
            return engine.parseSingleData(new JSONObject(LOAD_MORE_JSON));
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers receive null if the embedded JSON fails to parse.
            return null;
        }
    }

    /**
     * Returns false and changes nothing when either argument is null or the container parses to no
     * cards.
     */
    public static boolean insertData(TangramEngine engine, List<Card> cardList, int index, JSONObject jsonData) {
        if (jsonData == null || engine == null) {
            return false;
        }
        ComponentMO componentMO = ComponentMO.createFromJSONObject(jsonData);
        JSONArray containerJSON = componentMO.getContainer();
        List<Card> cards = engine.parseData(containerJSON);
        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                // New cards take consecutive positions starting at index, so inserting two cards
                // at index 3 gives them pos 3 and 4.
                cards.get(i).pos = index + i;
            }
            // shift the positions of the existing cards behind the insertion point
            if (cardList.size() >= index) {
                for (int i = index; i < cardList.size(); i++) {
                    // Existing cards from index onward move back by the batch size, so in that
                    // example the old card at 3 becomes pos 5.
                    cardList.get(i).pos += cards.size();
                }
            }
            cardList.addAll(index, cards);
            // The list and the engine receive the same cards at the same index, which keeps them
            // in step.
            engine.insertBatchWith(index, cards);
            return true;
        }
        return false;
    }

    /**
     * Walks up the parent chain until it finds a RecyclerView, and returns null once a parent is
     * not a View, for example at the top of the hierarchy.
     */
    public static RecyclerView getTangramRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        } else {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View))
                return null;
            return getTangramRecyclerView((View) parent);
        }
    }
}
