/*
 * Base for ad-list panels that share login handling and exposure tracking. onCreateView only
 * creates the login presenter and returns null. onResume asks the presenter for the login state,
 * and the answer comes back through loginSuccess or loginOut to update the nick label and the
 * login button. The shared click listener logs out or calls the subclass login hook, depending on
 * whether a user is logged in. The exposure methods join the ids of the items shown so far into
 * comma lists for one tracking call, and the page name and properties depend on the first goods
 * item of the ad bean.
 */
package com.zalriria.android.tvdetail_half;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalriria.android.tvcommon.bean.ADVBean;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.contract.LoginContract;
import com.zalriria.android.tvcommon.login.LoginPresenter;
import com.zalriria.android.tvcommon.util.AlimamaUtils;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.ZTCUtils;
import com.zalriria.android.tvdetail_half.adapter.HFocusListAdapter;
import com.zalriria.android.tvdetail_half.adapter.VFocusListAdapter;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvos.widget.LoginOutButton;

import java.util.List;
import java.util.Map;

public abstract class BaseADVContentView extends ContentView implements LoginContract.ILoginView {
    //是否第一次进入
    private boolean isIntoFragment = true;
    /**
     * Created in onCreateView. onResume uses it without a null check, so onCreateView must run
     * first.
     */
    private LoginPresenter presenter;

    /**
     * Subclasses may leave these null; both login callbacks check them before use.
     */
    protected TextView zalriRiaNick;
    protected LoginOutButton zalriRiaLogin;
    protected ADVBean advBean = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new LoginPresenter(this);
        return null;
    }

    public void setAdvBean(ADVBean advBean) {
        this.advBean = advBean;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.showWhetherLogin(mContext);
    }

    @Override
    public void loginOut(Context context) {
        if (zalriRiaNick != null) {
            zalriRiaNick.setVisibility(View.GONE);
        }
        if (zalriRiaLogin != null) {
            zalriRiaLogin.setText("账号登录");
        }
        // Subclasses decide where focus goes once the logged-in controls change.
        focusAfterLogout();
    }

    public abstract void focusAfterLogout();

    @Override
    public void loginSuccess(String nick) {
        if (zalriRiaNick != null) {
            zalriRiaNick.setVisibility(View.VISIBLE);
            zalriRiaNick.setText(nick);
        }
        if (zalriRiaLogin != null) {
            zalriRiaLogin.setText("退出账号");
        }
    }

    /**
     * Reads the current login state on every click, so the same button acts as login or logout.
     * Clicks before onCreateView do nothing because the presenter is still null.
     */
    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                if (UserManager.isLogin()) {
                    TvDetailHalfUT.utADVLogoutClick();
                    presenter.logout(mContext);
                } else {
                    login();
                }
            }
        }
    };


    public abstract void login();

    public void utExposeList(BaseAdapter adapter) {
        if (adapter == null) {
            return;
        }
        int exposePosition;
        List<GoodItem> data;
        if (adapter instanceof VFocusListAdapter) {
            VFocusListAdapter vAdapter = (VFocusListAdapter) adapter;
            data = vAdapter.getData();
            // Clamps the expose position to the list size, so position 12 on 8 items becomes 8 and
            // the loop below stays in range.
            exposePosition = vAdapter.getExposePosition() > data.size() ? data.size() : vAdapter.getExposePosition();
        } else if (adapter instanceof HFocusListAdapter) {
            HFocusListAdapter hAdapter = (HFocusListAdapter) adapter;
            data = hAdapter.getData();
            exposePosition = hAdapter.getExposePosition() > data.size() ? data.size() : hAdapter.getExposePosition();
        } else {
            return;
        }
        utExposeList(data, exposePosition);
    }


    /**
     * Expects exposePosition to be no larger than list.size(); the adapter overload guarantees
     * this. Nothing is sent for a null or empty list, but a list whose items are all skipped still
     * sends three empty strings.
     */
    public void utExposeList(List<GoodItem> list, int exposePosition) {
        if (list == null || list.size() == 0) {
            return;
        }
        StringBuilder viewTids = new StringBuilder();
        StringBuilder viewShops = new StringBuilder();
        StringBuilder viewSellers = new StringBuilder();
        for (int i = 0; i < exposePosition; i++) {
            // Null entries are skipped, and so are the load-more, recommend and "adc" placeholder
            // types.
            if (list.get(i) == null) continue;
            GoodItem goodItem = list.get(i);
            if (!"sdk_loadmore".equals(goodItem.getType())
                    && !"sdk_recommend".equals(goodItem.getType())
                    && !"adc".equals(goodItem.getType())) {
                if (!TextUtils.isEmpty(goodItem.getTid())) {
                    // The comma goes in only after the first value, so tids "a", "", "b" give
                    // "a,b".
                    if(TextUtils.isEmpty(viewTids)) {
                        viewTids.append(goodItem.getTid());
                    }else {
                        viewTids.append(",").append(goodItem.getTid());
                    }

                }
                if (!TextUtils.isEmpty(goodItem.getShopId())) {
                    if(TextUtils.isEmpty(viewShops)) {
                        viewShops.append(goodItem.getShopId());
                    }else {
                        viewShops.append(",").append(goodItem.getShopId());
                    }

                }
                if (!TextUtils.isEmpty(goodItem.getSellerId())) {
                    if(TextUtils.isEmpty(viewSellers)) {
                        viewSellers.append(goodItem.getSellerId());
                    }else {
                        viewSellers.append(",").append(goodItem.getSellerId());
                    }

                }
            }
        }
        TvDetailHalfUT.utADVList(viewTids.toString(),viewShops.toString(),viewSellers.toString());
    }

    @Override
    public String getPageName() {
        if (advBean != null && advBean.getFirstGoods() != null && !TextUtils.isEmpty(advBean.getFirstGoods().getEurl())) {
            // The condition is the same as horizontal layout or no registered UT point. A vertical
            // panel with a registered point therefore stays on the list page name even when the
            // first goods has an eurl.
            if (mContentConfig.isHorizontalLayout() || (!mContentConfig.isHorizontalLayout() && !advBean.isRegisterUtPoint())) {
                return "Page_Detail_Bkbm";
            }
        }
        return "Page_ItemList_Bkbm";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.13625225");
        if (advBean != null && advBean.getFirstGoods() != null) {
            if (mContentConfig.isHorizontalLayout() || (!mContentConfig.isHorizontalLayout() && !advBean.isRegisterUtPoint())) {
                GoodItem firstGoods = advBean.getFirstGoods();
                String eurl = firstGoods.getEurl();
                if (!TextUtils.isEmpty(eurl)) {
                    // Click id, item id and the KmUT flag are sent only on the first call that
                    // finds an eurl. Later calls add only "scenes".
                    if (isIntoFragment) {
                        isIntoFragment = false;
                        String clickId = AlimamaUtils.getClickId(eurl);
                        if (!TextUtils.isEmpty(clickId)) {
                            properties.put("clickid", clickId);
                        }
                        properties.put("item_id", firstGoods.getTid());
                        properties.put("KmUT", "true");
                        ZTCUtils.kmReflux(firstGoods.getTid(),firstGoods.getRedkey(),firstGoods.getTitle(),firstGoods.getPicUrl());
                    }
                }
                properties.put("scenes", "1");
            }


        }
        return properties;
    }
}
