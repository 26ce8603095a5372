/*
 * Shows voice-driven goods search results on a TV screen: a horizontal, page-turning product list,
 * the spoken reply and tips, and a row of suggested follow-up phrases. initData chooses a source
 * on each launch or new intent. It uses either a result handed over through the IntentSearchData
 * singleton or a keyword search run by GoodsSearchPresenter, which reports back through showPage,
 * refreshJinnang, onSiriResult or showNotResultPrompt. Voice commands arrive in onVoiceAction and
 * list page turns in onNextPage/onPreviousPage, and both are passed to the presenter. Open and buy
 * commands resolve a 1-based list index through the adapter and start deep-link activities. The
 * adapter's collected item and shop IDs feed the page's tracking properties and are cleared on
 * pause.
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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.voicesdk.ASRNotify;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.JinnangDo;
import com.zalriria.voicesdk.bean.PageReturn;
import com.zalriria.voicesdk.bean.SearchObject;
import com.zalriria.voicesdk.utils.IntentSearchData;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.general.BuyIndexResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.general.OpenIndexResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.ProductDo;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.SearchItemDO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.item.SearchItemResultVO;
import com.yunos.tvtaobao.biz.base.BaseMVPActivity;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.voice.R;
import com.yunos.voice.adapter.VoiceSearchAdapter;
import com.yunos.voice.contract.IGoodsSearchView;
import com.yunos.voice.presenter.GoodsSearchPresenter;
import com.yunos.voice.view.AutoTextFlipView;
import com.yunos.voice.view.SearchTagView;
import com.yunos.voice.view.TurnPageRecyclerView;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;
import java.util.Map;

/**
 * 商品搜索success界面
 */

@TVActivityCount(1)
public class GoodsSearchActivity extends BaseMVPActivity<GoodsSearchPresenter> implements IGoodsSearchView, TurnPageRecyclerView.OnTurnPageListener {

    private final String TAG = "GoodsSearchActivity";
    /**
     * Holds the products on screen; notifyIntent looks products up in it by index, and
     * getPageProperties reads the item and shop IDs it has gathered.
     */
    private VoiceSearchAdapter mAdapter;
    private TextView voice_chat_content;
    private TurnPageRecyclerView mGoodsList;
    /**
     * voice_chat_jinnang holds the suggestion row rebuilt by notifyJinnang, and
     * voice_search_not_result is the empty-state panel; showNotResultPrompt and
     * goneNotResultPrompt always set the two to opposite visibility.
     */
    private LinearLayout voice_chat_jinnang,voice_search_not_result;
    private AutoTextFlipView voice_chat_remind;
    private String asr = "";
    private SearchTagView stvGoods;
    /**
     * Result handed over for the current launch, read once from IntentSearchData in initData.
     */
    private SearchItemResultVO searchItemResultVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZpLogger.i(TAG, "GoodsSearchActivity.onCreate");
    }

    @Override
    public void initData() {
        super.initData();
        ZpLogger.i(TAG, "GoodsSearchActivity.initData");
        // Sets the voice and system option flags and the VOICE_SEARCH_ORDER channel on every
        // launch and new intent; notifyIntent switches the channel to FAST_ORDER before a
        // single-SKU purchase.
        TvOptionsConfig.setTvOptionsVoice(true);
        TvOptionsConfig.setTvOptionsSystem(true);
        TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.VOICE_SEARCH_ORDER);

        // May be null when the caller passed no SearchObject; a fresh one is created below so the
        // keyword always has a holder.
        SearchObject searchObject = (SearchObject) getIntent().getSerializableExtra("SearchObject");

        String keyword = null;
        if (getIntent().getExtras() != null) {
            keyword = getIntent().getExtras().getString("keyword");
        }

        // Clearing right after reading ties the handed-over result to this one call, so a later
        // onNewIntent without a fresh hand-over falls through to a keyword search.
        searchItemResultVO = IntentSearchData.getIntence().getSearchItemResultVO();
        IntentSearchData.getIntence().clear();
        // The keyword extra wins; the cached result's keywords fill in only when the extra is null
        // or empty.
        if (TextUtils.isEmpty(keyword)) {
            if (searchItemResultVO != null) {
                keyword = searchItemResultVO.getKeywords();
            }
        }
        if (searchObject==null){
            searchObject=new SearchObject();
        }
        // The resolved keyword replaces whatever the passed SearchObject carried, even when it is
        // null.
        searchObject.keyword = keyword;

        ZpLogger.i(TAG, "GoodsSearchActivity.onCreate searchItemResultVO="+searchItemResultVO);
        // A cached result is shown directly: its spoken text is played aloud because action is
        // true, and its items go to the presenter. Without one, a search is requested. A cached
        // result with no SearchItemDO, or no result with a null keyword, ends in the empty-state
        // panel. An empty-string keyword is not null, so it still reaches requestSearch.
        if (searchItemResultVO != null) {
            onSiriResult(searchItemResultVO.getSpoken(), searchItemResultVO.getTips(), true);
            SearchItemDO searchItemDO = searchItemResultVO.getSearchItemDO();
            if (searchItemDO != null) {
                mPresenter.setData(searchItemDO);
            } else {
                showNotResultPrompt();
            }
        } else {
            if (searchObject.keyword != null) {
                mPresenter.requestSearch(searchObject, true);
            } else {
                showNotResultPrompt();
            }
        }
    }

    @Override
    protected GoodsSearchPresenter createPresenter() {
        // The activity acts both as the context and as the IGoodsSearchView the presenter reports
        // back to.
        return new GoodsSearchPresenter(this, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_voicesearch;
    }

    @Override
    public void initView() {
        super.initView();
        voice_chat_jinnang = findViewById(R.id.voice_chat_jinnang);
        mGoodsList = findViewById(R.id.voice_search_list);
        // Page turns detected by the list come back through onNextPage and onPreviousPage below.
        mGoodsList.setTurnPageListener(this);
        voice_chat_content = findViewById(R.id.voice_chat_content);
        voice_chat_remind = findViewById(R.id.voice_chat_remind);

        voice_search_not_result = findViewById(R.id.voice_search_not_result);

        stvGoods = findViewById(R.id.stv_goods);
        // Source tag shown above the results; it is hidden together with the list when there are
        // no results.
        stvGoods.setData(R.drawable.icon_taobao, "电视淘宝");

        mAdapter = new VoiceSearchAdapter(this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        // Products run sideways, so child 0 is the first item that refreshFocused gives focus to.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGoodsList.setLayoutManager(mLinearLayoutManager);
        mGoodsList.setAdapter(mAdapter);

        onHandleTaokeBtoc();
    }

    private void onHandleTaokeBtoc() {
        // Reports only when a user is logged in; otherwise nothing is sent.
        if(LoginHelperImpl.getJuLoginHelper().isLogin()){
            // The value from DeviceUtil.initMacAddress is what gets passed as the utdid argument.
            String utdid = DeviceUtil.initMacAddress(GoodsSearchActivity.this);
            BusinessRequest.getBusinessRequest().requestTaokeJHSListAnalysis(utdid,
                User.getNick(),"zalriria","GoodsSearchActivity",null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZpLogger.i(TAG, "GoodsSearchActivity.onNewIntent");
        // setIntent must come before initData, which reads getIntent(); without it the previous
        // extras would be used again.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected PageReturn onVoiceAction(DomainResultVo resultVO) {
        // Returned with its default fields for an intent name not listed below and for open or buy
        // commands whose index matches no product.
        PageReturn pageReturn = new PageReturn();
        String action = resultVO.getIntent();
        int type = -1;
        // Maps the intent name to a small code first; an unknown name leaves type at -1, which no
        // case below matches.
        switch (action) {
            case "jinNang":
                type = 0;
                break;
            case "next_page":
                type = 1;
                break;
            case "previous_page":
                type = 2;
                break;
            case "open_index":
                type = 3;
                break;
            case "buy_index":
                type = 4;
                break;
            case "goods_search_sift":
                type = 5;
                break;
        }
        switch (type){
            //锦囊
            case 0:
                // The jinNang payload is a SearchItemResultVO whose keywords become the new
                // search.
                SearchItemResultVO itemResultVO = (SearchItemResultVO) resultVO.getResultVO();
                String aimKeyWord = itemResultVO.getKeywords();
                mPresenter.jinnangSearch(aimKeyWord);
                pageReturn.isHandler = true;
                pageReturn.feedback = "正在帮您搜索";
                break;
            //下一页
            case 1:
                // true marks the turn as voice-driven; page turns from the list itself in
                // onNextPage pass false.
                mPresenter.onNextPage(true);
                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
            //上一页
            case 2:
                mPresenter.onPreviousPage(true);
                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
            //详情
            case 3:
                OpenIndexResultVO resultIndexOpen = (OpenIndexResultVO) resultVO.getResultVO();
                // norm is parsed as a decimal integer and passed on as a 1-based position, so "2"
                // asks for the second product shown.
                int openIndex = Integer.parseInt(resultIndexOpen.getNorm());
                if (notifyIntent(openIndex, false)) {
                    pageReturn.isHandler = true;
                    pageReturn.feedback = "正在为您跳转详情";
                }
                break;
            //购买
            case 4:
                BuyIndexResultVO resultIndexBy = (BuyIndexResultVO) resultVO.getResultVO();
                int goBy = Integer.parseInt(resultIndexBy.getNorm());
                if (notifyIntent(goBy, true)) {
                    pageReturn.isHandler = true;
                    pageReturn.feedback = "正在为您跳转购买";
                }
                break;
            case 5:
                // Sifting reports isHandler false even though feedback text is set.
                pageReturn.isHandler = false;
                pageReturn.feedback = "正在为您搜索";
                break;
        }
        return pageReturn;
    }

    private void notifyJinnang(List<JinnangDo> jinnangDos) {
        // A null or empty list only clears the row and skips presenter registration.
        if(jinnangDos==null||jinnangDos.size()==0){
            voice_chat_jinnang.removeAllViews();
            return;
        }
        // The presenter receives the full list, including entries the length limit below may keep
        // off screen.
        mPresenter.requestRegisted(jinnangDos);
        final int size = jinnangDos.size();
        ZpLogger.e(TAG,"GoodsSearchActivity.notifyJinnang size : "+size);
        voice_chat_jinnang.removeAllViews();
        //字号
        int textMargin = getResources().getDimensionPixelSize(R.dimen.values_sp_22);
        //左边距
        int padding = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        //内部padding
        int iPadding = getResources().getDimensionPixelSize(R.dimen.values_dp_24);
        //高度
        int textHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
        //提示文字右内边距
        int rightMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_6);
        // Leading label tagged "cansaid"; it is never focusable, and the focus toggles below
        // recognise and skip it by that tag.
        TextView textView = new TextView(this);
        textView.setText("您还可以说");
        textView.setTag("cansaid");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textMargin);
        textView.setTextColor(Color.WHITE);
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, 0, rightMargin, 0);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setFocusable(false);
        voice_chat_jinnang.addView(textView);

        // This single LayoutParams instance is shared by every chip, giving each the same height,
        // left margin and centering.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,textHeight);
        layoutParams.setMargins(padding,0,0,0);
        layoutParams.gravity = Gravity.CENTER;

        //已显示文字长度,超出后不再添加
        int length = 6;

        for (int i=0;i<size;i++){
            final JinnangDo jinnangDo = jinnangDos.get(i);
            TextView item = new TextView(this);
            item.setText(jinnangDo.getName());
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX,textMargin);
            item.setTextColor(Color.WHITE);
            item.setIncludeFontPadding(false);
            item.setFocusable(true);
            item.setPadding(iPadding,0,iPadding,0);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_jingnang_background));
            item.setLayoutParams(layoutParams);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click searches with the chip's content, not its displayed name.
                    mPresenter.jinnangSearch(jinnangDo.getContent());
                }
            });
            voice_chat_jinnang.addView(item);
            // The check runs after the chip is added, so the chip that crosses the limit is still
            // shown. The budget starts at 6 and grows by each name's length while i<7 and the
            // total is at most 26. For example, names of 10 characters give 6→16→26→36, so chips 0
            // to 3 are added and the loop breaks at i=3. Because of i<7, the row holds at most 8
            // chips.
            if(i<7&&length<=26){
                length = length + jinnangDos.get(i).getName().length();
            }else {
                break;
            }
        }
    }

    /**
     * 页面内跳转
     *
     * @param position 商品序号,从1开始
     * @param isBuy 是否购买
     * @return 是否找到对应商品
     */
    public boolean notifyIntent(int position, boolean isBuy) {
        ZpLogger.i(TAG, "GoodsSearchActivity.notifyIntent position=" + position + " ,toBuy=" + isBuy);
        // Position is 1-based, so ordinal 1 reads adapter item 0; false comes back whenever
        // getItem returns null.
        ProductDo productDo = mAdapter.getItem(position - 1);
        if (productDo == null) {
            return false;
        } else {
            if (isBuy) {
                Intent intent = new Intent();
                // stdSkuSize arrives as a string and must hold a decimal integer. A count above
                // one, such as 3, opens the sureJoin module; 1 or less goes straight to the
                // createorder module.
                int size = Integer.parseInt(productDo.getStdSkuSize());
                if (size > 1) {
                    Utils.utCustomHit(getFullPageName(), "Voice_search_see_" + Config.getChannelName(),
                            initTBSProperty(position, productDo));
                    intent.setData(Uri.parse("zalriria://home?module=sureJoin&itemId=" + productDo.getItemId() + "&from=voice_system&notshowloading=true&bizcode=voicesdk"));
                    GoodsSearchActivity.this.startActivity(intent);
                } else {
                    Utils.utCustomHit(getPageName(), "Voice_search_buy_" + Config.getChannelName(),
                            initTBSProperty(position, productDo));
                    // The option flags are set again and the channel is switched to FAST_ORDER
                    // just before the createorder page starts, replacing the VOICE_SEARCH_ORDER
                    // set in initData.
                    TvOptionsConfig.setTvOptionsVoice(true);
                    TvOptionsConfig.setTvOptionsSystem(true);
                    TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.FAST_ORDER);
                    // SKU count, coupon, discounted price and shop ID travel as query parameters
                    // so the order page receives them from the link alone.
                    intent.setData(Uri.parse("zalriria://voice?module=createorder&itemId=" + productDo.getItemId() + "&skuSize=" + productDo.getStdSkuSize()
                            + "&rebate=" + productDo.getCoupon() + "&price=" + productDo.getDiscntPrice() + "&shopId=" + productDo.getShopId() + "&from=voice_system&notshowloading=true&bizcode=voicesdk"));
                    GoodsSearchActivity.this.startActivity(intent);
                }
            } else {
                // Opening details logs a see event and starts the home detail module for the item.
                Utils.utCustomHit(getFullPageName(), "Voice_search_see_" + Config.getChannelName(),
                        initTBSProperty(position, productDo));
                Intent intent = new Intent();
                String query = "zalriria://home?module=detail&itemId=" + productDo.getItemId() + "&from=voice_system&notshowloading=true&bizcode=voicesdk";
                intent.setData(Uri.parse(query));
                GoodsSearchActivity.this.startActivity(intent);
            }
        }
        return true;
    }

    @Override
    public void showPage(List<ProductDo> goodsList) {
        // Restores the list, suggestion row and source tag before filling the adapter, undoing any
        // earlier empty state.
        goneNotResultPrompt();
        mAdapter.setProductList(goodsList);
        refreshFocused();
    }

    @Override
    public void refreshJinnang(List<JinnangDo> jinnangDos) {
        notifyJinnang(jinnangDos);
    }

    public void refreshFocused() {
        // Posted so it runs after the adapter update is laid out, when the list may not yet have a
        // child to focus. Focus goes to the first child, and then the suggestion chips are made
        // focusable again.
        mGoodsList.post(new Runnable() {
            @Override
            public void run() {
                if (mGoodsList.getChildAt(0) != null) {
                    mGoodsList.getChildAt(0).requestFocus();
                }
                openJinnangFocused();
            }
        });
    }

    @Override
    public void onSiriResult(String tts, List<String> tips, boolean action) {
        // action decides whether the text is also spoken; tips are shown either way.
        showTTS(tts, action);
        showTips(tips);
    }

    @Override
    public void closeJinnangFocused() {
        //锦囊
        if (voice_chat_jinnang != null
                && voice_chat_jinnang.getVisibility() == View.VISIBLE) {
            // Chips carry no tag, so TextUtils.isEmpty matches them and they lose focusability
            // while the "cansaid" label is skipped. Nothing happens while the row is hidden.
            int count = voice_chat_jinnang.getChildCount();
            for (int j = 0; j < count; j++) {
                View view = voice_chat_jinnang.getChildAt(j);
                if (view != null) {
                    String tag = (String) view.getTag();
                    if (TextUtils.isEmpty(tag) || !"cansaid".equals(tag)) {
                        view.setFocusable(false);
                    }
                }
            }
        }
    }

    @Override
    public void openJinnangFocused() {
        //锦囊
        if (voice_chat_jinnang != null
                && voice_chat_jinnang.getVisibility() == View.VISIBLE) {
            // Mirror of closeJinnangFocused: re-enables focus on every untagged chip, leaves the
            // label alone, and does nothing while the row is hidden.
            int capacity = voice_chat_jinnang.getChildCount();
            for (int i = 0; i < capacity; i++) {
                View view = voice_chat_jinnang.getChildAt(i);
                if (view != null) {
                    String tag = (String) view.getTag();
                    if (TextUtils.isEmpty(tag) || !"cansaid".equals(tag)) {
                        view.setFocusable(true);
                    }
                }
            }
        }
    }

    private void showTTS(String tts, boolean action) {
        // Null or empty text leaves the previous reply on screen and plays nothing.
        if (TextUtils.isEmpty(tts)) {
            return;
        }
        voice_chat_content.setText(tts);
        if (action) {
            ASRNotify.getInstance().playTTS(tts);
        }
    }

    private void showTips(List<String> tips) {
        // Null or empty tips leave the flip view as it was, hidden or not.
        if (tips == null || tips.size() == 0) {
            return;
        }
        if (voice_chat_remind.getVisibility() == View.GONE) {
            voice_chat_remind.setVisibility(View.VISIBLE);
        }
        voice_chat_remind.setData(tips);
    }

    @Override
    public void showProgressDialog(boolean show) {
        OnWaitProgressDialog(show);
    }

    @Override
    public void onNextPage() {
        // Page turn from the list itself, hence false, unlike the voice command path.
        mPresenter.onNextPage(false);
    }

    @Override
    public void onPreviousPage() {
        mPresenter.onPreviousPage(false);
    }

    @Override
    public void showNotResultPrompt() {
        // Empty state: show the prompt and hide the suggestion row, list and source tag; the
        // visibility checks only skip setting a value that is already in place.
        if (voice_search_not_result.getVisibility() == View.GONE) {
            voice_search_not_result.setVisibility(View.VISIBLE);
        }
        if (voice_chat_jinnang.getVisibility() == View.VISIBLE) {
            voice_chat_jinnang.setVisibility(View.GONE);
        }
        if (mGoodsList.getVisibility() == View.VISIBLE) {
            mGoodsList.setVisibility(View.GONE);
        }
        if (stvGoods.getVisibility() == View.VISIBLE) {
            stvGoods.setVisibility(View.GONE);
        }
    }

    public void goneNotResultPrompt() {
        // Inverse of showNotResultPrompt, called by showPage before products are set.
        if (voice_search_not_result.getVisibility() == View.VISIBLE) {
            voice_search_not_result.setVisibility(View.GONE);
        }
        if (voice_chat_jinnang.getVisibility() == View.GONE) {
            voice_chat_jinnang.setVisibility(View.VISIBLE);
        }
        if (mGoodsList.getVisibility() == View.GONE) {
            mGoodsList.setVisibility(View.VISIBLE);
        }
        if (stvGoods.getVisibility() == View.GONE) {
            stvGoods.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds the displayed IDs to the base page properties as comma-joined strings, so
        // ["a","b","c"] becomes "a,b,c"; a key is left out when its list is null or empty.
        Map<String, String> map = super.getPageProperties();
        StringBuffer jid = new StringBuffer();
        StringBuffer sid = new StringBuffer();
        if (mAdapter != null) {
            List<String> listItemId = mAdapter.getListItemId();
            if (listItemId != null && listItemId.size() > 0) {
                ZpLogger.d(TAG, "listItemId == " + listItemId.toString());
                for (int i=0;i<listItemId.size();i++){
                    // The last element gets no trailing comma.
                    if (i==listItemId.size()-1){
                        jid.append(listItemId.get(i));
                    }else {
                        jid.append(listItemId.get(i) + ",");
                    }
                }
                map.put("item_id", jid.toString());
            }
            List<String> listShopId = mAdapter.getListShopId();
            if (listShopId != null && listShopId.size() > 0) {
                ZpLogger.d(TAG, "listShopId == " + listShopId.toString());
                for (int i=0;i<listShopId.size();i++){
                    if (i==listShopId.size()-1){
                        sid.append(listShopId.get(i));
                    }else {
                        sid.append(listShopId.get(i) + ",");
                    }
                }
                map.put("shop_id", sid.toString());
            }
        }
        return map;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Empties the adapter's collected item and shop IDs, so getPageProperties reports neither
        // key until the adapter gathers new ones.
        if (mAdapter != null) {
            mAdapter.clearListItemId();
            mAdapter.clearListShopId();
        }
    }

    public Map<String, String> initTBSProperty(int position, ProductDo stid) {
        // Starts from the shared Utils properties and adds the 1-based position, plus the item and
        // shop IDs when they are non-empty; a null product yields only the position.
        Map<String, String> properties = Utils.getProperties();
        properties.put("position", position + "");
        if (stid != null) {
            if (!TextUtils.isEmpty(stid.getItemId())) {
                properties.put("item_id", stid.getItemId());
            }
            if (!TextUtils.isEmpty(stid.getShopId())) {
                properties.put("shop_id", stid.getShopId());
            }
        }
        return properties;
    }

    @Override
    public String getBizCode() {
        // Matches the bizcode=voicesdk value written into each deep link above.
        return "voicesdk";
    }

    @Override
    public String getPageName() {
        // Used for the single-SKU buy event, while the see events use getFullPageName.
        return "Voice_search_results";
    }
}
