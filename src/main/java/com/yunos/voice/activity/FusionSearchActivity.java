/*
 * Shows a combined voice search result: a three-column takeout grid, a three-column goods grid and
 * a row of suggested follow-up phrases. A result arrives either ready-made through the
 * IntentSearchData holder or from a keyword search that the presenter runs, and the presenter then
 * calls back refreshTakeOut, refreshGoods and refreshJinnang. Voice commands reach onVoiceAction
 * and become paging, follow-up searches, opening an item or buying it. Spoken positions count the
 * takeout cells first and the goods cells after them. Selections leave the page through
 * custom-scheme URIs, or hand a narrowed result to the dedicated goods or takeout search screens,
 * and each jump records a tracking hit built by initTBSProperty.
 */
package com.yunos.voice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.voicesdk.ASRNotify;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.JinnangDo;
import com.zalriria.voicesdk.bean.PageReturn;
import com.zalriria.voicesdk.utils.IntentSearchData;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.general.BuyIndexResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.general.OpenIndexResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.integration.SearchIntegrationResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.ProductDo;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.SearchItemResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.takeout.TakeoutSearchResultVO;
import com.yunos.tv.tao.speech.client.domain.result.newtakeout.TakeOutItems;
import com.yunos.tvtaobao.biz.base.BaseMVPActivity;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.voice.R;
import com.yunos.voice.adapter.FusionGoodsAdapter;
import com.yunos.voice.adapter.FusionTakeOutAdapter;
import com.yunos.voice.contract.IFusionSearchView;
import com.yunos.voice.presenter.FusionSearchPresenter;
import com.yunos.voice.view.AutoTextFlipView;
import com.yunos.voice.view.SearchTagView;
import com.yunos.voice.view.TurnPageRecyclerView;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;
import java.util.Map;

/**
 * Screen for the combined search result; it is both the presenter's view and the listener that
 * turns paging gestures on either grid into presenter paging calls.
 */
@TVActivityCount(1)
public class FusionSearchActivity extends BaseMVPActivity<FusionSearchPresenter> implements IFusionSearchView,
        TurnPageRecyclerView.OnTurnPageListener {

    private final String TAG = "FusionSearchActivity";
    private TextView tvTTS;
    private AutoTextFlipView atvTips;
    private SearchTagView stvTakeOut;
    private SearchTagView stvGoods;
    private TextView tvTakeOutNotDataTip;
    private TextView tvGoodsNotDataTip;
    private TurnPageRecyclerView rvTakeOut;
    private TurnPageRecyclerView rvGoods;
    private LinearLayout llJinnang;
    private FusionTakeOutAdapter takeOutAdapter;
    private FusionGoodsAdapter goodsAdapter;
    /**
     * Keywords from the launching intent's extras; they are reused in page tracking properties and
     * as the search words in takeout URIs.
     */
    private String keywords;
    /**
     * Ready result taken from the shared holder; it stays null when the screen was opened with
     * keywords only, and moreGoods and moreTakeout then always refuse.
     */
    private SearchIntegrationResultVO searchIntegrationResultVO;

    /**
     * Current takeout page number from the last refreshTakeOut; notifyIntent uses it to number the
     * takeout cell it reports.
     */
    private int takeOutPage;

    public FusionSearchActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per creation after the base setup. A later onNewIntent does not repeat it.
        onHandleTaokeBtoc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent call inside initData reads the new extras
        // instead of the ones that first created the activity.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected FusionSearchPresenter createPresenter() {
        return new FusionSearchPresenter(this, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_fusion_search;
    }

    @Override
    public void initView() {
        super.initView();
        tvTTS = (TextView) findViewById(R.id.voice_chat_content);
        atvTips = (AutoTextFlipView) findViewById(R.id.voice_chat_remind);
        stvTakeOut = (SearchTagView) findViewById(R.id.stv_takeout);
        stvGoods = (SearchTagView) findViewById(R.id.stv_goods);
        // Labels the two section headers with an icon and a title; the titles are fixed text, not
        // taken from the data.
        stvTakeOut.setData(R.drawable.icon_eleme, "外卖");
        stvGoods.setData(R.drawable.icon_taobao, "电视淘宝");
        rvTakeOut = (TurnPageRecyclerView) findViewById(R.id.rv_takeout);
        llJinnang = (LinearLayout) findViewById(R.id.ll_jinnang);
        tvTakeOutNotDataTip = (TextView) findViewById(R.id.tv_takeout_not_data);
        tvGoodsNotDataTip = (TextView) findViewById(R.id.tv_goods_not_data);

        // Three columns per row; notifyIntent's page-based numbering assumes the same count of
        // three.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvGoods = (TurnPageRecyclerView) findViewById(R.id.rv_goods);
        // The activity receives page-turn callbacks from both grids, so it cannot tell which grid
        // asked and passes only a flag to the presenter.
        rvGoods.setTurnPageListener(this);
        rvGoods.setLayoutManager(layoutManager);
        goodsAdapter = new FusionGoodsAdapter(this);
        rvGoods.setAdapter(goodsAdapter);

        GridLayoutManager layoutManagerTakeOut = new GridLayoutManager(this, 3);
        rvTakeOut = (TurnPageRecyclerView) findViewById(R.id.rv_takeout);
        rvTakeOut.setTurnPageListener(this);
        rvTakeOut.setLayoutManager(layoutManagerTakeOut);
        takeOutAdapter = new FusionTakeOutAdapter(this);
        rvTakeOut.setAdapter(takeOutAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        keywords = bundle.getString("keywords");
        // Reads the result handed over by the caller, then clears the holder at once so the same
        // result cannot be picked up again by a later launch.
        searchIntegrationResultVO = IntentSearchData.getIntence().getSearchIntegrationResultVO();
        IntentSearchData.getIntence().clear();
        if (searchIntegrationResultVO != null) {
            // A ready result is spoken aloud (isPlay true) and then given to the presenter, which
            // fills both grids through the refresh callbacks.
            onSiriResult(searchIntegrationResultVO.getSpoken(), searchIntegrationResultVO.getTips(), true);
            mPresenter.setData(searchIntegrationResultVO);
        } else if (!TextUtils.isEmpty(keywords)) {
            // Without a ready result but with keywords, the presenter fetches the result itself;
            // the grids fill only when its callbacks arrive.
            mPresenter.requestSearch(keywords);
        } else {
            // With neither a result nor keywords, both sections switch to their no-data tips.
            showNotGoodsView();
            showNotTakeOutView();
        }
        // Both adapters get the result even when it is null, which replaces any result left from
        // an earlier intent.
        goodsAdapter.setFusionData(searchIntegrationResultVO);
        takeOutAdapter.setFusionData(searchIntegrationResultVO);
    }

    @Override
    protected PageReturn onVoiceAction(DomainResultVo domainResultVo) {
        PageReturn pageReturn = new PageReturn();
        // Maps the recognised intent name to an action; the returned PageReturn says whether the
        // page handled it and what to say back, and an unknown intent returns it with no fields
        // set.
        switch (domainResultVo.getIntent()) {
            case "goods_more":
                if (moreGoods()) {
                    pageReturn.isHandler = true;
                    pageReturn.feedback = "正在为您跳转";
                }
                break;
            case "takeout_more":
                if (moreTakeout()) {
                    pageReturn.isHandler = true;
                    pageReturn.feedback = "正在为您跳转";
                }
                break;
            case "open_index":
                OpenIndexResultVO openIndexResultVO = (OpenIndexResultVO) domainResultVo.getResultVO();
                // The normalised value is parsed as a one-based position over takeout cells
                // followed by goods cells; open_index and buy_index differ only in the isBuy flag.
                int openIndex = Integer.parseInt(openIndexResultVO.getNorm());
                if (notifyIntent(openIndex, false)) {
                    pageReturn.isHandler = true;
                    pageReturn.feedback = "正在为您跳转详情";
                }
                break;
            case "buy_index":
                BuyIndexResultVO buyIndexResultVO = (BuyIndexResultVO) domainResultVo.getResultVO();
                int buyIndex = Integer.parseInt(buyIndexResultVO.getNorm());
                if (notifyIntent(buyIndex, true)) {
                    pageReturn.isHandler = true;
                    pageReturn.feedback = "正在为您跳转购买";
                }
                break;
            case "next_page":
                // True marks the page turn as voice-driven, while the gesture callbacks onNextPage
                // and onPreviousPage pass false.
                mPresenter.onNextPage(true);
                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
            case "previous_page":
                mPresenter.onPreviousPage(true);
                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
            case "jinNang":
                SearchItemResultVO searchItemResultVO = (SearchItemResultVO) domainResultVo.getResultVO();
                String searchJinnang = searchItemResultVO.getKeywords();
                // The follow-up phrase search goes through the same presenter call as tapping a
                // suggestion chip.
                mPresenter.jinnangSearch(searchJinnang);
                pageReturn.isHandler = true;
                pageReturn.feedback = "正在帮您搜索";
                break;
            default:
        }
        return pageReturn;
    }

    /**
     * 展示tts
     *
     * @param text
     * @param isPlay 是否播放
     */
    private void showTTS(String text, boolean isPlay) {
        // Empty text is skipped entirely, so the previous spoken text stays on screen and nothing
        // is played.
        if (TextUtils.isEmpty(text)) return;
        tvTTS.setText(text);
        // Text is shown either way; it is also spoken through the voice SDK only when isPlay is
        // true.
        if (isPlay)
            ASRNotify.getInstance().playTTS(text);
    }

    /**
     * 展示tips
     *
     * @param tips
     */
    private void showTips(List<String> tips) {
        // A null or empty list leaves the current tips and their visibility unchanged.
        if (tips == null || tips.size() == 0) return;
        if (atvTips.getVisibility() == View.GONE) {
            atvTips.setVisibility(View.VISIBLE);
        }
        atvTips.setData(tips);
    }

    @Override
    public void showProgressDialog(boolean show) {
        OnWaitProgressDialog(show);
    }

    @Override
    public void refreshTakeOut(List<TakeOutItems> data, boolean hasNext, int page) {
        // Stores the page before the adapter refresh so that a voice selection right after the
        // refresh numbers its cell correctly.
        takeOutPage = page;
        showTakeOutView();
        takeOutAdapter.setData(data, hasNext, page);
        // Focus is recomputed after every data change because the grids' child counts decide where
        // focus goes.
        refreshFocused();
    }

    @Override
    public void refreshGoods(List<ProductDo> data, int takeOutSize, boolean hasNext) {
        showGoodsView();
        // A reported size of zero is passed on as zero; otherwise the goods adapter gets the
        // takeout adapter's actual cell count, which can differ from the reported size.
        if (takeOutSize == 0) {
            goodsAdapter.setTakeOutSize(takeOutSize);
        } else {
            goodsAdapter.setTakeOutSize(takeOutAdapter.getItemCount());
        }
        goodsAdapter.setData(data, hasNext);
        refreshFocused();
    }

    private void onHandleTaokeBtoc() {
        // Only logged-in users are reported; the call sends the device MAC, the user nick and this
        // screen's tag.
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            String mac = DeviceUtil.initMacAddress(this);
            BusinessRequest mBusinessRequest = BusinessRequest.getBusinessRequest();
            mBusinessRequest.requestTaokeJHSListAnalysis(mac, User.getNick(),
                    "zalriria", TAG, null);
        }
    }

    @Override
    public void refreshJinnang(List<JinnangDo> data) {
        refreshJinnangView(data);
    }

    @Override
    public void onSiriResult(String text, List<String> tips, boolean isPlay) {
        showTTS(text, isPlay);
        showTips(tips);
    }

    @Override
    public void callbackSearch(SearchIntegrationResultVO resultVO) {
        // Only the goods adapter is updated, so a later moreGoods prefers this newer result over
        // the one from the intent.
        goodsAdapter.setFusionData(resultVO);
    }

    @Override
    public void showNotGoodsView() {
        hideGoodsView();
    }

    @Override
    public void showNotTakeOutView() {
        hideTakeOutView();
    }

    /**
     * Chooses the initial focus by what is visible and has laid-out children.
     */
    public void refreshFocused() {
        //1、外卖可见&有数据；直接聚焦到锦囊
        if (rvTakeOut != null && rvTakeOut.getVisibility() == View.VISIBLE && rvTakeOut.getChildCount() > 0) {
            // When takeout cells are present, no cell is focused explicitly; only the suggestion
            // chips are made focusable again.
            openJinnangFocused();
        //2、商品可见&有数据；直接聚焦到商品
        } else if (rvGoods != null && rvGoods.getVisibility() == View.VISIBLE && rvGoods.getChildCount() > 0) {
            // Posting defers the focus request to a later turn of the UI thread queue, giving the
            // adapter's new children time to attach.
            rvGoods.post(new Runnable() {
                @Override
                public void run() {
                    if (rvGoods.getChildAt(0) != null) {
                        rvGoods.getChildAt(0).requestFocus();
                    }
                    openJinnangFocused();
                }
            });
        //3、其他情况；直接聚焦到锦囊
        } else {
            openJinnangFocused();
        }
    }

    /**
     * Makes every suggestion chip unfocusable while skipping the leading label, which is
     * recognised by its tag and stays unfocusable anyway.
     */
    @Override
    public void closeJinnangFocused() {
        if (llJinnang != null && llJinnang.getVisibility() == View.VISIBLE) {
            int jinnangCount = llJinnang.getChildCount();
            for (int i = 0; i < jinnangCount; i++) {
                View child = llJinnang.getChildAt(i);
                if (child != null) {
                    String tag = (String) child.getTag();
                    // A child with no tag or any tag other than the label's counts as a chip.
                    if (TextUtils.isEmpty(tag) || !"cansaid".equals(tag))
                        child.setFocusable(false);
                }
            }
        }
    }

    /**
     * Reverses closeJinnangFocused with the same tag test, so the label never becomes focusable.
     */
    @Override
    public void openJinnangFocused() {
        if (llJinnang != null && llJinnang.getVisibility() == View.VISIBLE) {
            int jinnangCount = llJinnang.getChildCount();
            for (int i = 0; i < jinnangCount; i++) {
                View child = llJinnang.getChildAt(i);
                if (child != null) {
                    String tag = (String) child.getTag();
                    if (TextUtils.isEmpty(tag) || !"cansaid".equals(tag))
                        child.setFocusable(true);
                }
            }
        }
    }

    private void refreshJinnangView(List<JinnangDo> data) {
        // Old chips are removed before the empty check, so empty data clears the row instead of
        // leaving stale suggestions.
        llJinnang.removeAllViews();
        if (data == null || data.size() == 0) return;
        // The presenter is handed the full list before any trimming, even though fewer chips may
        // be shown.
        mPresenter.requestRegisted(data);
        final int jinnangSize = data.size();
        ZpLogger.e(TAG, "FusionSearchActivity.notifyJinnang size : " + jinnangSize);
        int textSize = getResources().getDimensionPixelSize(R.dimen.values_sp_22);
        int paddingSide = getResources().getDimensionPixelSize(R.dimen.values_dp_24);
        int paddingH = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        int height = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
        int width = getResources().getDimensionPixelSize(R.dimen.values_dp_6);

        TextView canSay = new TextView(this);
        canSay.setText("您还可以说");
        // This tag is what the focus methods use to tell the label apart from the chips.
        canSay.setTag("cansaid");
        canSay.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        canSay.setTextColor(Color.WHITE);
        canSay.setIncludeFontPadding(false);
        canSay.setPadding(0, 0, width, 0);
        canSay.setGravity(Gravity.CENTER_HORIZONTAL);
        canSay.setFocusable(false);

        llJinnang.addView(canSay);
        // One LayoutParams instance is shared by every chip; each chip gets a fixed height and a
        // left margin as spacing.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.setMargins(paddingH, 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER;

        // The row is limited by chip count and by total name length, starting from an allowance of
        // six for the label.
        int maxSize = 7;
        int maxLength = 26;
        int tmpLength = 6;
        for (int index = 0; index < jinnangSize; index++) {
            final JinnangDo jinnangDo = data.get(index);
            TextView textView = new TextView(this);
            textView.setText(jinnangDo.getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(Color.WHITE);
            textView.setIncludeFontPadding(false);
            textView.setFocusable(true);
            textView.setPadding(paddingSide, 0, paddingSide, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_jingnang_background));
            textView.setLayoutParams(layoutParams);
            // A tap logs a tracking hit with the chip's display name but searches with its
            // content, which can differ from the name.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.utControlHit(getFullPageName(), "recommend", initTBSProperty("a2o0j.12724102.SearchGoods.recommend", jinnangDo.getName()));
                    Utils.updateNextPageProperties("a2o0j.12724102.SearchGoods.recommend");
                    mPresenter.jinnangSearch(jinnangDo.getContent());
                }
            });
            llJinnang.addView(textView);
            // The chip is added before the check, so the chip that crosses a limit is still shown.
            // For example, with names of ten characters each, the running length goes 6, 16, 26,
            // 36 and the loop stops after the fourth chip. With short names the index limit ends
            // the loop after eight chips.
            if (index < maxSize && tmpLength <= maxLength)
                tmpLength += data.get(index).getName().length();
            else {
                break;
            }
        }
    }

    @Override
    public void onNextPage() {
        mPresenter.onNextPage(false);
    }

    @Override
    public void onPreviousPage() {
        mPresenter.onPreviousPage(false);
    }


    /**
     * Showing goods also shows the suggestion row, so the suggestions appear and disappear
     * together with the goods section.
     */
    private void showGoodsView() {
        if (tvGoodsNotDataTip.getVisibility() == View.VISIBLE) {
            tvGoodsNotDataTip.setVisibility(View.GONE);
        }
        if (rvGoods.getVisibility() == View.GONE) {
            rvGoods.setVisibility(View.VISIBLE);
        }
        if (llJinnang.getVisibility() == View.GONE) {
            llJinnang.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the goods grid and the suggestion row and shows the goods no-data tip; each view
     * changes only if it is not already in the target state.
     */
    private void hideGoodsView() {
        if (tvGoodsNotDataTip.getVisibility() == View.GONE) {
            tvGoodsNotDataTip.setVisibility(View.VISIBLE);
        }
        if (rvGoods.getVisibility() == View.VISIBLE) {
            rvGoods.setVisibility(View.GONE);
        }
        if (llJinnang.getVisibility() == View.VISIBLE) {
            llJinnang.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the goods section, the takeout section has no linked suggestion row.
     */
    private void showTakeOutView() {
        if (tvTakeOutNotDataTip.getVisibility() == View.VISIBLE) {
            tvTakeOutNotDataTip.setVisibility(View.GONE);
        }
        if (rvTakeOut.getVisibility() == View.GONE) {
            rvTakeOut.setVisibility(View.VISIBLE);
        }
    }

    private void hideTakeOutView() {
        if (tvTakeOutNotDataTip.getVisibility() == View.GONE) {
            tvTakeOutNotDataTip.setVisibility(View.VISIBLE);
        }
        if (rvTakeOut.getVisibility() == View.VISIBLE) {
            rvTakeOut.setVisibility(View.GONE);
        }
    }

    @Override
    public String getBizCode() {
        return "voicesdk";
    }

    @Override
    public String getFullPageName() {
        return "Page_TV_voice_MergeSearch";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> mapProperty = super.getPageProperties();
        // Keywords are null when the screen was opened with only a ready result and no keywords
        // extra.
        mapProperty.put("name", keywords);
        mapProperty.put("spm-cnt", "a2o0j.12724102");
        return mapProperty;
    }

    public boolean moreGoods() {
        // Refuses when the screen was opened without a ready result or when the presenter reports
        // no further goods; returning false leaves the voice command unhandled.
        if (searchIntegrationResultVO == null || !mPresenter.hasMoreGoods()) {
            return false;
        }
        SearchIntegrationResultVO data;
        // Prefers the result most recently given to the goods adapter, for example by a follow-up
        // search, over the one that opened the screen.
        if (goodsAdapter.getSearchIntegrationResultVO() != null) {
            data = goodsAdapter.getSearchIntegrationResultVO();
        } else {
            data = searchIntegrationResultVO;
        }
        SearchItemResultVO itemResultVO = new SearchItemResultVO();
        itemResultVO.setKeywords(data.getKeywords());
        itemResultVO.setSearchItemDO(data.getSearchItemDO());
        itemResultVO.setSpoken(data.getSpoken());
        itemResultVO.setTips(data.getTips());
        Intent intent = new Intent();
        intent.setClassName(AppInfo.getPackageName(), "com.yunos.voice.activity.GoodsSearchActivity");
        // The result travels through the shared holder rather than the intent, and the target
        // screen reads it back; only the keyword goes in the extras.
        IntentSearchData.getIntence().setSearchItemResultVO(itemResultVO);
        intent.putExtra("keyword", itemResultVO.getKeywords());
        startActivity(intent);
        return true;
    }

    public boolean moreTakeout() {
        if (searchIntegrationResultVO == null || !mPresenter.hasMoreTakeOut()) {
            return false;
        }
        // Always built from the result that opened the screen, because callbackSearch updates only
        // the goods adapter.
        TakeoutSearchResultVO itemResultVO = new TakeoutSearchResultVO();
        itemResultVO.setKeywords(searchIntegrationResultVO.getKeywords());
        itemResultVO.setTakeOutSearchItemDO(searchIntegrationResultVO.getTakeoutSearchItemDO());
        itemResultVO.setSpoken(searchIntegrationResultVO.getSpoken());
        itemResultVO.setTips(searchIntegrationResultVO.getTips());
        Intent intent = new Intent();
        intent.setClassName(AppInfo.getPackageName(), "com.yunos.voice.activity.TakeOutSearchActivity");
        IntentSearchData.getIntence().setTakeoutSearchResultVO(itemResultVO);
        intent.putExtra("keyword", itemResultVO.getKeywords());
        startActivity(intent);
        return true;
    }

    /**
     * Maps a one-based spoken position onto the two grids. Positions up to the takeout cell count
     * select takeout cells, and higher positions select goods cells. For example, with four
     * takeout cells, position 3 is takeout index 2 and position 6 is goods index 6 - 4 - 1 = 1.
     */
    public boolean notifyIntent(int position, boolean isBuy) {
        ZpLogger.i(TAG, "FusionSearchActivity.notifyIntent position=" + position + " ,toBuy=" + isBuy);
        boolean success = true;
        int size = takeOutAdapter.getItemCount();
        if (position <= size) {
            int viewType = takeOutAdapter.getItemViewType(position - 1);
            // view type 1 is the "more" entry
            if (viewType == 1) {
                // A spoken position on the more entry opens the full takeout list; this returns
                // true even when moreTakeout itself refuses.
                moreTakeout();
                return true;
            }
            TakeOutItems data = takeOutAdapter.getItem(position - 1);
            if (data == null) {
                return false;
            }
            // Numbers the cell across pages for tracking. With takeOutPage 2 and position 2 the
            // number is 2 + 1 * 3 = 5; with a page of 0 the position is used as is.
            int number = takeOutPage > 0 ? position + (takeOutPage - 1) * 3 : position;
            String param = "item";
            String spm = "a2o0j.12724102shoplistd" + number;
            Utils.utControlHit(getFullPageName(), param, initTBSProperty(spm, null));
            Utils.updateNextPageProperties(spm);
            Intent intent = new Intent();
            StringBuilder stringBuilder = new StringBuilder("zalriria://home?");
            stringBuilder.append("app=takeout&module=takeouthome");
            // The shopId key is always written, but it gets a value only when the restaurant has a
            // non-empty id; shopEId is added only when present.
            stringBuilder.append("&shopId=");
            if (data.getRestaurant() != null && !TextUtils.isEmpty(data.getRestaurant().getId())) {
                stringBuilder.append(data.getRestaurant().getId());
            }
            if (data.getRestaurant() != null && !TextUtils.isEmpty(data.getRestaurant().getEid())) {
                stringBuilder.append("&shopEId=" + data.getRestaurant().getEid());
            }
            // Search words are added only when the shop entry carries matched foods. They come
            // from the intent keywords, else from the result's keywords, else an empty string, and
            // are URI-encoded.
            if (data.getFoods() != null && data.getFoods().size() > 0) {
                stringBuilder.append("&searchWords=");
                stringBuilder.append(Uri.encode(!TextUtils.isEmpty(keywords) ? keywords
                        : searchIntegrationResultVO != null && searchIntegrationResultVO.getKeywords() != null
                        ? searchIntegrationResultVO.getKeywords() : ""));
            }
            stringBuilder.append("&from=voice_application&bizcode=voicesdk");
            intent.setData(Uri.parse(stringBuilder.toString()));
            // Opens the takeout page as a new task through the URI, not by class name.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // The takeout cell count is the offset, so goods positions continue numbering after
            // the takeout cells.
            int offset = size;
            int viewType = goodsAdapter.getItemViewType(position - offset - 1);
            // view type 1 is the "more" entry
            if (viewType == 1) {
                moreGoods();
                return true;
            }
            ProductDo data = goodsAdapter.getItem(position - offset - 1);
            if (data == null) {
                return false;
            }
            String param = "item";
            String spm = "a2o0j.12724102.SearchGoods.item";
            Utils.utControlHit(getFullPageName(), param, initTBSProperty(spm, null));
            Utils.updateNextPageProperties(spm);
            // Buying and opening share the same tracking hit; only the URI differs.
            if (isBuy) {
                Intent intent = new Intent();
                // Items with more than one SKU go to a page for choosing a SKU; a single-SKU item
                // goes straight to order creation.
                if (Integer.parseInt(data.getStdSkuSize()) > 1) {
                    intent.setData(Uri.parse("zalriria://home?module=sureJoin&itemId=" + data.getItemId()
                            + "&from=voice_application&notshowloading=true&bizcode=voicesdk"));
                    startActivity(intent);
                } else {
                    // These options are set globally before the order page starts; that page is
                    // launched with the SKU size, coupon and discounted price in the URI.
                    TvOptionsConfig.setTvOptionsVoice(true);
                    TvOptionsConfig.setTvOptionsSystem(true);
                    TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.FAST_ORDER);
                    intent.setData(Uri.parse("zalriria://voice?module=createorder&itemId=" + data.getItemId()
                            + "&skuSize=" + data.getStdSkuSize()
                            + "&rebate=" + data.getCoupon()
                            + "&price=" + data.getDiscntPrice()
                            + "&from=voice_application&notshowloading=true&bizcode=voicesdk"));
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse("zalriria://home?module=detail&itemId=" + data.getItemId()
                        + "&from=voice_application&notshowloading=true&bizcode=voicesdk"));
                startActivity(intent);
            }
        }
        return success;
    }

    /**
     * 为万金油打点附加参数
     *
     * @param spm
     * @param name
     * @return
     */
    public Map<String, String> initTBSProperty(String spm, String name) {
        // Starts from the common property map and adds spm and name only when non-empty, then
        // always sets is_login to "1" for a logged-in user and "0" otherwise.
        Map<String, String> map = Utils.getProperties();
        if (!TextUtils.isEmpty(spm)) {
            map.put("spm", spm);
        }
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        String is_login = "0";
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            is_login = "1";
        }
        map.put("is_login", is_login);
        return map;
    }
}
