/*
 * Drives the TV "mine" page. initView binds the views and starts version, cached-banner, degrade
 * and video-query loading, initData creates the logistics list, and initListener sends each row's
 * click to a presenter method and its focus to the shared onFocusChange. initListener reads
 * tvVersion, tvMIITVersion and row visibility, so it depends on initView having run first. On each
 * resume and on the two bus events, clearSubTitle rebuilds the header for the current login type
 * and blanks the item subtitles, which the count setters then refill. isLoadHeadImg, shared by
 * clearSubTitle, initAccount and onLoginStatusChanged, limits the gated avatar request to one per
 * login.
 */
package com.zalriria.android.tvmine.mine;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.base.BaseMVPFragment;
import com.zalriria.android.tvcommon.config.ConfigCenter;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmine.model.BannerBo;
import com.zalriria.android.tvmine.model.TaobaoPointCheckinStatusBo;
import com.yunos.tv.core.util.DataEncoder;
import com.zalriria.android.tvmine.view.ItemLayoutForTVMine;
import com.yunos.zalriria.biz.mytaobao.ItemLogisticsView;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "mine" page. Clicks and data loading go to GarvoTraMinePresenter, and results come back through
 * the GarvoTraMineContract.View callbacks below.
 */
public class GarvoTraMineFragment extends BaseMVPFragment<GarvoTraMinePresenter>
        implements View.OnFocusChangeListener, GarvoTraMineContract.View {
    /**
     * Per-instance tag: class name plus identity hash in hex, e.g.
     * "...GarvoTraMineFragment@1b6d3586".
     */
    protected final String OBJ = getClass().getName() + "@" + Integer.toHexString(hashCode());
    /**
     * Built on the first showPointsSigned and reused on later calls; error dialogs are built fresh
     * each time and never stored here.
     */
    private CustomDialog customDialog;
    private RoundImageView ivUserHead;
    private ItemLayoutForTVMine itemCart;
    private ItemLayoutForTVMine itemOrderWaitForPay;
    private ItemLayoutForTVMine itemOrderAll;
    private ConstraintLayout itemLogistics;
    private ItemLayoutForTVMine itemCollection;
    private ItemLayoutForTVMine itemFollow;
    private ItemLayoutForTVMine itemFootprint;
    private ItemLayoutForTVMine itemAddress;
    private ItemLayoutForTVMine bannerHolder;
    private ItemLayoutForTVMine itemPoints;
    private ItemLayoutForTVMine itemCardBag;
    private ItemLayoutForTVMine itemPointsExchange;
    private ItemLayoutForTVMine itemNotice;
    private ItemLayoutForTVMine itemUpgrade;
    private ConstraintLayout itemLogin;
    private TextView tvUserNick;
    private TextView tvRebate;
    private TextView tvLogout;
    private ImageView ivLogisticsBg;
    public TextView tvLogisticsInfo;
    public TextView tvLogisticsNewNum;
    private ViewFlipper vfLogistics;
    private List<ItemLogisticsView> viewsLogisticsItem;

    private ItemLayoutForTVMine itemGeneralRules;
    private ItemLayoutForTVMine itemUserAgreement;
    private ItemLayoutForTVMine itemSettings;
    private ItemLayoutForTVMine itemDegrade;
    private ItemLayoutForTVMine itemVideoQuery;
    private ConstraintLayout itemOrder;
    private TextView tvOrder;



    @Override
    protected GarvoTraMinePresenter createPresenter() {
        return new GarvoTraMinePresenter(new GarvoTraMineRepository(this), this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach. GarvoTraMineFragment$$OceanEvent routes events to
        // onLoginStatusChanged and onZxwjInitStatusChanged, and both handlers end in
        // clearSubTitle, which uses the views bound in initView.
        OceanEventBus.get().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register in onAttach, so bus events stop reaching onLoginStatusChanged
        // and onZxwjInitStatusChanged once the fragment is detached.
        OceanEventBus.get().unRegister(this);
    }

    @Override
    protected int provideContentViewId() {
        return rca.rc.zalriria.R.layout.tvmine_fragment_mine;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresenter is null-checked before every use in this class, both here and inside the
        // listeners and runnables.
        if (mPresenter != null) {
            mPresenter.loadBanner();
            // The order count is requested only for login type 100; setOrderCount also returns
            // early while type 200 is logged in.
            if(UserManager.get().isLogin(100)) {
                mPresenter.getOrderCount("all");
            }
        }
        // Runs on every resume, whether or not a presenter exists. It resets the header for the
        // current login state and blanks the row subtitles.
        clearSubTitle();
        if (mPresenter != null) {
            // Paired with exitUT in onPause, so each visible period of the page is bracketed by
            // one enter and one exit.
            mPresenter.enterUT();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.exitUT();
        }
    }

    /**
     * Ids come from both rca.rc.zalriria.R and com.yunos.voice.R, and each id must use the R that
     * defines it. tvVersion and tvMIITVersion must be bound here because initListener adjusts
     * their margins.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        ivUserHead = (RoundImageView) rootView.findViewById(R.id.iv_user_head);
        tvUserNick = (TextView) rootView.findViewById(R.id.tv_user_nick);
        tvRebate = (TextView) rootView.findViewById(R.id.tv_rebate);
        itemLogin = (ConstraintLayout) rootView.findViewById(R.id.item_login);
        tvLogout = (TextView) rootView.findViewById(R.id.tv_logout);
        itemPoints = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_points);
        itemCardBag = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_card_bag);
        itemPointsExchange = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_points_exchange);
        ivLogisticsBg = (ImageView) rootView.findViewById(R.id.iv_logistics_bg);
        tvLogisticsInfo = (TextView) rootView.findViewById(R.id.tv_logistics_info);
        tvLogisticsNewNum = (TextView) rootView.findViewById(R.id.tv_logistics_new_num);
        itemLogistics = (ConstraintLayout) rootView.findViewById(R.id.item_logistics);
        vfLogistics = (ViewFlipper) rootView.findViewById(R.id.vf_logistics);
        itemCart = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_cart);
        itemDegrade = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_degrade);
        itemVideoQuery = (ItemLayoutForTVMine) rootView.findViewById(rca.rc.zalriria.R.id.item_video_query);
        itemUpgrade = (ItemLayoutForTVMine) rootView.findViewById(rca.rc.zalriria.R.id.item_upgrade);
        itemOrder = (ConstraintLayout) rootView.findViewById(R.id.item_order);
        tvOrder = (TextView) rootView.findViewById(R.id.tv_order);
        itemOrderWaitForPay = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_order_wait_for_pay);
        itemOrderAll = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_order_all);
        itemCollection = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_collection);
        itemFollow = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_follow);
        itemFootprint = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_footprint);
        itemAddress = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_address);
        bannerHolder = (ItemLayoutForTVMine) rootView.findViewById(R.id.banner_holder);
        itemGeneralRules = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_general_rules);
        itemUserAgreement = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_user_agreement);
        itemSettings = (ItemLayoutForTVMine) rootView.findViewById(R.id.item_settings);
        itemNotice = (ItemLayoutForTVMine) rootView.findViewById(rca.rc.zalriria.R.id.item_notice);
        tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        tvMIITVersion = (TextView) rootView.findViewById(R.id.tv_miit_version);

        // Logistics starts hidden; clearSubTitle hides it again on every refresh.
        itemLogistics.setVisibility(View.GONE);

        // The default avatar stays until clearSubTitle or initAccount loads a real image. The
        // type-200 and generic-nick paths also fall back to this drawable on load error.
        ivUserHead.setImageResource(rca.rc.zalriria.R.drawable.tvmine_pic_default);
        ivUserHead.setDrawWay(RoundImageView.DrawWay.poor);

        if (mPresenter != null) {
            mPresenter.loadAppVersion(tvVersion);
            mPresenter.loadMIITVersion(tvMIITVersion);

            mPresenter.loadCacheBanner();

            // Degrade and video-query setup runs through AsyncUtil instead of inline. The runnable
            // checks mPresenter again because it reads the field when it runs, not when it was
            // posted.
            AsyncUtil.get().runAsync(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        mPresenter.initDeviceDegrade(getActivity(), itemDegrade);
                        mPresenter.initVideoQuery(getActivity(), itemVideoQuery);
                    }
                }
            });

        }
        // new Handler() binds to the calling thread's looper. After 500 ms, initial focus goes to
        // the login row, which fires onFocusChange and shows its button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (itemLogin != null) {
                    itemLogin.requestFocus();
                }

            }
        },500);
    }

    @Override
    public void initData() {
        super.initData();
        // Each call to initData replaces the list with a new empty one.
        viewsLogisticsItem = new ArrayList<>();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Every row below follows one pattern: an OnProperClickListener forwards to a presenter
        // method, and this fragment is set as focus listener so onFocusChange can restyle the row.
        if (itemLogin != null) {
            itemLogin.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        // The login row calls clickLogout whether or not anyone is logged in.
                        mPresenter.clickLogout(getActivity());
                    }
                }
            });
            itemLogin.setOnFocusChangeListener(this);
        }

        if (itemPoints != null) {
            itemPoints.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        // Unlike the other rows, this presenter call is given no activity.
                        mPresenter.clickPointSign();
                    }
                }
            });
            itemPoints.setOnFocusChangeListener(this);
        }

        if (itemCardBag != null) {
            itemCardBag.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickCardBag(getActivity());
                    }
                }
            });
            itemCardBag.setOnFocusChangeListener(this);
        }

        if (itemPointsExchange != null) {
            itemPointsExchange.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickPointExchange(getActivity());
                    }
                }
            });
            itemPointsExchange.setOnFocusChangeListener(this);
        }

        if (itemCart != null) {
            itemCart.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickCart(getActivity());
                    }
                }
            });
            itemCart.setOnFocusChangeListener(this);
        }

        if (itemOrderWaitForPay != null) {
            itemOrderWaitForPay.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickOrderWaitForPay(getActivity());
                    }
                }
            });
            itemOrderWaitForPay.setOnFocusChangeListener(this);
        }

        if (itemOrderAll != null) {
            itemOrderAll.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickOrderAll(getActivity());
                    }
                }
            });
            itemOrderAll.setOnFocusChangeListener(this);
        }

        if (itemCollection != null) {
            itemCollection.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickCollection(getActivity());
                    }
                }
            });
            itemCollection.setOnFocusChangeListener(this);
        }

        if (itemFollow != null) {
            itemFollow.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickFollow(getActivity());
                    }
                }
            });
            itemFollow.setOnFocusChangeListener(this);
        }

        if (itemFootprint != null) {
            itemFootprint.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickFootprint(getActivity());
                    }
                }
            });
            itemFootprint.setOnFocusChangeListener(this);
        }

        if (itemAddress != null) {
            itemAddress.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickAddress(getActivity());
                    }
                }
            });
            itemAddress.setOnFocusChangeListener(this);
        }

        if (bannerHolder != null) {
            bannerHolder.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickBanner(getActivity());
                    }
                }
            });
            // Banner exposure is reported once, when the listeners are attached, and not on each
            // focus or click; the notice and upgrade rows do the same.
            if (mPresenter != null) {
                mPresenter.exposeBanner();
            }
            bannerHolder.setOnFocusChangeListener(this);
        }

        if (itemGeneralRules != null) {
            itemGeneralRules.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickGeneralRule(getActivity());
                    }
                }
            });
            itemGeneralRules.setOnFocusChangeListener(this);
        }

        if (itemUserAgreement != null) {
            itemUserAgreement.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickUserAgreement(getActivity());
                    }
                }
            });
            itemUserAgreement.setOnFocusChangeListener(this);
        }

        if (itemSettings != null) {
            itemSettings.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickSetting(getActivity());
                    }
                }
            });
            itemSettings.setOnFocusChangeListener(this);
        }

        if (itemNotice != null) {
            itemNotice.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickNotice(getActivity());
                    }
                }
            });
            if (mPresenter != null) {
                mPresenter.exposeNotice();
            }
            itemNotice.setOnFocusChangeListener(this);
        }
        if (itemUpgrade != null) {
            // ISAPK decides whether the upgrade row appears at all. When it is false, the row is
            // hidden and gets no click listener, focus listener or exposure report.
            if (VenueProtocolConfig.ISAPK) {
                itemUpgrade.setVisibility(View.VISIBLE);
                itemUpgrade.setOnClickListener(new OnProperClickListener() {
                    @Override
                    public void onProperClick(View v) {
                        // The tracking event is always sent first. If no OnUpgradeClickListener
                        // has been set, tracking is the only effect of the click.
                        Map<String, String> properties = new HashMap<String, String>();
                        properties.put("spm", "a2o0j.11516635.module.update");

                        TVTracker.onClick().
                                withPage("page_tbmytaobao")
                                .withArgs1("click_update_module")
                                .withData(properties).send();
                        if (onUpgradeClickListener != null) {
                            onUpgradeClickListener.onClick(v);
                        }
                    }
                });
                itemUpgrade.setOnFocusChangeListener(this);

                if (mPresenter != null) {
                    mPresenter.exposeUpgrade();
                }

            } else {
                itemUpgrade.setVisibility(View.GONE);
            }
        }


        if (itemDegrade != null) {
            itemDegrade.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickDegrade(getActivity());
                    }
                }
            });
            itemDegrade.setOnFocusChangeListener(this);

            // If the degrade row is visible at this moment, both version labels are pushed down to
            // the values_dp_404 and values_dp_484 margins. The video-query block below sets the
            // same two values, so applying both leaves the margins unchanged.
            if (itemDegrade.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams tvVersionLayoutParams = (ConstraintLayout.LayoutParams) tvVersion.getLayoutParams();
                tvVersionLayoutParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_404);
                tvVersion.setLayoutParams(tvVersionLayoutParams);

                ConstraintLayout.LayoutParams valLayoutParams = (ConstraintLayout.LayoutParams) tvMIITVersion.getLayoutParams();
                valLayoutParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_484);
                tvMIITVersion.setLayoutParams(valLayoutParams);
            }
        }


        if (itemVideoQuery != null) {
            itemVideoQuery.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        // This presenter call gets the row view itself rather than the activity.
                        mPresenter.clickVideoQuery(itemVideoQuery);
                    }
                }
            });
            itemVideoQuery.setOnFocusChangeListener(this);

            if (itemVideoQuery.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams tvVersionLayoutParams = (ConstraintLayout.LayoutParams) tvVersion.getLayoutParams();
                tvVersionLayoutParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_404);
                tvVersion.setLayoutParams(tvVersionLayoutParams);

                ConstraintLayout.LayoutParams valLayoutParams = (ConstraintLayout.LayoutParams) tvMIITVersion.getLayoutParams();
                valLayoutParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_484);
                tvMIITVersion.setLayoutParams(valLayoutParams);
            }
        }


        // Only for the one app key compared here does the MIIT version label become focusable and
        // clickable; for any other key it stays a plain label with no listeners.
        if (tvMIITVersion != null && "2016030415".equals(ConfigCenter.getInstance().getAppKey())) {
            tvMIITVersion.setFocusable(true);
            tvMIITVersion.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickMiniTVersion(getActivity());
                    }
                }
            });
            tvMIITVersion.setOnFocusChangeListener(this);
        }


    }

    /**
     * Handler for the onLoginStatusChange bus event. A true payload clears isLoadHeadImg, so the
     * next type-100 header refresh requests the avatar again, and it refetches the all-orders
     * count when type 100 is logged in. The header is refreshed for both true and false.
     */
    public void onLoginStatusChanged(OceanEvent<Boolean> event) {
        if (event == null) {
            return;
        }
        if (event.getData()) {
            isLoadHeadImg = false;
            if (mPresenter != null) {
                if(UserManager.get().isLogin(100)) {
                    mPresenter.getOrderCount("all");
                }
            }
        }
        clearSubTitle();
    }



    /**
     * Shared focus listener for every row wired in initListener. Custom rows style themselves
     * through setFocusStatus. The MIIT label toggles its text color, and the login row scales to
     * 1.04 and shows a button whose label depends on login state.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        Context currentContext = getContext();
        // Without a context the fragment is not attached, and getResources below would throw, so
        // this returns early.
        if (currentContext == null) {
            return;
        }

        if (v instanceof ItemLayoutForTVMine) {
            ((ItemLayoutForTVMine)v).setFocusStatus(v, hasFocus);
            // Both order rows sit inside the itemOrder container, so focus on either one
            // highlights and scales the whole container. Passing 0 to setBackgroundResource
            // removes the highlight again.
            if (viewId == R.id.item_order_all || viewId == R.id.item_order_wait_for_pay) {
                if (hasFocus) {
                    itemOrder.setBackgroundResource(rca.rc.zalriria.R.drawable.tvmine_item_select);
                    itemOrder.setScaleX(1.04f);
                    itemOrder.setScaleY(1.04f);
                } else {
                    itemOrder.setBackgroundResource(0);
                    itemOrder.setScaleX(1.00f);
                    itemOrder.setScaleY(1.00f);
                }
            }

        }
        else if (viewId == R.id.tv_miit_version) {
            if (hasFocus) {
                // Focused, the label turns to values_color_ffffff; unfocused, it returns to
                // tvmine_color_59ffffff.
                tvMIITVersion.setTextColor(getResources().getColor(R.color.values_color_ffffff));
            } else {
                tvMIITVersion.setTextColor(getResources().getColor(rca.rc.zalriria.R.color.tvmine_color_59ffffff));
            }
        }

        else if (viewId == R.id.item_login) {
            if (hasFocus) {
                itemLogin.setBackgroundResource(rca.rc.zalriria.R.drawable.tvmine_item_select);
                itemLogin.setScaleX(1.04f);
                itemLogin.setScaleY(1.04f);

                tvLogout.setBackgroundResource(rca.rc.zalriria.R.drawable.tvmine_item_btn_login_focused);
                tvLogout.setVisibility(View.VISIBLE);
                tvLogout.setTextColor(getResources().getColor(rca.rc.zalriria.R.color.tvmine_color_7b4722));
                // Label on focus: tvmine_loginout_zxwj for a type-200 or generic login,
                // tvmine_select when only type 200 is supported, otherwise tvmine_loginout.
                if (UserManager.get().isLogin(200)) {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));
                } else if (UserManager.get().isLogin()) {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));
                } else if (UserManager.get().isSupportType(200)) {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_select));
                } else {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout));
                }
            } else {
                itemLogin.setBackgroundResource(0);
                itemLogin.setScaleX(1.00f);
                itemLogin.setScaleY(1.00f);
                tvLogout.setBackgroundResource(rca.rc.zalriria.R.drawable.tvmine_item_btn_login_unfocus);
                tvLogout.setTextColor(getResources().getColor(rca.rc.zalriria.R.color.tvmine_color_99ffffff));
                // On blur only the two logged-in branches hide the button; the other branches
                // change its text but leave its visibility as it was.
                if (UserManager.get().isLogin(200)) {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));
                    tvLogout.setVisibility(View.GONE);
                } else if (UserManager.get().isLogin()) {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_login));
                    tvLogout.setVisibility(View.GONE);
                } else if (UserManager.get().isSupportType(200)) {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_select));
                } else {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout));
                }
            }
        }
    }

    /**
     * Sets the header by priority: isLogin(100), then isLogin(200), then a non-empty generic nick,
     * then the logged-out state. It then blanks every item subtitle and hides logistics. It does
     * nothing without an activity or before initView has bound the views.
     */
    @Override
    public void clearSubTitle() {
        FragmentActivity activity = getActivity();
        if (activity == null || tvUserNick == null) {
            return;
        }

        // Type 100 is checked first, so it takes precedence even when type 200 is also logged in.
        if (UserManager.get().isLogin(100)) {
            Log.d(TAG, "clearSubTitle: "+"isLogin");
            tvUserNick.setText(UserManager.get().getNickName(100));
            tvRebate.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_rebate_tips));
            tvRebate.setVisibility(View.VISIBLE);
            ivUserHead.setVisibility(View.VISIBLE);
            tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));
            ivUserHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The avatar URL embeds the user id. For example, id 123 yields
            // getAvatar.do?userId=123&width=80&height=80. The gate means repeated resumes do not
            // request it again until a true login event clears isLoadHeadImg.
            if (!isLoadHeadImg) {
                isLoadHeadImg = true;
                TVImage.show(TVImage.Builder.withString(this, "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + UserManager.get().getUserId() + "&width=80&height=80"), ivUserHead);
            }
        } else if (UserManager.get().isLogin(200)) {
            // Unlike the type-100 path, type 200 requests its profile photo on every call, with
            // circle cropping and the default drawable on error.
            TVImage.show(TVImage.Builder.withString(activity, UserManager.get().getProfilePhoto(200)).error(rca.rc.zalriria.R.drawable.tvmine_pic_default).circle(true), ivUserHead );
            tvUserNick.setText(UserManager.get().getNickName(200));
            tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));
            tvRebate.setVisibility(View.VISIBLE);
            tvRebate.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_select_zxwj));
        } else if (!TextUtils.isEmpty(UserManager.get().getNickName())) {
            // A generic nick equal to the literal compared here is shown as logged out, the same
            // as an empty nick.
            if (!TextUtils.equals(UserManager.get().getNickName(),"账号登录")){
                tvUserNick.setText(UserManager.get().getNickName());
                TVImage.show(TVImage.Builder.withString(activity, UserManager.get().getProfilePhoto()).error(rca.rc.zalriria.R.drawable.tvmine_pic_default).circle(true), ivUserHead );
                tvRebate.setVisibility(View.GONE);
                tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_select));
            } else {
                tvRebate.setVisibility(View.GONE);
                ivUserHead.setImageResource(rca.rc.zalriria.R.drawable.tvmine_pic_default);
                tvUserNick.setText(getActivity().getResources().getString(rca.rc.zalriria.R.string.tvmine_unlogin_tips));
                tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout));
            }
        }  else {
            tvRebate.setVisibility(View.GONE);
            ivUserHead.setImageResource(rca.rc.zalriria.R.drawable.tvmine_pic_default);
            tvUserNick.setText(getActivity().getResources().getString(rca.rc.zalriria.R.string.tvmine_unlogin_tips));
            tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout));

        }
        // A count of 0 with an empty path resets the cart picture; setCartCount later supplies
        // both again.
        itemCart.setTvSubTitle(null);

        itemCart.setIvItemPic( 0, "");

        // The subtitles are cleared here, and only the count setters below put text back. The
        // points title is not touched.
        itemOrderWaitForPay.setTvSubTitle(null);
        itemOrderAll.setTvSubTitle(null);
        itemLogistics.setVisibility(View.GONE);
        itemCollection.setTvSubTitle(null);
        itemFollow.setTvSubTitle(null);
        itemFootprint.setTvSubTitle(null);
        itemAddress.setTvSubTitle(null);
    }

    @Override
    public void setPointsCount(String pointsCount) {
        // The points count becomes the points row's title; the true flag is passed on unchanged.
        itemPoints.setTvTitle(pointsCount, true);
    }

    /**
     * The thumbnail URL is built by the presenter for a size of values_dp_160 in pixels; without a
     * presenter the path stays empty. A count of 0 shows the zero string; otherwise, for example,
     * 3 is formatted as "3" into tvmine_cart_count.
     */
    @Override
    public void setCartCount(final int cartCount, final String itemImage) {
        String imagePath = "";
        if (mPresenter != null) {
            int shopSize = getResources().getDimensionPixelSize(R.dimen.values_dp_160);
            imagePath = mPresenter.getShopItemImageUrl(itemImage, shopSize);
        }
        itemCart.setIvItemPic(cartCount, imagePath);


        if (cartCount != 0) {
            itemCart.setTvSubTitle(getString(rca.rc.zalriria.R.string.tvmine_cart_count, "" + cartCount));
        } else {
            itemCart.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_cart_count_zero));
        }
    }

    /**
     * Ignored while type 200 is logged in. A type of "all" updates the all-orders row, and any
     * other type updates the wait-for-pay row. Only the exact string "0" selects the zero text.
     */
    @Override
    public void setOrderCount(String type, String count) {
        if(UserManager.get().isLogin(200)) {
            return;
        }
        if ("all".equals(type)) {
            if (!"0".equals(count)) {
                itemOrderAll.setTvSubTitle(getString(rca.rc.zalriria.R.string.tvmine_order_num, count));
            } else {
                itemOrderAll.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_order_num_zero));
            }
        } else {
            if (!"0".equals(count)) {
                itemOrderWaitForPay.setTvSubTitle(getString(rca.rc.zalriria.R.string.tvmine_order_for_pay, count));
            } else {
                itemOrderWaitForPay.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_order_for_pay_zero));
            }
        }
    }

    /**
     * Null, empty and "0" all show the zero text; any other value is formatted into
     * tvmine_collect_count.
     */
    @Override
    public void setCollectCount(String count) {
        if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
            itemCollection.setTvSubTitle(getString(rca.rc.zalriria.R.string.tvmine_collect_count, count));
        } else {
            itemCollection.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_collect_count_zero));
        }
    }

    @Override
    public void setFollowCount(String count) {
        // Follows the same zero rule as setCollectCount, using the follow strings.
        if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
            itemFollow.setTvSubTitle(getString(rca.rc.zalriria.R.string.tvmine_follow_count, count));
        } else {
            itemFollow.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_follow_count_zero));
        }
    }

    /**
     * Set when clearSubTitle's type-100 path or initAccount issues an avatar request, and cleared
     * only by a true login event. Whichever of the two runs first after a login makes the only
     * gated request.
     */
    private boolean isLoadHeadImg = false;
    /**
     * Fills the header from the generic nick and requests a headshow avatar with the nick
     * URL-encoded in GBK. It uses the views bound by initView without null checks.
     */
    @Override
    public void initAccount() {
        Log.d(TAG, "initAccount: ");
        tvUserNick.setText(UserManager.get().getNickName());
        tvRebate.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_rebate_tips));
        tvRebate.setVisibility(View.VISIBLE);
        ivUserHead.setVisibility(View.VISIBLE);
        tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_login));
        ivUserHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!isLoadHeadImg) {
            isLoadHeadImg = true;
            TVImage.show(TVImage.Builder.withString(this, "http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=" + DataEncoder.urlEncode(UserManager.get().getNickName(), "GBK")), ivUserHead);
        }
    }

    /**
     * Does nothing when the activity is missing or finishing. The first call creates the dialog,
     * and later calls show that same instance again. Any throwable is printed and swallowed.
     */
    @Override
    public void showPointsSigned() {
        try {
            if (getActivity() != null && !getActivity().isFinishing()){
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity())
                        .setType(CustomDialog.Type.no_btn).setMainCopywriter(getResources().getString(rca.rc.zalriria.R.string.tvmine_point_today_signed)).setDeputyCopywriter(getResources().getString(rca.rc.zalriria.R.string.tvmine_point_tomorrow_fight));
                if (customDialog == null) {
                    customDialog = builder.create();
                }
                customDialog.show();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * A new one-line dialog is built for each msg and not kept, so each error shows its own text.
     * Failures are printed and swallowed like in showPointsSigned.
     */
    @Override
    public void showErrorPointsSigned(String msg) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()){
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity())
                        .setType(CustomDialog.Type.no_btn).setOneLineResultMessage(msg);
                CustomDialog dialog = builder.create();
                dialog.show();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSignPointsStatus(boolean signed, TaobaoPointCheckinStatusBo status) {



    }

    /**
     * A null banner leaves the current image. Otherwise its pic loads into the banner row's
     * background, with corners rounded to values_dp_8 in pixels.
     */
    @Override
    public void setBanner(BannerBo banner) {
        if (banner != null) {
            TVImage.show(TVImage.Builder.withString(this, banner.getPic()).roundedCorners(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8)), bannerHolder.getIvItemBg());
        }
    }

    /**
     * Handler for the zxwj_init_status bus event; a true payload refreshes the header, and a false
     * one is ignored.
     */
    public void onZxwjInitStatusChanged(OceanEvent<Boolean> event) {
        if (event == null) {
            return;
        }
        boolean success = event.getData();
        if (success) {
            clearSubTitle();
        }
    }

    /**
     * Bound in initView. initListener shifts their margins and attaches the MIIT click handler,
     * and onFocusChange recolors the MIIT label.
     */
    private TextView tvVersion;
    private TextView tvMIITVersion;

    /**
     * Lets the host act on upgrade-row clicks. The row calls it only after its tracking event has
     * been sent.
     */
    public interface OnUpgradeClickListener {
        void onClick(View view);
    }

    private OnUpgradeClickListener onUpgradeClickListener;

    /**
     * The click listener reads this field at click time, so a later call still takes effect, and
     * setting null leaves only the tracking.
     */
    public void setOnUpgradeClickListener(OnUpgradeClickListener onUpgradeClickListener) {
        this.onUpgradeClickListener = onUpgradeClickListener;
    }


    private boolean isPagerItem = false;

    private boolean isUseNewHome = false;

}
