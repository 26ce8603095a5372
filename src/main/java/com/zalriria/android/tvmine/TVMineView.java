/*
 * Builds the TV "mine" home page: a BaseHomeContainer whose init finds the layout's rows, creates
 * a GarvoTraMinePresenter over a GarvoTraMineRepository that also receives this view, and wires
 * each row's click to a presenter method. Every wired row shares onFocusChange as its focus
 * listener, which styles the row and records it so onFocusNow can restore focus later. The
 * presenter and event handlers feed data back through the public setters, and clearSubTitle
 * redraws the account header from UserManager state. The view registers with OceanEventBus when
 * the page is created and unregisters when it is destroyed. onPageShow refreshes the banner,
 * counts and header each time the page appears.
 */
package com.zalriria.android.tvmine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.IRouterParams;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvcommon.config.ConfigCenter;
import com.zalriria.android.tvcommon.util.async.AsyncUtil;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmine.model.BannerBo;
import com.zalriria.android.tvmine.view.ItemLayoutForTVMine;
import com.zalriria.android.tvvideokit.home.BaseHomeContainer;
import com.zalriria.android.tvvideokit.model.TVPageModel;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.yunos.voice.R;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TVMineView extends BaseHomeContainer implements View.OnFocusChangeListener, IRouterParams {
    /**
     * Per-instance tag made of the class name and the identity hash in hex, for example
     * "com.zalriria.android.tvmine.TVMineView@1a2b3c".
     */
    protected final String OBJ = getClass().getName() + "@" + Integer.toHexString(hashCode());

    private ConstraintLayout rootView;

    private NestedScrollView scrollView;

    private RoundImageView ivUserHead;
    private TextView tvUserNick;
    private TextView tvRebate;

    /**
     * Login row; its focus state decides how tvLogout looks and what it says in onFocusChange.
     */
    private ConstraintLayout itemLogin;
    private TextView tvLogout;

    private ItemLayoutForTVMine itemCardBag;

    private ItemLayoutForTVMine itemCart;

    private ItemLayoutForTVMine itemDegrade;
    private ItemLayoutForTVMine itemVideoQuery;

    private ItemLayoutForTVMine itemUpgrade;
    /**
     * Held as a plain Object. The upgrade click looks up its public onClick(View) by reflection,
     * so nothing happens if it is null or has no such method.
     */
    private Object onUpgradeClickListener;

    /**
     * Container for the two order rows; onFocusChange highlights it when either order row gains
     * focus.
     */
    private ConstraintLayout itemOrder;
    private TextView tvOrder;
    private ItemLayoutForTVMine itemOrderWaitForPay;
    private ItemLayoutForTVMine itemOrderAll;

    private ItemLayoutForTVMine itemCollection;
    private ItemLayoutForTVMine itemFollow;
    private ItemLayoutForTVMine itemFootprint;
    private ItemLayoutForTVMine itemAddress;

    /**
     * Banner row; setBanner draws the banner picture into its background image view.
     */
    private ItemLayoutForTVMine bannerHolder;

    private ItemLayoutForTVMine itemGeneralRules;
    private ItemLayoutForTVMine itemUserAgreement;
    private ItemLayoutForTVMine itemSettings;
    private ItemLayoutForTVMine itemNotice;

    private TextView tvVersion;
    private TextView tvMIITVersion;

    /**
     * Created in init. Every use in this class checks it for null first, so presenter work is
     * skipped for any call that arrives before init.
     */
    private GarvoTraMinePresenter mPresenter;

    private boolean isPagerItem = false;
    /**
     * Set to true once an avatar request has been made, and never set back to false here.
     * initAccount therefore loads an avatar at most once, and clearSubTitle reloads only when the
     * user id changes.
     */
    private boolean isLoadHeadImg = false;
    /**
     * User id shown in the header after the last clearSubTitle, or null when no user applies.
     * clearSubTitle compares it with the current id to detect an account switch.
     */
    private String currentUID = null;

    /**
     * Built on the first showPointsSigned call and reused on every later call.
     */
    private CustomDialog customDialog;

    private boolean isUseNewHome = false;
    /**
     * Last view that gained focus through onFocusChange. onFocusNow returns focus to it, and
     * nothing in this class resets it to null.
     */
    private View lastFocusView = null;
    /**
     * Copied from the page model's isDefault flag. onPageShow uses it to take focus once, then
     * clears it.
     */
    private boolean defaultFocus = false;

    public TVMineView(Context context) {
        super(context);
    }

    public TVMineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVMineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the upgrade handler from the "onUpgradeClickListener" key. A null map or a missing key
     * leaves any handler set earlier in place.
     */
    @Override
    public void setCustomData(Map<String, Object> customData) {
        super.setCustomData(customData);
        if (customData != null && customData.containsKey("onUpgradeClickListener")) {
            onUpgradeClickListener = customData.get("onUpgradeClickListener");
        }
    }

    /**
     * Bundle arguments are ignored by this page.
     */
    @Override
    public void setArgs(Bundle bundle) {

    }

    /**
     * The order of steps matters. The views must be found before the presenter and listeners use
     * them, and the presenter must exist before initListener, because its click handlers and
     * expose calls only act when mPresenter is non-null.
     */
    @Override
    protected void init() {
        super.init();
        initViews();
        mPresenter = new GarvoTraMinePresenter(new GarvoTraMineRepository(this), this);

        initListener();
        if (mPresenter != null) {
            mPresenter.loadAppVersion(tvVersion);
            mPresenter.loadMIITVersion(tvMIITVersion);
            // Shows the cached banner straight away; onPageShow later calls loadBanner for a fresh
            // one.
            mPresenter.loadCacheBanner();

            // The degrade and video-query setup run in a Runnable handed to AsyncUtil. mPresenter
            // is checked again because the Runnable reads the field only when it runs.
            AsyncUtil.get().runAsync(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        mPresenter.initDeviceDegrade(getContext(), itemDegrade);
                        mPresenter.initVideoQuery(getContext(), itemVideoQuery);
                    }
                }
            });
        }

    }


    /**
     * initViews calls methods on ivUserHead and scrollView right after finding them, so this
     * layout must contain those ids.
     */
    @Override
    protected int getLayoutId() {
        return rca.rc.zalriria.R.layout.tvmine_page_mytaobao;
    }

    @Override
    public void refreshPage(TVPageModel pageModel) {
        super.refreshPage(pageModel);
        // pageModel is dereferenced, so it must not be null; setPageModel has the same
        // requirement.
        defaultFocus = pageModel.isDefault();
    }

    @Override
    public void setPageModel(TVPageModel pageModel) {
        super.setPageModel(pageModel);
        defaultFocus = pageModel.isDefault();
    }

    /**
     * Replaces any handler from setCustomData. The upgrade click reads this field at click time,
     * so the change applies to the next click.
     */
    public void setOnUpgradeClickListener(Object onUpgradeClickListener) {
        this.onUpgradeClickListener = onUpgradeClickListener;
    }

    /**
     * Finds each child view once. Rows missing from the layout stay null, and initListener skips
     * most of them.
     */
    private void initViews() {
        ivUserHead = findViewById(R.id.iv_user_head);
        tvUserNick = findViewById(R.id.tv_user_nick);
        tvRebate = findViewById(R.id.tv_rebate);

        itemLogin = findViewById(R.id.item_login);
        tvLogout = findViewById(R.id.tv_logout);

        itemCardBag = findViewById(R.id.item_card_bag);

        itemCart = findViewById(R.id.item_cart);

        itemDegrade = findViewById(R.id.item_degrade);
        itemVideoQuery = findViewById(rca.rc.zalriria.R.id.item_video_query);
        itemUpgrade = findViewById(rca.rc.zalriria.R.id.item_upgrade);

        itemOrder = findViewById(R.id.item_order);
        tvOrder = findViewById(R.id.tv_order);
        itemOrderWaitForPay = findViewById(R.id.item_order_wait_for_pay);
        itemOrderAll = findViewById(R.id.item_order_all);

        itemCollection = findViewById(R.id.item_collection);
        itemFollow = findViewById(R.id.item_follow);
        itemFootprint = findViewById(R.id.item_footprint);
        itemAddress = findViewById(R.id.item_address);

        bannerHolder = findViewById(R.id.banner_holder);

        itemGeneralRules = findViewById(R.id.item_general_rules);
        itemUserAgreement = findViewById(R.id.item_user_agreement);
        itemSettings = findViewById(R.id.item_settings);
        itemNotice = findViewById(rca.rc.zalriria.R.id.item_notice);

        tvVersion = findViewById(R.id.tv_version);
        tvMIITVersion = findViewById(R.id.tv_miit_version);

        // Default picture shown until clearSubTitle or initAccount loads an avatar.
        ivUserHead.setImageResource(rca.rc.zalriria.R.drawable.tvmine_pic_default);
        ivUserHead.setDrawWay(RoundImageView.DrawWay.poor);

        rootView = findViewById(R.id.constraintlayout);
        scrollView = findViewById(R.id.scrollView);
        // Turns off the overscroll effect at the edges of the scroll view.
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Called through TVMineView$$OceanEvent for the "zxwj_init_status" event. It redraws the
     * account header only when the payload is true; a null event is ignored.
     */
    public void onZxwjInitStatusChanged(OceanEvent<Boolean> response) {
        if (response == null) {
            return;
        }

        if (response.getData()) {
            clearSubTitle();
        }
    }

    /**
     * Each row that exists gets an OnProperClickListener that forwards to one presenter method,
     * plus this view as its focus listener. Because mPresenter is read at click time, a click
     * before the presenter exists does nothing.
     */
    public void initListener() {
        if (itemLogin != null) {
            // The login row calls clickLogout in every login state.
            itemLogin.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickLogout(getContext());
                    }
                }
            });
            itemLogin.setOnFocusChangeListener(this);
        }

        if (itemCardBag != null) {
            itemCardBag.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickCardBag(getContext());
                    }
                }
            });
            itemCardBag.setOnFocusChangeListener(this);
        }
        if (itemCart != null) {
            itemCart.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickCart(getContext());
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
                        mPresenter.clickOrderWaitForPay(getContext());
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
                        mPresenter.clickOrderAll(getContext());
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
                        mPresenter.clickCollection(getContext());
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
                        mPresenter.clickFollow(getContext());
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
                        mPresenter.clickFootprint(getContext());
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
                        mPresenter.clickAddress(getContext());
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
                        mPresenter.clickBanner(getContext());
                    }
                }
            });

            // Banner exposure is reported here, when the listeners are wired, and not on each page
            // show.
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
                        mPresenter.clickGeneralRule(getContext());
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
                        mPresenter.clickUserAgreement(getContext());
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
                        mPresenter.clickSetting(getContext());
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
                        mPresenter.clickNotice(getContext());
                    }
                }
            });

            if (mPresenter != null) {
                mPresenter.exposeNotice();
            }
            itemNotice.setOnFocusChangeListener(this);
        }

        if (itemUpgrade != null) {
            // The upgrade row is shown only when VenueProtocolConfig.ISAPK is set. Otherwise it is
            // hidden, with no click, focus or exposure handling.
            if (VenueProtocolConfig.ISAPK) {
                itemUpgrade.setVisibility(VISIBLE);
                itemUpgrade.setOnClickListener(new OnProperClickListener() {
                    @Override
                    public void onProperClick(View view) {
                        // The click tracking event is sent first, even when no upgrade handler is
                        // set.
                        Map<String, String> data = new HashMap<>();
                        data.put("spm", "a2o0j.11516635.module.update");
                        TVTracker.onClick().withPage("page_tbmytaobao").withArgs1("click_update_module").withData(data).send();

                        if (onUpgradeClickListener != null) {
                            // the listener is supplied from outside, so its onClick(View) is called reflectively
                            try {
                                // Any failure is caught and ignored, so the click has no further
                                // effect. This covers a missing public onClick(View), an access
                                // error, or an exception thrown inside the handler.
                                Method m = onUpgradeClickListener.getClass().getMethod("onClick", View.class);
                                Object[] objects = {view};
                                m.invoke(onUpgradeClickListener, objects);
                            } catch (Throwable e) {
                            }
                        }
                    }
                });
                itemUpgrade.setOnFocusChangeListener(this);

                if (mPresenter != null) {
                    mPresenter.exposeUpgrade();
                }

            } else {
                itemUpgrade.setVisibility(GONE);
            }
        }

        if (itemDegrade != null) {
            itemDegrade.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View view) {
                    if (mPresenter != null) {
                        mPresenter.clickDegrade(getContext());
                    }
                }
            });
            itemDegrade.setOnFocusChangeListener(this);

            // Visibility is read once, when initListener runs. If the row is visible, both version
            // labels get fixed, larger top margins. The video-query block below applies the same
            // values, so either visible row gives the same label positions.
            if (itemDegrade.getVisibility() == VISIBLE) {
                // The cast needs tvVersion to be a direct child of a ConstraintLayout;
                // tvMIITVersion below has the same requirement.
                ConstraintLayout.LayoutParams versionParams = (ConstraintLayout.LayoutParams) tvVersion.getLayoutParams();
                versionParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_404);
                tvVersion.setLayoutParams(versionParams);

                ConstraintLayout.LayoutParams miitVersionParams = (ConstraintLayout.LayoutParams) tvMIITVersion.getLayoutParams();
                miitVersionParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_484);
                tvMIITVersion.setLayoutParams(miitVersionParams);
            }
        }

        if (itemVideoQuery != null) {
            itemVideoQuery.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View view) {
                    if (mPresenter != null) {
                        mPresenter.clickVideoQuery(itemVideoQuery);
                    }
                }
            });
            itemVideoQuery.setOnFocusChangeListener(this);

            if (itemVideoQuery.getVisibility() == VISIBLE) {
                ConstraintLayout.LayoutParams versionParams = (ConstraintLayout.LayoutParams) tvVersion.getLayoutParams();
                versionParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_404);
                tvVersion.setLayoutParams(versionParams);

                ConstraintLayout.LayoutParams miitVersionParams = (ConstraintLayout.LayoutParams) tvMIITVersion.getLayoutParams();
                miitVersionParams.topMargin = ViewsUtil.getDimen(R.dimen.values_dp_484);
                tvMIITVersion.setLayoutParams(miitVersionParams);
            }

        }

        // The MIIT version label becomes focusable and clickable only when the configured app key
        // equals this value; for any other key it stays a plain label.
        if (tvMIITVersion != null && "2016030415".equals(ConfigCenter.getInstance().getAppKey())) {
            tvMIITVersion.setFocusable(true);
            tvMIITVersion.setOnClickListener(new OnProperClickListener() {
                @Override
                public void onProperClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.clickMiniTVersion(getContext());
                    }
                }
            });
            tvMIITVersion.setOnFocusChangeListener(this);
        }
    }

    /**
     * Redraws the header for the first case that applies, checked in order: isLogin(100),
     * isLogin(200), a non-empty nickname, and finally the logged-out state. It then clears the row
     * subtitles and the cart picture. It returns without changing anything when the context is not
     * an Activity.
     */
    public void clearSubTitle() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (UserManager.get().isLogin(100)) {
            String uId = UserManager.get().getUserId(100);
            // Detects an account switch. For example, currentUID "a" and uId "b" give true, which
            // forces an avatar reload even though isLoadHeadImg is already true.
            boolean notCurrentUser = !TextUtils.equals(currentUID, uId);

            Log.d(TAG, "clearSubTitle: isLogin");
            tvUserNick.setText(UserManager.get().getNickName(100));

            tvRebate.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_rebate_tips));
            tvRebate.setVisibility(VISIBLE);
            ivUserHead.setVisibility(VISIBLE);
            tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));

            ivUserHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The avatar is loaded on the first show or when the user changes; the same user on
            // later shows keeps the image already set.
            if (!isLoadHeadImg || notCurrentUser) {
                isLoadHeadImg = true;
                TVImage.show(TVImage.Builder.withString(getContext(), "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + UserManager.get().getUserId(100) + "&width=80&height=80"), ivUserHead);
            }
            currentUID = uId;

        } else if(UserManager.get().isLogin(200)) {
            // In this branch the avatar is requested on every call, drawn as a circle with the
            // default picture on error, and isLoadHeadImg is left unchanged.
            String headImg = UserManager.get().getProfilePhoto(200);
            TVImage.show(TVImage.Builder.withString(getContext(), headImg).error(rca.rc.zalriria.R.drawable.tvmine_pic_default).circle(true), ivUserHead);
            currentUID = UserManager.get().getUserId(200);
            tvUserNick.setText(UserManager.get().getNickName(200));
            tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));
            tvRebate.setVisibility(VISIBLE);
            tvRebate.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_select_zxwj));
        } else if (!TextUtils.isEmpty(UserManager.get().getNickName())) {
            // A nickname equal to this fixed string is handled like no user at all: default
            // avatar, the not-logged-in tip, and currentUID set to null.
            if (!TextUtils.equals(UserManager.get().getNickName(), "\u8d26\u53f7\u767b\u5f55")) {
                tvUserNick.setText(UserManager.get().getNickName());
                String headImgUrl = UserManager.get().getProfilePhoto();
                TVImage.show(TVImage.Builder.withString(getContext(), headImgUrl).error(rca.rc.zalriria.R.drawable.tvmine_pic_default).circle(true), ivUserHead);
                tvRebate.setVisibility(GONE);
                tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_select));
                currentUID = UserManager.get().getUserId();
            } else {
                tvRebate.setVisibility(GONE);
                ivUserHead.setImageResource(rca.rc.zalriria.R.drawable.tvmine_pic_default);
                tvUserNick.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_unlogin_tips));
                tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout));
                currentUID = null;
            }
        } else {
            tvRebate.setVisibility(GONE);
            ivUserHead.setImageResource(rca.rc.zalriria.R.drawable.tvmine_pic_default);
            currentUID = null;
            tvUserNick.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_unlogin_tips));
            tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout));
        }

        // Runs in every login branch. Subtitles are set to null and the cart picture to count 0
        // with an empty url, so no values from an earlier call remain; the setters refill them.
        itemCart.setTvSubTitle(null);
        itemCart.setIvItemPic(0, "");
        itemOrderWaitForPay.setTvSubTitle(null);
        itemOrderAll.setTvSubTitle(null);
        itemCollection.setTvSubTitle(null);
        itemFollow.setTvSubTitle(null);
        itemFootprint.setTvSubTitle(null);
        itemAddress.setTvSubTitle(null);
    }

    /**
     * Called through TVMineView$$OceanEvent for the "onFocusNeedLostMarket" event. When the page
     * is showing and the event carries any non-null integer, it sends a left D-pad navigation
     * focus event. The integer's value is not checked.
     */
    public void onFocusNeedLost(OceanEvent<Integer> response) {
        if (!isViewShow()) {
            return;
        }
        if (response.getData() == null) {
            return;
        }
        TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    //设置购物车个数
    public void setCartCount(int count, String picUrl) {
        // The thumbnail URL comes from the presenter, sized to the values_dp_160 dimension in
        // pixels; with no presenter the picture gets an empty url.
        if (mPresenter != null) {
            String imgUrl = mPresenter.getShopItemImageUrl(picUrl, getResources().getDimensionPixelSize(R.dimen.values_dp_160));
            itemCart.setIvItemPic(count, imgUrl);
        } else {
            itemCart.setIvItemPic(count, "");
        }


        // Only 0 selects the zero text. Any other value, including a negative one, is formatted
        // into the count string; for example, 3 becomes "3" through the string concatenation.
        if (count != 0) {
            itemCart.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_cart_count, "" + count));
        } else {
            itemCart.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_cart_count_zero));
        }
    }

    //设置订单个数
    public void setOrderCount(String type, String count) {
        // Does nothing at all while isLogin(200) holds. A type of "all" updates the all-orders
        // row; any other type updates the wait-for-pay row. Only the exact string "0" selects the
        // zero text, and any other string, including an empty one, is passed to the format string.
        if (UserManager.get().isLogin(200)) return;
        if ("all".equals(type)) {
            if (!"0".equals(count)) {
                itemOrderAll.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_order_num, count));
            } else {
                itemOrderAll.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_order_num_zero));
            }
        } else {
            if (!"0".equals(count)) {
                itemOrderWaitForPay.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_order_for_pay, count));
            } else {
                itemOrderWaitForPay.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_order_for_pay_zero));
            }
        }


    }


    //收藏
    public void setCollectCount(String count) {
        // Unlike setOrderCount, a null or empty count counts as zero here; for example, "" shows
        // the zero-count text.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            itemCollection.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_collect_count_zero));
        } else {
            itemCollection.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_collect_count, count));
        }
    }

    //关注
    public void setFollowCount(String count) {
        // Treats zero the same way as setCollectCount: null, empty or "0" shows the zero text.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            itemFollow.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_follow_count_zero));
        } else {
            itemFollow.setTvSubTitle(getResources().getString(rca.rc.zalriria.R.string.tvmine_follow_count, count));
        }
    }

    /**
     * Fills the header from the nickname with no account type given, and requests an avatar from a
     * URL that contains that nickname. The request is skipped if any avatar was requested earlier,
     * here or in clearSubTitle.
     */
    public void initAccount() {
        Log.d(TAG, "initAccount: ");
        tvUserNick.setText(UserManager.get().getNickName());
        tvRebate.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_rebate_tips));
        tvRebate.setVisibility(VISIBLE);
        ivUserHead.setVisibility(VISIBLE);
        tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_login));
        ivUserHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!isLoadHeadImg) {
            isLoadHeadImg = true;
            // The nickname is URL-encoded as GBK. urlEncode returns it unchanged when it is empty
            // or the encoding fails.
            TVImage.show(TVImage.Builder.withString(getContext(), "http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=" + urlEncode(UserManager.get().getNickName(), "GBK")), ivUserHead);
        }

    }


    /**
     * Losing navigation focus is handled exactly like a focus request.
     */
    @Override
    public boolean onNavFocusLost() {
        return onFocusNow();
    }

    /**
     * If an item was focused before, focus goes back to it. Otherwise the view scrolls to the top
     * and the first direct child of rootView that contains something focusable takes focus. The
     * result is requestFocus's return value, or false when no child is focusable.
     */
    @Override
    public boolean onFocusNow() {
        if (lastFocusView != null) {
            return lastFocusView.requestFocus();
        } else {
            scrollView.scrollTo(0, 0);
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View child = rootView.getChildAt(i);
                if (child.hasFocusable()) {
                    return child.requestFocus();
                }
            }
            return false;
        }
    }

    /**
     * Gaining focus records the view for onFocusNow, and the styling depends on the kind of view.
     * Item rows style themselves. The login row scales up and changes the logout button's look and
     * text according to login state. The MIIT label switches its text color.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int vId = v.getId();
        // With no context the method returns without recording or styling the view.
        if (getContext() == null) {
            return;
        }
        if (hasFocus) {
            lastFocusView = v;
        }
        if (v instanceof ItemLayoutForTVMine) {
            ((ItemLayoutForTVMine) v).setFocusStatus(v, hasFocus);
            // Either order row gaining focus gives itemOrder the selected background and a scale
            // of 1.04; either one losing focus clears the background and resets the scale to 1.0.
            if (vId == R.id.item_order_all || vId == R.id.item_order_wait_for_pay) {
                if (hasFocus) {
                    itemOrder.setBackgroundResource(rca.rc.zalriria.R.drawable.tvmine_item_select);
                    itemOrder.setScaleX(1.04f);
                    itemOrder.setScaleY(1.04f);
                } else {
                    itemOrder.setBackgroundResource(0);
                    itemOrder.setScaleX(1.0f);
                    itemOrder.setScaleY(1.0f);
                }
            }
        } else if(vId == R.id.tv_miit_version) {
            if (hasFocus) {
                tvMIITVersion.setTextColor(getResources().getColor(R.color.values_color_ffffff));
            } else {
                // ARGB white with alpha 0x59, about 35% opacity, for the unfocused label.
                tvMIITVersion.setTextColor(0x59FFFFFF);
            }
        } else if (vId == R.id.item_login) {
            if (hasFocus) {
                itemLogin.setBackgroundResource(rca.rc.zalriria.R.drawable.tvmine_item_select);
                itemLogin.setScaleX(1.02f);
                itemLogin.setScaleY(1.02f);

                tvLogout.setBackgroundResource(rca.rc.zalriria.R.drawable.tvmine_item_btn_login_focused);
                tvLogout.setVisibility(VISIBLE);
                tvLogout.setTextColor(0xff7b4722);
                // When focused, both isLogin(200) and isLogin() show the same logout text;
                // otherwise isSupportType(200) decides between the select text and the default
                // text.
                if (UserManager.get().isLogin(200)) {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));
                } else if(UserManager.get().isLogin()){
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));
                } else if (UserManager.get().isSupportType(200)){
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_select));
                } else {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout));
                }
            } else {
                itemLogin.setBackgroundResource(0);
                itemLogin.setScaleX(1.0f);
                itemLogin.setScaleY(1.0f);

                tvLogout.setBackgroundResource(rca.rc.zalriria.R.drawable.tvmine_item_btn_login_unfocus);
                tvLogout.setTextColor(0x99FFFFFF);

                // When unfocused, the button is hidden for either logged-in check, and its text is
                // still updated so it is correct when focus brings the button back; logged-out
                // states keep it visible.
                if (UserManager.get().isLogin(200)) {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout_zxwj));
                    tvLogout.setVisibility(GONE);
                } else if(UserManager.get().isLogin()){
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_login));
                    tvLogout.setVisibility(GONE);
                } else if (UserManager.get().isSupportType(200)){
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_select));
                } else {
                    tvLogout.setText(getResources().getString(rca.rc.zalriria.R.string.tvmine_loginout));
                }
            }
        }
    }

    /**
     * Returns a null or empty nickname unchanged. Any encoding failure, such as an unknown charset
     * name, prints the stack trace and returns the raw nickname.
     */
    private String urlEncode(String userNick, String enc) {
        if (TextUtils.isEmpty(userNick)) {
            return userNick;
        }
        try {
            return URLEncoder.encode(userNick, enc);
        } catch (Throwable e) {
            e.printStackTrace();
            return userNick;
        }
    }

    /**
     * On each show, the page takes focus once if the model marked it as default, then reloads the
     * banner. It requests the all-order count only when isLogin(100) holds, redraws the header and
     * subtitles, and calls enterUT, which onPageHide pairs with exitUT.
     */
    @Override
    protected void onPageShow() {
        super.onPageShow();

        if (defaultFocus) {
            onFocusNow();
            defaultFocus = false;
        }

        if (mPresenter != null) {
            mPresenter.loadBanner();
            if (UserManager.get().isLogin(100)) {
                mPresenter.getOrderCount("all");
            }
        }

        clearSubTitle();
        if (mPresenter != null) {
            mPresenter.enterUT();
        }

    }

    @Override
    protected void onPageCreated() {
        super.onPageCreated();
        // Registration lets the events listed in TVMineView$$OceanEvent reach this view;
        // onPageDestroy removes it.
        OceanEventBus.get().register(this);
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        OceanEventBus.get().unRegister(this);
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        if (mPresenter != null) {
            mPresenter.exitUT();
        }
    }

    //签到积分
    public void showPointsSigned() {
        // Does nothing when the context is not an Activity or the activity is finishing, and any
        // exception is printed and ignored.
        try {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A builder is made on every call, but it is used only when no dialog exists yet.
                // Later calls show the same dialog with the texts it was first built with.
                CustomDialog.Builder builder = new CustomDialog.Builder(activity)
                        .setType(CustomDialog.Type.no_btn)
                        .setMainCopywriter(getResources().getString(rca.rc.zalriria.R.string.tvmine_point_today_signed))
                        .setDeputyCopywriter(getResources().getString(rca.rc.zalriria.R.string.tvmine_point_tomorrow_fight));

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
     * Shows msg in a two-second toast that does not intercept focus. It uses the same Activity,
     * finishing and exception handling as showPointsSigned.
     */
    public void showErrorPointsSigned(String msg) {
        //提示信息
        try {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                TVToast.buildToast(activity)
                        .focusIntercept(false)
                        .message(msg)
                        .duration(2000L)
                        .build()
                        .show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the banner picture into the banner row's background image with corners rounded by the
     * values_dp_8 dimension; a null banner leaves the current picture in place.
     */
    public void setBanner(BannerBo banner) {
        if (banner != null) {
            TVImage.show(TVImage.Builder.withString(getContext(), banner.getPic()).roundedCorners(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8)), bannerHolder.getIvItemBg());
        }
    }
}
