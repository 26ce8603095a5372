/*
 * A container that shows one card at a time, chosen from four kinds: a plain shop card, two
 * TVDaRen-style cards and an author card. Each show method sets cardType, clears the children,
 * builds the card through persistVM().getKitBuilder() only if its field is still null, then
 * attaches the card, binds data and, for shop and author cards, sets a click handler. The author
 * card can be built on a background thread, and a request counter plus cardType drop results that
 * arrive late. updateFollowerTip and focusNow act only on the card that matches cardType. Key
 * events reach an optional callback before normal dispatch.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvvideokit.core.BaseDynamicView;
import com.zalriria.android.tvvideokit.model.TVShopInfo;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvviews.comp.TVDaRenTitleView;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.async.AsyncCallback;
import com.zalriria.android.tvviews.tools.async.AsyncViewUtil;

/**
 * 店铺卡片容器，用于切换展示 普通店铺信息 UP主信息 达人信息
 */
public class TVShopCardContainer extends BaseDynamicView {

    /**
     * dispatchKeyEvent offers every key event here first; returning true consumes it and skips the
     * default dispatch.
     */
    public static interface OnKeyEventCallback{
        boolean onKeyEvent(KeyEvent event);
    }

    /**普通店铺卡片*/
    private TVSDKShopTitleView shopTitleView;
    /**带达人的店铺卡片*/
    private TVDaRenTitleView daRenTitleView;
    /**达人直播间的店铺卡片*/
    private TVDaRenLiveTitleView daRenLiveTitleView;
    /**UP主卡片*/
    private TVAuthorCardView authorView;
    /**UP主卡片异步请求序号*/
    private int authorRequest;

    /**
     * These codes are stored in cardType. Each show method sets one before swapping children, and
     * the tip and focus methods check it to pick the target card.
     */
    public final int CARD_TYPE_SHOP = 1;
    public final int CARD_TYPE_DAREN = 2;
    public final int CARD_TYPE_LIVE_DAREN = 3;
    public final int CARD_TYPE_AUTHOR = 4;
    /**
     * Starts as the shop type, but updateFollowerTip and focusNow do nothing until a card is
     * built, because every card field starts null.
     */
    private int cardType = CARD_TYPE_SHOP;

    public TVShopCardContainer(Context context) {
        super(context);
    }

    public TVShopCardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVShopCardContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null shopInfo returns before anything changes, so the previous card stays on screen. When
     * async is true, a new author card is built off the calling thread; an existing one is reused.
     */
    public void showAuthInfo(final ViewsData data, final TVShopInfo shopInfo, boolean async){
        if(shopInfo==null){
            return;
        }
        cardType = CARD_TYPE_AUTHOR;
        removeAllViews();
        // Tags this call. A later showAuthInfo or release raises authorRequest, so if request 3
        // finishes after the counter has reached 4, onResult drops it.
        final int request = ++authorRequest;
        if(async){
            // Read into a local on the calling thread so the background step can return the
            // existing card instead of building another.
            final TVAuthorCardView cached = authorView;
            AsyncViewUtil.get().runAsync(new AsyncCallback<TVAuthorCardView>() {
                @Override
                public TVAuthorCardView onBackground() {
                    if(cached!=null){
                        return cached;
                    }
                    return persistVM().getKitBuilder().buildAuthorCardView(getContext());
                }

                @Override
                public void onResult(TVAuthorCardView view) {
                    // Drops the view if a newer author request has started or another show method
                    // has switched the card type. Otherwise a stale author card would be added on
                    // top of the current card.
                    if(request!=authorRequest||cardType!=CARD_TYPE_AUTHOR){
                        return;
                    }
                    // Kept so the next call, sync or async, reuses this view.
                    authorView = view;
                    renderShopCard(view, data, shopInfo);
                }
            });
        }else {
            // The synchronous path builds the card on the calling thread, and only the first time.
            if(authorView==null){
                authorView = persistVM().getKitBuilder().buildAuthorCardView(getContext());
            }
            renderShopCard(authorView, data, shopInfo);
        }
    }

    /**
     * A null shopInfo returns without clearing the current card.
     */
    public void showShopCard(final ViewsData data, final TVShopInfo shopInfo) {
        if(shopInfo==null){
            return;
        }
        cardType = CARD_TYPE_SHOP;

        // Clearing first keeps one card child at a time. It also detaches any cached card from
        // this container, so the addView below does not find it still attached here.
        removeAllViews();

        if(shopTitleView==null){
            shopTitleView = persistVM().getKitBuilder().buildShopCardView(getContext());
        }

        // The card fills the container's width, and its height wraps its content.
        addView(shopTitleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        shopTitleView.onAttach();
        shopTitleView.onBindData(data);
        // The listener is replaced on every call so it captures the latest shopInfo. A click logs
        // the join-shop report, then routes to the shop's click URI.
        shopTitleView.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                TVMarkerTracker.click_entershop(getContext(), shopInfo.getJoinShopReport());
                OceanRouter.get()
                        .build(shopInfo.getClickUri())
                        .navigation(getContext());
            }
        });
    }

    /**
     * Only binds data. No click handler is set for this card.
     */
    public void showLiveDaRen(ViewsData data) {
        cardType = CARD_TYPE_LIVE_DAREN;
        removeAllViews();
        if(daRenLiveTitleView==null){
            daRenLiveTitleView = persistVM().getKitBuilder().buildDaRenLiveCardView(getContext());
        }

        addView(daRenLiveTitleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        daRenLiveTitleView.onAttach();
        daRenLiveTitleView.onBindData(data);
    }

    public void showDaRen(ViewsData data) {
        cardType = CARD_TYPE_DAREN;
        removeAllViews();
        if(daRenTitleView==null){
            daRenTitleView = persistVM().getKitBuilder().buildDaRenCardView(getContext());
        }

        addView(daRenTitleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        daRenTitleView.onAttach();
        daRenTitleView.onBindData(data);
    }

    /**
     * Only the shop, live and author cards take the tip. When cardType is CARD_TYPE_DAREN, nothing
     * is updated.
     */
    public void updateFollowerTip(String text){
        if(cardType==CARD_TYPE_SHOP&&shopTitleView!=null){
            shopTitleView.updateFollowerTip(text);
        }
        if(cardType==CARD_TYPE_LIVE_DAREN&&daRenLiveTitleView!=null){
            daRenLiveTitleView.updateFollowerTip(text);
        }
        if(cardType==CARD_TYPE_AUTHOR&&authorView!=null){
            authorView.updateFollowerTip(text);
        }
    }

    /**
     * Returns false for either TVDaRen card type, or while the matching card is not built yet, for
     * example while an async author card is still pending.
     */
    public boolean focusNow(){
        if(cardType==CARD_TYPE_SHOP&&shopTitleView!=null){
            return shopTitleView.requestFocus();
        }
        if(cardType==CARD_TYPE_AUTHOR&&authorView!=null){
            return authorView.requestFocus();
        }
        return false;
    }

    public void setOnKeyEventCallback(OnKeyEventCallback onKeyEventCallback) {
        this.onKeyEventCallback = onKeyEventCallback;
    }

    /**
     * Raising authorRequest makes pending async author results fail the check in onResult. Each
     * card is then detached and nulled, so the next show call builds a new one.
     */
    public void release() {
        removeAllViews();
        authorRequest++;
        if(authorView!=null){
            authorView.onDetach();
            authorView = null;
        }
        if(daRenTitleView!=null){
            daRenTitleView.onDetach();
            daRenTitleView = null;
        }
        if(shopTitleView!=null){
            shopTitleView.onDetach();
            shopTitleView = null;
        }

        if(daRenLiveTitleView!=null){
            daRenLiveTitleView.onDetach();
            daRenLiveTitleView = null;
        }
    }

    private OnKeyEventCallback onKeyEventCallback;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any callback that returns true consumes the event.
        if(onKeyEventCallback!=null&&onKeyEventCallback.onKeyEvent(event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unlike release, this keeps the card references. A later show call reuses a card and
        // calls onAttach on it again.
        super.onDetachedFromWindow();
        if(authorView!=null){
            authorView.onDetach();
        }
        if(daRenTitleView!=null){
            daRenTitleView.onDetach();
        }
        if(shopTitleView!=null){
            shopTitleView.onDetach();
        }

        if(daRenLiveTitleView!=null){
            daRenLiveTitleView.onDetach();
        }
    }

    /**
     * A null view returns silently.
     */
    private void renderShopCard(TVAuthorCardView view, ViewsData data, final TVShopInfo shopInfo){
        if(view==null){
            return;
        }
        // Android rejects addView for a child that already has a parent, so the card is first
        // removed from wherever it sits.
        if(view.getParent()!=null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        // Uses the card's own layout params rather than the fixed match-parent/wrap-content params
        // used by the other cards.
        addView(view, view.getLayoutParams());
        view.onAttach();

        view.setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                TVMarkerTracker.click_entershop(getContext(), shopInfo.getJoinShopReport());
                OceanRouter.get()
                        .build(shopInfo.getClickUri())
                        .navigation(getContext());
            }
        });
        // Data is bound last, after attach and after the click handler is set.
        view.onBindData(data);
    }
}
