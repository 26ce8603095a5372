/*
 * Fills the search page's keyword lists from two sources: the local history table and two model
 * requests whose JSON answers pass through wordsOf. getSearchHistory reads every stored keyword
 * newest first, because the table is ordered by _id descending. It keeps the cursor in a field,
 * closed by the next read or by setCursorClose. The hot-word and suggestion callbacks run later
 * and only reach the view if it is still set. wordsOf is the shared filter, so a failed answer and
 * an answer with no usable words look the same to the view.
 */
package com.yunos.tvtaobao.search.presenter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.search.contract.NewKeySearchContract;
import com.yunos.tvtaobao.search.model.NewKeySearchModel;
import com.yunos.tvtaobao.search.sqlite.SearchHistoryDao;
import com.yunos.tvtaobao.search.sqlite.SearchHistoryDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fills the keyword list of the search page: the stored history, the server's hot words and the
 * suggestions for the typed text. Answers arriving after the page closed are dropped.
 */
public class NewKeySearchPresenter extends BasePresenter<NewKeySearchModel, NewKeySearchContract.View> {

    private final SearchHistoryDao searchHistoryDao;
    /**
     * Stays open after getSearchHistory returns; only the next getSearchHistory or setCursorClose
     * closes it, so the owner should call setCursorClose when it is done.
     */
    private Cursor cursor;

    public NewKeySearchPresenter(Context context, NewKeySearchModel model, NewKeySearchContract.View view, SearchHistoryDao searchHistoryDao) {
        super(model, view);
        this.searchHistoryDao = searchHistoryDao;
    }

    public void getSearchHistory(boolean refreshList) {
        // Closes the cursor left from the previous read before this one replaces it.
        setCursorClose();
        ArrayList<String> history = new ArrayList<>();
        try {
            cursor = searchHistoryDao.queryHistory(SearchHistoryDbHelper.DB_NAME);
            while (cursor.moveToNext()) {
                history.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked after the database read, so a view that went away during the read is not
        // touched.
        if (mRootView == null) {
            return;
        }
        // refreshList is passed through unchanged in both branches, for the view to decide whether
        // to redraw.
        if (history.isEmpty()) {
            mRootView.setSearchHistoryNoData(refreshList);
        } else {
            mRootView.setSearchHistoryData(history, refreshList);
        }
    }

    public void setCursorClose() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    public void requestSearchDiscovery(String scene, Context context) {
        mModel.requestSearchDiscovery(scene, new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int resultCode, String msg) {
                if (mRootView == null) {
                    return;
                }
                // A non-200 code, a null body or a "words" array with no non-empty entry all end
                // in setSearchDiscoveryNoData.
                ArrayList<String> words = wordsOf(data, resultCode);
                if (words.isEmpty()) {
                    mRootView.setSearchDiscoveryNoData();
                } else {
                    mRootView.setSearchDiscoveryData(words);
                }
            }
        });
    }

    public void requestAssociateWord(Context context, String utdid, final String keyword) {
        mModel.requestAssociateWord(utdid, keyword, new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int resultCode, String msg) {
                if (mRootView != null) {
                    // The keyword is echoed back so the view can pair the suggestions with the
                    // text they were asked for; unlike discovery, an empty list is handed on
                    // rather than a no-data call.
                    mRootView.setAssociateWord(keyword, wordsOf(data, resultCode));
                }
            }
        });
    }

    /** The non-empty texts of the answer's "words" array; none for a failed answer. */
    static ArrayList<String> wordsOf(JSONObject data, int resultCode) {
        ArrayList<String> words = new ArrayList<>();
        // Any code other than 200, or a missing body, yields an empty list rather than null, so
        // callers never check for null.
        if (resultCode != 200 || data == null) {
            return words;
        }
        JSONArray array = data.optJSONArray("words");
        // A missing or non-array "words" makes the loop end at once, giving an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            String word = array.optString(i);
            // Blank entries are skipped: for {"words":["shoes","","bag"]} the result is
            // ["shoes","bag"].
            if (!TextUtils.isEmpty(word)) {
                words.add(word);
            }
        }
        return words;
    }
}
