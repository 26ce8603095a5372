/*
 * An MVP screen whose presenter owns the search and paging. The presenter answers through
 * refreshTakeOut, onSiriResult and showNotDataView here. initView builds a horizontal paged list.
 * Its page-turn callbacks and the voice next and previous intents both go to the presenter's
 * paging, with a flag telling which one asked. initData picks where the shops come from, and it
 * reruns on each new intent so a reused activity shows the new search.
 */
package com.yunos.voice.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.voicesdk.ASRNotify;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;
import com.zalriria.voicesdk.utils.IntentSearchData;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.takeout.TakeoutSearchResultVO;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.TakeOutItems;
import com.yunos.tvtaobao.biz.base.BaseMVPActivity;
import com.yunos.voice.R;
import com.yunos.voice.adapter.TakeOutAdapter;
import com.yunos.voice.contract.TakeOutSearchView;
import com.yunos.voice.presenter.TakeOutSearchPresenter;
import com.yunos.voice.view.AutoTextFlipView;
import com.yunos.voice.view.SearchTagView;
import com.yunos.voice.view.TurnPageRecyclerView;

import java.util.List;

/**
 * The voice takeout search (FusionSearchActivity's "more takeout"): the result handed over in
 * IntentSearchData, or else a search for the "keyword" extra, shown four shops a page; a shop
 * opens the takeout home of that shop.
 */
@TVActivityCount(1)
public class TakeOutSearchActivity extends BaseMVPActivity<TakeOutSearchPresenter> implements TakeOutSearchView, TurnPageRecyclerView.OnTurnPageListener {

    private TakeOutAdapter mAdapter;
    private TextView voice_chat_content;
    private AutoTextFlipView voice_chat_remind;
    private TurnPageRecyclerView mTakeOutList;
    private LinearLayout voice_search_not_result;
    private SearchTagView stvTakeOut;

    @Override
    protected TakeOutSearchPresenter createPresenter() {
        return new TakeOutSearchPresenter(this, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_takeout_search;
    }

    @Override
    public void initView() {
        super.initView();
        voice_chat_content = findViewById(R.id.voice_chat_content);
        voice_chat_remind = findViewById(R.id.voice_chat_remind);
        voice_search_not_result = findViewById(R.id.voice_search_not_result);
        stvTakeOut = findViewById(R.id.stv_takeout);
        // The tag above the list; it is hidden together with the list when there is no result.
        stvTakeOut.setData(R.drawable.icon_eleme, "外卖");
        mTakeOutList = findViewById(R.id.voice_search_list);
        mTakeOutList.setTurnPageListener(this);
        // Horizontal, so shops run left to right; the list reports page turns through the listener
        // set above.
        mTakeOutList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new TakeOutAdapter(this);
        mTakeOutList.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        String keyword = getIntent().getStringExtra("keyword");
        // The handed-over result is read once and then cleared from the shared holder. A later
        // start without a fresh result therefore falls back to the keyword.
        TakeoutSearchResultVO resultVO = IntentSearchData.getIntence().getTakeoutSearchResultVO();
        IntentSearchData.getIntence().clear();
        // The keyword extra wins; the result's own keywords fill in only when the extra is empty.
        if (TextUtils.isEmpty(keyword) && resultVO != null) {
            keyword = resultVO.getKeywords();
        }
        // Presenter and adapter both get the keyword before any data arrives, even when it is null
        // or empty.
        mPresenter.setKeywords(keyword);
        mAdapter.setKeyWords(keyword);
        // Source order: a handed-over result is shown as is, else a keyword starts a search from
        // page "0", else the empty view shows.
        if (resultVO != null) {
            mPresenter.setData(resultVO);
        } else if (!TextUtils.isEmpty(keyword)) {
            mPresenter.requestSearch(keyword, "0", true);
        } else {
            showNotDataView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initData reads getIntent(); without it the previous
        // keyword would be searched again.
        setIntent(intent);
        initData();
    }

    @Override
    protected PageReturn onVoiceAction(DomainResultVo resultVO) {
        PageReturn pageReturn = new PageReturn();
        // Any other voice intent returns the PageReturn untouched.
        if ("next_page".equals(resultVO.getIntent())) {
            // true marks the turn as voice-driven; the list's own page-turn callbacks below pass
            // false.
            mPresenter.onNextPage(true);
            pageReturn.isHandler = true;
            // A fixed spoken acknowledgement goes back with the handled flag.
            pageReturn.feedback = "好的";
        } else if ("previous_page".equals(resultVO.getIntent())) {
            mPresenter.onPreviousPage(true);
            pageReturn.isHandler = true;
            pageReturn.feedback = "好的";
        }
        return pageReturn;
    }

    @Override
    public void refreshTakeOut(List<TakeOutItems> items, int page) {
        // Shows the list and tag and hides the empty view, the reverse of showNotDataView.
        voice_search_not_result.setVisibility(View.GONE);
        mTakeOutList.setVisibility(View.VISIBLE);
        stvTakeOut.setVisibility(View.VISIBLE);
        mAdapter.setData(items, page);
        // Posted so it runs after the new rows are laid out; before that the first child could be
        // missing or an old row. The null check covers an empty page.
        mTakeOutList.post(new Runnable() {
            @Override
            public void run() {
                if (mTakeOutList.getChildAt(0) != null) {
                    mTakeOutList.getChildAt(0).requestFocus();
                }
            }
        });
    }

    @Override
    public void onSiriResult(String tts, List<String> tips, boolean isPlay) {
        // The reply is shown only when non-empty and spoken only when isPlay is set.
        if (!TextUtils.isEmpty(tts)) {
            voice_chat_content.setText(tts);
            if (isPlay) {
                ASRNotify.getInstance().playTTS(tts);
            }
        }
        // Tips replace the flip view's data only when there are some; with none, the previous tips
        // and their visibility stay as they were.
        if (tips != null && tips.size() > 0) {
            voice_chat_remind.setVisibility(View.VISIBLE);
            voice_chat_remind.setData(tips);
        }
    }

    @Override
    public void showNotDataView() {
        voice_search_not_result.setVisibility(View.VISIBLE);
        mTakeOutList.setVisibility(View.GONE);
        stvTakeOut.setVisibility(View.GONE);
    }

    @Override
    public void onNextPage() {
        mPresenter.onNextPage(false);
    }

    @Override
    public void onPreviousPage() {
        mPresenter.onPreviousPage(false);
    }

    @Override
    public String getBizCode() {
        // Fixed identifiers this screen reports to the base activity.
        return "voicesdk";
    }

    @Override
    public String getPageName() {
        return "Voice_takeout_search_results";
    }
}
