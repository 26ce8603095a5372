/*
 * Hosts a TV search screen with three panes placed side by side: an on-screen keyboard, a list of
 * keywords (history, discovery words and typed-text suggestions), and a goods result area filled
 * by a lazily created fragment. Keyboard typing is debounced into suggestion requests to the
 * presenter. Presenter callbacks rebuild the keyword adapter, and selecting a keyword (delayed, or
 * at once on long select) hands it to the result fragment. A custom focus interceptor moves D-pad
 * focus between panes and slides the container to show the active pane. Shared fields remember the
 * last focused keyword and goods card so focus can return to them, and a long-press wrapper can
 * open the account login screen.
 */
package com.yunos.tvtaobao.search.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.lib.keyboard.KeyboardContainer;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvmeson.device.TVDeviceUtil;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.util.ILongPressEventWrapper;
import com.zalriria.android.tvmeson.util.LongPressEventWrapper;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.base.BaseMVPActivity;
import com.yunos.zalriria.newsearch.adapter.KeywordsAdapter;
import com.yunos.tvtaobao.newsearch.fragment.SearchGoodsFragment;
import com.yunos.zalriria.newsearch.view.KeySearchListView;
import com.yunos.zalriria.newsearch.view.RecommendShopView;
import com.yunos.zalriria.newsearch.view.SearchGoodsRecyclerView;
import com.yunos.zalriria.newsearch.view.SlideView;
import com.yunos.zalriria.newsearch.view.TVSearchGoodsCard;
import com.yunos.tvtaobao.search.contract.NewKeySearchContract;
import com.yunos.tvtaobao.search.model.NewKeySearchModel;
import com.yunos.tvtaobao.search.presenter.NewKeySearchPresenter;
import com.yunos.tvtaobao.search.sqlite.SearchHistoryDao;
import com.yunos.tvtaobao.search.sqlite.SearchHistoryDbHelper;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the contract's view for the presenter, reacts to login sync results, and receives
 * long-press callbacks from the key-event wrapper installed in dispatchKeyEvent.
 */
public class NewSearchResultActivity extends BaseMVPActivity<NewKeySearchPresenter> implements NewKeySearchContract.View, LoginHelper.SyncLoginListener, ILongPressEventWrapper {

    public static final String TAG = NewSearchResultActivity.class.getSimpleName();

    private KeyboardContainer keyBoard;
    private KeySearchListView keywordList;
    private LinearLayout scrollContainer;
    private ViewGroup goodContainer;
    private ImageView imgTopBar;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private String currentKey;
    /**
     * Keyword row that held focus when focus moved right into the goods area; Back from the goods
     * area returns focus to it.
     */
    private View currentFocusKeyView = null;
    /**
     * Last goods card focused in the result list, reused when focus comes back from the keyword
     * list; cleared whenever a new keyword is searched.
     */
    private View currentFocusGoodsView = null;
    private SlideView slideView;
    /**
     * Keyboard key that held focus before focus moved right into the keyword list, so moving left
     * can land on the same key.
     */
    private View focusKeyItem = null;
    private LinearLayoutManager lm;
    /**
     * Position of currentFocusGoodsView. Set to -1 on a new search or when Back scrolls the result
     * list to its top.
     */
    private int currentFocusGoodsViewPosition = -1;

    /**
     * Adapter position of the keyword whose results are shown, or -1 when none is selected; -1
     * makes presenter callbacks schedule a default selection.
     */
    private int currentKeyPos = -1;
    /**
     * targetKeyPos and targetkey hold the keyword picked in the adapter until selectKey applies
     * them, possibly 200 ms later.
     */
    private int targetKeyPos = -1;
    private KeywordsAdapter adapter;
    private Handler handler;
    private String targetkey;
    /**
     * True until the first onResume has asked the presenter for search history.
     */
    boolean firstResume = true;

    /**
     * Latest history, discovery and suggestion lists; each adapter rebuild passes all three so
     * that updating one source keeps the others.
     */
    private List<String> history;
    private List<String> hotWords;
    private List<String> suggests;
    SearchHistoryDao searchHistoryDao;
    private int selectedKeywordPosition = -1;

    private LongPressEventWrapper longPressEventWrapper;
    /**
     * Set just before the login screen opens from a long press, so the next onResume skips
     * reloading history.
     */
    private boolean isLoginResume = false;
    /**
     * Created on the first selectKey and reused for every later keyword.
     */
    SearchGoodsFragment searchGoodsFragment;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_new_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the "from" intent extra and marks the search channel in the global options
        // config before any view is set up.
        TvOptionsConfig.setTvOptionVoiceSystem(getIntent().getStringExtra("from"));
        TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.SEARCH);

        handler = new Handler();
        keyBoard = (KeyboardContainer) findViewById(R.id.keyboard);
        slideView = (SlideView) findViewById(R.id.slideView);
        imgTopBar = (ImageView) findViewById(R.id.top_bar);
        scrollContainer = (LinearLayout)this.findViewById(R.id.scrollContainer);
        goodContainer = (ViewGroup) findViewById(R.id.fl_right_layout);

        // Registers for login results; onDestroy removes the same listener.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        keyBoard.setButtonClickListerForUT(new KeyboardContainer.ButtonClickListerForUT() {
            @Override
            public void onBackButtonClicked() {
                Utils.utControlHit("button_back", getPageProperties());
            }

            @Override
            public void onClearButtonClicked() {
                Utils.utControlHit("button_clear", getPageProperties());
            }
        });

        keyBoard.setKeyboardSelector(getResources().getDrawable(R.drawable.keyboard_selector));
        keyBoard.setBtnSelector(getResources().getDrawable(R.drawable.keypad_btn_selector));
        keywordList = (KeySearchListView) findViewById(R.id.listView);

        fragmentManager = getFragmentManager();
        // Vertical layout manager for the keyword list that keeps the focused row centred and
        // stops focus at the list ends.
        lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                super.onRequestChildFocus(parent, state, child, focused);

                // Centre the focused child. With a 600 px tall list, no padding and a 100 px row,
                // offset is 250; a row whose top is at 400 gives dis = 150, and scrolling by 150
                // brings its top to 250. Returning true reports that the scroll was handled here.
                int childHeight = child.getHeight();
                int parentHeight = parent.getHeight() - getPaddingTop() - getPaddingBottom();
                int offset = (parentHeight) / 2 - childHeight / 2;
                int dis = child.getTop() - offset;
                if (dis != 0) {
                    parent.smoothScrollBy(0, dis);
                }
                return true;
            }

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                if(direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                    int position = -1;
                    // A focused view directly in the list gives its own position. A view nested in
                    // a row uses its parent's position, and the exception from a parent that is
                    // not a list child is ignored, which leaves -1.
                    if (focused.getParent() == keywordList) {
                        position = getPosition(focused);
                    } else if(focused.getParent() instanceof View) {
                        try {
                            position = getPosition((View)focused.getParent());
                        } catch (Exception e) {
                        }
                    }
                    if (direction == View.FOCUS_UP) {
                        // On the first row, an ImageView keeps focus when moving up.
                        if (focused instanceof ImageView && position == 0) {
                            return focused;
                        }

                        // On the second row, a TextView keeps focus when moving up only if the
                        // first row has nothing focusable.
                        if (focused instanceof TextView && position == 1) {
                            if (!keywordList.getChildAt(0).hasFocusable()) { // 没有大家都在搜
                                return focused;
                            }
                        }
                    }

                    if (direction == View.FOCUS_DOWN) {
                        // Returning the focused view on the last adapter item makes DOWN a no-op
                        // there.
                        if (position == (getItemCount() - 1)) {
                            return focused;
                        }
                    }
                }
                return super.onInterceptFocusSearch(focused, direction);
            }
        };

        keyBoard.setInputTextWatcher(new KeyboardContainer.InputTextWatcher() {
            @Override
            public void onTextChanged(KeyboardContainer keyboard, String text) {
                // Debounce: each keystroke cancels the pending suggestion request and reposts it,
                // so a quick burst of typing produces one request 50 ms after the last key.
                handler.removeCallbacks(suggestRunnable);
                handler.postDelayed(suggestRunnable, 50);
            }

        });

        // Decides where D-pad focus goes between the three panes. Returning desFocus keeps the
        // framework's choice; any other view overrides it.
        slideView.setFocusIntercepter(new SlideView.FocusIntercepter() {

            @Override
            public View getNextFocusChildren(SlideView slideView, int direction, View focused, View desFocus) {
                if (keyBoard.hasFocus()) {
                    if (direction == View.FOCUS_RIGHT) {
                        // Inside the keyboard, RIGHT from any key except Back follows the default
                        // target. Otherwise focus stays on the keyboard when the keyword list has
                        // nothing focusable, or crosses into the list.
                        if (focused != keyBoard.getBackButton() && isDescendant(desFocus, keyBoard)) { //  非返回键右按键时
                            return desFocus;
                        } else if(!keywordList.hasFocusable()){// 历史提示列表不可获焦时
                            return keyBoard.findFocus();
                        }else {
                            // Remember the key being left and slide the container so the keyword
                            // list is visible before picking a target row.
                            focusKeyItem = keyBoard.findFocus();
                            slideView.smoothScrollTo(keywordList.getLeft(), 0);

                            adapter.setFocusState(true);
                            // Prefer the selected keyword row if it is laid out and focusable. If
                            // it is not, this branch falls through and returns desFocus.
                            if (currentKeyPos > -1) { // 存在有效的选中键时
                                View item = lm.findViewByPosition(currentKeyPos);
                                if (item != null && item.hasFocusable()) {
                                    return item; // 获取当前选中的项
                                }
                            } else if(currentKeyPos == -1) { // 存在未选中键时
                                // With no selection, focus the first focusable TextView row among
                                // the attached children.
                                for (int i = 0; i < keywordList.getChildCount(); i++) {
                                    View item = keywordList.getChildAt(i);
                                    if (item instanceof TextView && item.isFocusable()) {
                                        return item;
                                    }
                                }
                            }
                        }
                    }
                } else if (keywordList.hasFocus()) {

                    if (direction == View.FOCUS_LEFT) {
                        slideView.smoothScrollTo(0, 0);
                        adapter.setFocusState(false);
                        if (focusKeyItem != null) {
                            return focusKeyItem;
                        }
                    } else if (direction == View.FOCUS_RIGHT && goodContainer.hasFocusable()) { // 存在商品时
                        adapter.setFocusState(false);
                        currentFocusKeyView = keywordList.findFocus();
                        View recyclerView = goodContainer.findViewById(R.id.recycler_view);
                        if(recyclerView != null && recyclerView instanceof  SearchGoodsRecyclerView) {
                            int goodSize = ((SearchGoodsRecyclerView)recyclerView).getAdapter().getItemCount();
                            if (currentFocusGoodsViewPosition < goodSize - 1 && currentFocusGoodsView != null && currentFocusGoodsView.hasFocusable()
                                    && currentFocusGoodsView.getParent() instanceof  RecyclerView) {
                                return currentFocusGoodsView;
                            } else {
                                recyclerView = goodContainer.findViewById(R.id.recycler_view);
                                boolean isSearchList = recyclerView != null && recyclerView instanceof  SearchGoodsRecyclerView;

                                if (isSearchList) {
                                    // The loop bound is the adapter item count, but getChildAt
                                    // only covers attached children and returns null past them;
                                    // null fails the instanceof checks and is skipped.
                                    for (int i = 0; i < goodSize; i++) {
                                        View childView = ((SearchGoodsRecyclerView)recyclerView).getChildAt(i);
                                        if ((childView instanceof RecommendShopView || childView instanceof TVSearchGoodsCard) && childView.isFocusable()) {
                                            currentFocusGoodsView = childView;
                                            currentFocusGoodsViewPosition = i;
                                            return childView;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                        // UP or DOWN that would leave the keyword list, or that has no target,
                        // keeps focus on the current row.
                        if (desFocus == null || desFocus.getParent() != keywordList) { // 向上或下时，焦点不在历史列表
                            return keywordList.findFocus();
                        }
                    }
                } else if(goodContainer.hasFocus()) {
                    ZpLogger.d(TAG, "setFocusIntercepter");
                    // Each focus move inside the goods area first records the focused card and its
                    // adapter position, so a later return from the keyword list can restore it.
                    if ((goodContainer.findFocus() instanceof TVSearchGoodsCard) || (goodContainer.findFocus() instanceof RecommendShopView)) {
                        currentFocusGoodsView = goodContainer.findFocus();
                        View recyclerView = goodContainer.findViewById(R.id.recycler_view);
                        if(recyclerView != null &&  recyclerView instanceof SearchGoodsRecyclerView) {
                            currentFocusGoodsViewPosition = ((SearchGoodsRecyclerView)recyclerView).getChildAdapterPosition(currentFocusGoodsView);
                        }
                    }
                    // LEFT from the goods area goes back to the keyword list, preferring the
                    // selected row as when entering from the keyboard.
                    if (direction == View.FOCUS_LEFT) {
                        adapter.setFocusState(true);
                        if (currentKeyPos > -1) { // 存在选中项
                            View item = lm.findViewByPosition(currentKeyPos);
                            if (item != null && item.hasFocusable()) {
                                return item; // 获取当前选中的项
                            }
                        } else if(currentKeyPos == -1){ // 不存在选中项
                            for (int i = 0; i < keywordList.getChildCount(); i++) {
                                View item = keywordList.getChildAt(i);
                                if (item instanceof TextView && item.isFocusable()) {
                                    return item;
                                }
                            }
                        }
                    }
                }
                // Any case not handled above keeps the framework's default target.
                return desFocus;
            }
        });
        keywordList.setLayoutManager(lm);
        adapter = new KeywordsAdapter();
        // Stable ids let the RecyclerView keep matching rows to items across the frequent
        // notifyDataSetChanged calls from presenter callbacks.
        adapter.setHasStableIds(true);
        adapter.setSelector(getResources().getDrawable(R.drawable.searchlist_selector));
        adapter.setDeleteBtnBgSelector(getResources().getDrawable(R.drawable.keylist_deletebtn_bg));
        adapter.setDeleteBtnIconSelector(getResources().getDrawable(R.drawable.keylist_deletebtn_icon));

        adapter.setDeleteBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteHistory();
                Utils.utControlHit("button_forget", getPageProperties());
            }
        });
        // Clicking a keyword sends a tracking hit named by the item type (1, 2 or 3) with its text
        // and position, then moves focus into the goods results. Exceptions from the tracking part
        // are ignored so the focus move still runs.
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Returns -1 for a view that no longer maps to an adapter item; tracking is
                    // skipped then.
                    int clickPos = keywordList.getChildAdapterPosition(view);
                    if (clickPos != -1) {
                        Object data = adapter.getData(clickPos);
                        if (data instanceof KeywordsAdapter.KeywordsData) {
                            int itemPos = adapter.getItemPos(clickPos);
                            Map<String, String> pp = getPageProperties();
                            pp.put("name", ((KeywordsAdapter.KeywordsData) data).text);
                            pp.put("p", itemPos+"");
                            switch (((KeywordsAdapter.KeywordsData) data).type) {
                                case 1:
                                    Utils.utControlHit("keywords_history_p_name", pp);
                                    break;
                                case 2:
                                    Utils.utControlHit("keywords_recommend_p_name", pp);
                                    break;
                                case 3:
                                    Utils.utControlHit("listitem_p_name", pp);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {}

                // Focus returns to the remembered goods card when it is still valid; otherwise the
                // first focusable TVSearchGoodsCard among the attached children gets focus.
                // RecommendShopView is not a target here, unlike with the RIGHT key.
                View recyclerView = goodContainer.findViewById(R.id.recycler_view);
                if(recyclerView != null && recyclerView instanceof  SearchGoodsRecyclerView) {
                    int goodSize = ((SearchGoodsRecyclerView)recyclerView).getAdapter().getItemCount();
                    currentFocusKeyView = keywordList.findFocus(); // 切换焦点来源
                    if (currentFocusGoodsViewPosition < goodSize - 1 && currentFocusGoodsView != null && currentFocusGoodsView.hasFocusable()) {
                        adapter.setFocusState(false);
                        currentFocusGoodsView.requestFocus();
                    } else {
                        recyclerView = goodContainer.findViewById(R.id.recycler_view);
                        boolean isSearchList = recyclerView != null && recyclerView instanceof  SearchGoodsRecyclerView;
                        if (isSearchList) {
                            // With no attached result children there is nothing to focus, so focus
                            // stays on the keyword row.
                            if (((SearchGoodsRecyclerView)recyclerView).getChildCount() == 0) {
                                return;
                            }
                            for (int i = 0; i < goodSize; i++) {
                                View childView = ((SearchGoodsRecyclerView)recyclerView).getChildAt(i);
                                if (childView instanceof TVSearchGoodsCard && childView.isFocusable()) {
                                    currentFocusGoodsView = childView;
                                    currentFocusGoodsViewPosition = i;
                                    adapter.setFocusState(false);
                                    childView.requestFocus();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
        keywordList.setAdapter(adapter);

        // A normal selection is delayed by 200 ms, and each new selection cancels the previous
        // one, so moving quickly through the list searches only the row where the user stops. A
        // long select searches at once. Both paths cancel a pending default selection.
        adapter.setKeywordSelectedListener(new KeywordsAdapter.OnKeywordSelectedListener() {
            @Override
            public void onKeyWordSelected(int selectedPos, final String keyword, boolean isLongSelect) {
                handler.removeCallbacks(searchFragmentRunnable);
                handler.removeCallbacks(selectDefaultKeywordRunnable);
                if (!isLongSelect) {
                    targetkey = keyword;
                    targetKeyPos = selectedPos;
                    handler.postDelayed(searchFragmentRunnable, 200);
                } else {
                    targetkey = keyword;
                    targetKeyPos = selectedPos;
                    selectKey();
                }
            }
        });


        // Top banner image; the URL comes from a system property, and the literal is used when the
        // property is unset.
        MImageLoader.getInstance().displayImage(this, System.getProperty("zalriria.search.topbar", "http://127.0.0.1:8080/imgextra/i2/O1CN016mgkZo1g76EJJGn9M_!!6000000004094-2-tps-1920-540.png"), imgTopBar);
        // Starts the discovery-word request; the result arrives through setSearchDiscoveryData or
        // setSearchDiscoveryNoData.
        init();
    }


    /**
     * Deletes stored history through the DAO with a null selection and arguments, then rebuilds
     * the list without history and keeps the adapter's selection (refreshList false). Exceptions
     * are swallowed, so a failed delete leaves the list unchanged.
     */
    private void deleteHistory() {
        try {
            searchHistoryDao.delete(SearchHistoryDbHelper.DB_NAME, null, null);
            setSearchHistoryNoData(false);
        } catch (Exception e) {}
    }

    /**
     * Walks up from son until the parent is father or the chain leaves the view tree. For key →
     * row → keyboard, the walk stops at row, whose parent is keyboard, so it returns true. Null
     * arguments, or father not being an ancestor, return false.
     */
    private boolean isDescendant(View son, View father) {
        if (son == null || father == null) {
            return false;
        }

        while (son.getParent() instanceof  View && son.getParent() != father) {
            son = (View) son.getParent();
        }
        return  son.getParent() == father;
    }

    /**
     * Creates the history DAO used by the presenter and by deleteHistory. A keyword passed in the
     * intent is inserted into history first, so the first history load includes it.
     */
    @Override
    protected NewKeySearchPresenter createPresenter() {
        searchHistoryDao = new SearchHistoryDao(this);
        String oldKeyword = IntentDataUtil.getString(this.getIntent(), "keywords", null);
        if (!TextUtils.isEmpty(oldKeyword)) {
            ContentValues vaule = new ContentValues();
            vaule.put("history", oldKeyword);
            searchHistoryDao.insert(SearchHistoryDbHelper.DB_NAME, vaule);
        }
        return new NewKeySearchPresenter(this, new NewKeySearchModel(), this, searchHistoryDao);
    }

    /**
     * Applies the pending target. The adapter highlight is updated even when the keyword is
     * unchanged, but the search runs only for a non-null keyword that differs from the one shown.
     */
    private void selectKey() {
        currentKeyPos = targetKeyPos;
        adapter.setCurrentSelectPos(currentKeyPos);
        if (targetkey == null || targetkey.equals(currentKey)) {
            return;
        }
        currentKey = targetkey;
        // The fragment is added only once with replace; state loss is allowed so a commit after
        // the activity saves state does not throw, and both calls ignore any Throwable.
        if (searchGoodsFragment == null) {
            transaction = fragmentManager.beginTransaction();
            searchGoodsFragment = new SearchGoodsFragment();
            transaction.replace(R.id.fl_right_layout, searchGoodsFragment);
            try {
                transaction.disallowAddToBackStack();
            }catch (Throwable ignored){}
            try {
                transaction.commitAllowingStateLoss();
            } catch (Throwable ignored) {}
        }
        // Old goods focus memory would point into the previous result list, so it is reset before
        // the new keyword loads.
        currentFocusGoodsView = null;
        currentFocusGoodsViewPosition = -1;
        searchGoodsFragment.setKeyword(currentKey);
    }

    private void init() {
        mPresenter.requestSearchDiscovery("1", this);
    }

    @Override
    public void onBackPressed() {
        // Back on an ordinary keyboard key with text typed deletes one character instead of
        // leaving the screen.
        if (keyBoard.hasFocus() && !keyBoard.getBackButton().hasFocus() && !keyBoard.getClearButton().hasFocus()
                && !TextUtils.isEmpty(keyBoard.getInputText())) {
            // 完成删除键盘文字的功能
            keyBoard.backSpace();
            return;
        }
        // Back from the keyword list returns focus to the keyboard's back key and slides the
        // keyboard into view.
        if (keywordList.hasFocus()) {
            adapter.setFocusState(false);
            keyBoard.getBackButton().requestFocus();
            slideView.smoothScrollTo(0, 0);
            return;
        }
        if (goodContainer.hasFocus()) {
            // A focused TextView in the goods area goes straight back to the keyboard.
            // isBackScrollToTop is called here for its effect on the list, and its result is not
            // used.
            if (goodContainer.findFocus() instanceof TextView) {
                searchGoodsFragment.isBackScrollToTop();
                keyBoard.getBackButton().requestFocus();
                slideView.smoothScrollTo(0, 0);
                return;
            }
            // When the result list reports it was scrolled back to the top, Back is consumed and
            // goods focus memory is cleared. A later Back returns to the remembered keyword row.
            if (searchGoodsFragment.isBackScrollToTop()) {
                currentFocusGoodsViewPosition = -1;
                currentFocusGoodsView = null;
                return;
            }
            if (currentFocusKeyView != null) {
                currentFocusKeyView.requestFocus();
                return;
            }
        }
        // Finishes the screen when no pane consumed Back; any Throwable from the superclass is
        // printed, not propagated.
        try {
            super.onBackPressed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgressDialog(boolean show) {
        OnWaitProgressDialog(show);
    }

    /**
     * With refreshList false the adapter's own selected position is adopted. With true, the
     * current selection is left as it is, and a default is scheduled only if it is -1.
     */
    @Override
    public void setSearchHistoryData(ArrayList<String> datas, boolean refreshList) {
        history = datas;
        adapter.setData(datas, hotWords, suggests, !TextUtils.isEmpty(keyBoard.getInputText()), refreshList);
        if (!refreshList) {
            currentKeyPos = adapter.getCurrentSelectPos();
        }
        adapter.notifyDataSetChanged();
        // No selection: cancel pending selections and pick the default 200 ms later, after the
        // list has been redrawn with the new data.
        if (currentKeyPos == -1) {
            handler.removeCallbacks(selectDefaultKeywordRunnable);
            handler.removeCallbacks(searchFragmentRunnable);
            handler.postDelayed(selectDefaultKeywordRunnable, 200);
        }
    }

    @Override
    public void setSearchHistoryNoData(boolean refreshList) {
        history = null;

        adapter.setData(null, hotWords, suggests, !TextUtils.isEmpty(keyBoard.getInputText()), refreshList);
        currentKeyPos = adapter.getCurrentSelectPos();
        adapter.notifyDataSetChanged();
        if (currentKeyPos == -1) {
            handler.removeCallbacks(selectDefaultKeywordRunnable);
            handler.removeCallbacks(searchFragmentRunnable);
            handler.postDelayed(selectDefaultKeywordRunnable, 200);
        }
    }

    @Override
    public void setSearchDiscoveryData(ArrayList<String> discoverys) {
        hotWords = discoverys;
        // The refresh flag is true only while nothing is selected, so discovery words arriving
        // late do not disturb a keyword the user already chose.
        adapter.setData(history, discoverys, suggests, !TextUtils.isEmpty(keyBoard.getInputText()), currentKeyPos == -1);
        if (currentKeyPos != -1) {
            currentKeyPos = adapter.getCurrentSelectPos();
        }
        adapter.notifyDataSetChanged();
        if (currentKeyPos == -1) {
            handler.removeCallbacks(selectDefaultKeywordRunnable);
            handler.removeCallbacks(searchFragmentRunnable);
            handler.postDelayed(selectDefaultKeywordRunnable, 200);
        }
    }

    @Override
    public void setSearchDiscoveryNoData() {
        // Same as setSearchDiscoveryData but with discovery words cleared.
        hotWords = null;
        adapter.setData(history, hotWords, suggests, !TextUtils.isEmpty(keyBoard.getInputText()), currentKeyPos == -1);
        if (currentKeyPos != -1) {
            currentKeyPos = adapter.getCurrentSelectPos();
        }
        adapter.notifyDataSetChanged();
        if (currentKeyPos == -1) {
            handler.removeCallbacks(selectDefaultKeywordRunnable);
            handler.removeCallbacks(searchFragmentRunnable);
            handler.postDelayed(selectDefaultKeywordRunnable, 200);
        }
    }

    @Override
    public void setAssociateWord(String keyword, ArrayList<String> words) {
        // Responses for text that is no longer in the input are dropped. If the user typed "ab"
        // and the reply for "a" arrives late, it is ignored.
        if (!TextUtils.isEmpty(keyBoard.getInputText()) && keyBoard.getInputText().equals(keyword)) { // 保证输入内容有效
            suggests = words;
            adapter.setData(history, hotWords, suggests, !TextUtils.isEmpty(keyBoard.getInputText()), currentKeyPos == -1);
            if (currentKeyPos != -1) {
                currentKeyPos = adapter.getCurrentSelectPos();
            }
            adapter.notifyDataSetChanged();
            // Pending selections are cancelled even when a keyword stays selected, since the
            // suggestion rows have just replaced the list contents.
            handler.removeCallbacks(selectDefaultKeywordRunnable);
            handler.removeCallbacks(searchFragmentRunnable);
            if (currentKeyPos == -1) {
                handler.postDelayed(selectDefaultKeywordRunnable, 200);
            }
        }
    }

    /**
     * Posted with a 200 ms delay by the keyword selection listener; running later lets a newer
     * selection cancel it first.
     */
    private Runnable searchFragmentRunnable = new Runnable() {
        @Override
        public void run() {
            selectKey();
        }
    };

    /**
     * Posted by the keyboard watcher. Non-empty input asks for suggestions using the device's
     * UTDID value; empty input restores history and discovery words locally.
     */
    private Runnable suggestRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(keyBoard.getInputText())) {
                mPresenter.requestAssociateWord(NewSearchResultActivity.this, TVDeviceUtil.get().getDevice("UTDID"), keyBoard.getInputText());
            } else { // 输入为空时，展示静态数据
                // Stop any running scroll so the list can be rebuilt and scrolled to the top
                // without a fling still moving it.
                keywordList.stopScroll();
                try {
                    if (suggests != null) {
                        suggests.clear();
                    }
                    // The four-argument setData overload is used here, without a refresh flag.
                    adapter.setData(history, hotWords, suggests, false);
                    adapter.notifyDataSetChanged();
                    // Clearing the selection makes the default-keyword runnable choose again after
                    // the 100 ms delay.
                    currentKeyPos = -1;
                    handler.removeCallbacks(selectDefaultKeywordRunnable);
                    handler.removeCallbacks(searchFragmentRunnable);
                    handler.postDelayed(selectDefaultKeywordRunnable, 100);
                } catch (Throwable ignore) {}
            }
        }
    };

    /**
     * Scrolls the keyword list to its first row and lets the adapter choose its default
     * suggestion, which reaches the selection listener and so triggers a search.
     */
    private Runnable selectDefaultKeywordRunnable = new Runnable() {
        @Override
        public void run() {
            lm.scrollToPositionWithOffset(0, 0);
            adapter.selectDefaultSuggest();
        }
    };

    /**
     * History is reloaded on each resume except the one that follows the long-press login screen,
     * where isLoginResume suppresses it once and is then reset. The first load passes true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isLoginResume) {
            mPresenter.getSearchHistory(firstResume);
            firstResume = false;
        }
        isLoginResume = false;
    }

    @Override
    protected void onDestroy() {
        // Closes the presenter's cursor and drops every pending runnable so none of them runs
        // against a destroyed activity.
        if (mPresenter != null) {
            mPresenter.setCursorClose();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        super.onDestroy();
    }

    @Override
    public String getBizCode() {
        return "search";
    }

    @Override
    public String getFullPageName() {
        return "Page_Search";
    }

    /**
     * Adds this page's spm-cnt value to the base properties used for every tracking hit on this
     * screen.
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        pageProperties.put("spm-cnt", "a2o0j.b17972577.0.0");
        return pageProperties;
    }

    /**
     * After a successful login, the result fragment loads more results, if it exists.
     */
    @Override
    public void onLogin(boolean success) {
        if (success && searchGoodsFragment != null) {
            searchGoodsFragment.onLoadMore();
        }
    }

    /**
     * Runs only while the long-press login tip is shown: sends an exposure event, marks the coming
     * resume as a login return, and opens the account screen.
     */
    @Override
    public void wrapperOnLongPress(int position) {
        if(!TVLongPressLogin.getInstance().isContainLoginPressTip(this)) {
            return;
        }
        TVTracker.onExpose().withPage("Page_Search").withArgs1("longclick_safe_login").withData("scenes", "details").withData("spm", "a2o0j.11560333.exposesafelogin").send();
        isLoginResume = true;
        setLoginActivityStartShowing();
        CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(NewSearchResultActivity.this, false);
    }

    /**
     * Lets the wrapper reach the default dispatch directly; calling this.dispatchKeyEvent here
     * would loop back into the wrapper.
     */
    @Override
    public boolean wrapperDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * While the login tip is shown, key events go through a lazily created long-press wrapper,
     * which can call wrapperOnLongPress or pass events back through wrapperDispatchKeyEvent.
     * Otherwise dispatch is the default.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(TVLongPressLogin.getInstance().isContainLoginPressTip(this)) {
            if(longPressEventWrapper == null) {
                longPressEventWrapper = new LongPressEventWrapper();
            }
            return longPressEventWrapper.dispatchKeyEvent(this, event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * The login tip is hidden only when the activity is finishing, not on every stop, so it stays
     * visible across a trip to the login screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(isFinishing()) {
            TVLongPressLogin.getInstance().hideLoginPressTip(this);
        }
    }
}
