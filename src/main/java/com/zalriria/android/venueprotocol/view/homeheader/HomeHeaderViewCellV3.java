/*
 * A television home-screen header cell that shows a row of buttons, a search and upgrade message
 * area, an image banner and a slogan icon over a background view, all built in code inside a
 * ConstraintLayout. The tangram lifecycle stores the cell in cellInited, then postBindView feeds
 * the cell's extras JSON into the child containers. The header switches between a folded layout,
 * an unfolded layout and a floating layout by rewriting each child's constraints and margins and
 * its own height. Focus drives the switch: focus arriving inside maximizes the header, focus
 * leaving minimizes it. focusSearch reshapes D-pad moves inside the header and sends DOWN back to
 * a recorded outside view.
 */
package com.zalriria.android.venueprotocol.view.homeheader;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ApkUpdateHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.android.venueprotocol.view.homeheader.items.ButtonContainer;
import com.zalriria.android.venueprotocol.view.homeheader.items.IAnimate;
import com.zalriria.android.venueprotocol.view.homeheader.items.IResizable;
import com.zalriria.android.venueprotocol.view.homeheader.items.ImgBanner;
import com.zalriria.android.venueprotocol.view.homeheader.items.LinkView;
import com.zalriria.android.venueprotocol.view.homeheader.items.MessageContainer;
import com.zalriria.android.venueprotocol.view.homeheader.items.SearchView;
import com.zalriria.android.venueprotocol.view.homeheader.items.UpdateBanner;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;

/**
 * onMaximize and onMinimize come from IResizable, and cellInited, postBindView and postUnBindView
 * come from the tangram view lifecycle; the rest of the public methods are called by the hosting
 * page.
 */
public class HomeHeaderViewCellV3 extends ConstraintLayout implements IResizable, ITangramViewLifeCycle {

    public static final String TYPE_TOP_HEADER_VENUE_V3 = "top_header_venue_v3";

    private ButtonContainer buttonContainer;    // 按钮container
    private MessageContainer messageContainer;  // 搜索升级container
    private ImgBanner imgBanner;                // slogan banner
    private ImageView slogan;                   // icon
    private View bgView;                        // 背景
    private BaseCell cell;                      // cell
    private JSONObject data;                    // cell extra data
    /**
     * Chosen in initItems as the first non-null default focus view among buttons, messages and
     * banner; requestChildFocus and getLastFocusView read it.
     */
    private View firstFocusView;
    /**
     * foldedBg is a transparent ColorDrawable: minimizeChildren puts it on the header itself and
     * stopFloating puts it on bgView, so the folded header shows no background.
     */
    private Drawable foldedBg;
    private Drawable unfoldedBg;
    private Drawable floatingBg;
    /**
     * All six heights are pixel sizes read once in initViews; the folded background height equals
     * the folded header height, and the unfolded background height equals the unfolded header
     * height.
     */
    private int foldedHeight;
    private int unfoldedHeight;
    private int floatingHeight;
    private int foldedBgHeight;
    private int unfoldedBgHeight;
    private int floatingBgHeight;
    /**
     * Only moved when it implements IAnimate: pushed down by unfoldedHeight - foldedHeight on
     * unfold and reset to 0 on fold.
     */
    private View viewBelow; // 展开添加动画效果
    private View mask;
    private View focusView;
    /**
     * Makes setFloating and stopFloating idempotent; onMaximize and onMinimize clear it, because
     * either one replaces the floating layout.
     */
    private boolean floating = false;
    private int topMargin;
    private String pageId;
    /**
     * Guard that makes onMaximize and onMinimize run their layout change only on a real state
     * change.
     */
    private boolean maximized = false;
    /**
     * One-shot flag: onGlobalFocusChanged consumes it the first time focus enters the header and
     * maximizes then.
     */
    private boolean needAnimate;
    /**
     * A WeakReference to the view outside the header that DOWN should return to, so the header
     * does not keep that view alive; it is cleared each time focus leaves the header or is handed
     * back.
     */
    private WeakReference<View> outFocusRef;
    /**
     * Set by setIsLocalData and passed on by postBindView, so it must be set before binding.
     */
    private boolean localData = false;

    /**
     * Every constructor calls initViews, so the children exist before any data or lifecycle call
     * arrives.
     */
    public HomeHeaderViewCellV3(Context context) {
        super(context);
        initViews();
    }

    public HomeHeaderViewCellV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeHeaderViewCellV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Treats the data as remote (isLocalData false). Like the overload below, it replaces the
     * stored data and rebuilds every item. cell must already be set by cellInited, because
     * initItems reads cell.serviceManager without a null check.
     */
    public void initData(JSONObject data) {
        this.data = data;
        initItems(false);
    }

    public void initData(JSONObject data, boolean isLocalData) {
        this.data = data;
        initItems(isLocalData);
    }


    /**
     * bgView is added first, so it draws behind the other children. It starts with the unfolded
     * drawable at alpha 0 and with the folded height, so nothing shows until the header unfolds or
     * floats.
     */
    private void initViews() {
        setFocusable(false);
        setClipChildren(false);
        foldedHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_52);
        unfoldedHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_144);
        floatingHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_64);
        foldedBgHeight = foldedHeight;
        unfoldedBgHeight = unfoldedHeight;
        floatingBgHeight = getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        foldedBg = new ColorDrawable(Color.TRANSPARENT);
        unfoldedBg = GradientDrawableUtils.getSelectBg("#101B29", "#152230", 0);
        floatingBg = GradientDrawableUtils.getSelectBg("#0e1215", "#0e1215", floatingHeight / 2);
        bgView = new View(getContext());
        bgView.setBackgroundDrawable(unfoldedBg);
        bgView.setAlpha(0);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, foldedBgHeight);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(bgView, params);

        buttonContainer = new ButtonContainer(getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(buttonContainer, params);

        // ConstraintLayout constraints refer to views by id, so the button row needs an id before
        // messageContainer can be placed with leftToRight against it.
        buttonContainer.setId(buttonContainer.hashCode());

        messageContainer = new MessageContainer(getContext());
        params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToRight = buttonContainer.getId();
        params.leftMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
        addView(messageContainer, params);

        slogan = new ImageView(getContext());
        // Given an id for the same reason: imgBanner is placed rightToLeft of the slogan.
        slogan.setId(slogan.hashCode());
        slogan.setScaleType(ImageView.ScaleType.FIT_CENTER);
        slogan.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.values_dp_172));
        // Fixed at the values_dp_52 dimension, the same resource as foldedHeight, and
        // bottom-aligned, so the icon fills the folded strip.
        params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.values_dp_52));
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(slogan, params);

        imgBanner = new ImgBanner(getContext());
        params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToLeft = slogan.getId();
        addView(imgBanner, params);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * mask is made visible and opaque on unfold and hidden on fold; either argument may be null.
     */
    public void setViewBelow(View viewBelow, View mask) {
        this.viewBelow = viewBelow;
        this.mask = mask;
    }

    /**
     * Pulls the "buttons", "search", "advertise", "upgrade", "slogan" and "icon" entries out of
     * data and hands each to its child. If data is null it returns before any child changes. It is
     * synchronized on the view, so two binds cannot interleave their child updates.
     */
    private synchronized void initItems(boolean isLocalData) {
        if (data == null) {
            return;
        }
        JSONObject buttons = data.optJSONObject("buttons");
        buttonContainer.setItems(cell, buttons, isLocalData);
        JSONObject search = data.optJSONObject("search");
        JSONArray searches = data.optJSONArray("advertise");
        messageContainer.initData(cell.serviceManager, search, searches, isLocalData);
        JSONObject upgrade = data.optJSONObject("upgrade");
        messageContainer.initUpdateInfo(upgrade, isLocalData);
        JSONObject banner = data.optJSONObject("slogan");
        // Only a present "slogan" object fills and shows the banner; otherwise the banner is GONE
        // and takes no space next to the slogan icon.
        if (banner != null) {
            imgBanner.setData(cell.serviceManager, banner, isLocalData);
            imgBanner.setVisibility(VISIBLE);
        } else {
            imgBanner.setVisibility(GONE);
        }

        // Priority is buttons, then messages, then banner. If none of them offers a default view,
        // firstFocusView keeps its value from an earlier bind.
        if (buttonContainer.getDefaultFocusView() != null) {
            firstFocusView = buttonContainer.getDefaultFocusView();
        } else if (messageContainer.getDefaultFocusView() != null) {
            firstFocusView = messageContainer.getDefaultFocusView();
        } else if (imgBanner.getDefaultFocusView() != null) {
            firstFocusView = imgBanner.getDefaultFocusView();
        }
        // slogan
        String url = data.optString("icon");
        // An empty or missing "icon" hides the slogan view. A non-empty URL shows it only when the
        // image service is available; without the service the visibility stays as it was. The
        // bitmap arrives later through the listener, and a failed load leaves the view as it was.
        if (!TextUtils.isEmpty(url)) {
            if (cell != null && cell.serviceManager != null && cell.serviceManager.getService(ImageLoadV2Helper.class) != null) {
                slogan.setVisibility(VISIBLE);
                cell.serviceManager.getService(ImageLoadV2Helper.class)
                        .loadImage(url, new ImageLoadV2Helper.SimpleLoadListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                slogan.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Bitmap bitmap) {
                            }
                        });
            }
        } else {
            slogan.setVisibility(GONE);
        }
    }

    /**
     * Also reached from the ApkUpdateHelper listener registered in setApkUpdateHelper; it does
     * nothing if messageContainer is null.
     */
    public void setUpdateVisible(boolean visible) {
        if (messageContainer != null) {
            messageContainer.setUpdateVisible(visible);
        }
    }

    /**
     * floating is cleared before the guard, so a maximize request always ends floating mode even
     * when the header is already maximized.
     */
    @Override
    public void onMaximize() {
        floating = false;
        if (maximized) {
            return;
        }
        maximized = true;
        unfoldAnimation1();
    }

    @Override
    public void onMinimize() {
        floating = false;
        if (!maximized) {
            return;
        }
        // While focus is still somewhere inside the header it stays unfolded, so moving between
        // children does not fold it.
        if (hasFocus()) {
            return;
        }
        maximized = false;
        foldAnimation1();
    }


    /**
     * Applies the unfolded state in one pass. Children are hidden, viewBelow is shifted down by
     * the height difference and the header is resized, then the children are relaid and shown
     * again. With foldedHeight 52 and unfoldedHeight 144 px the shift is 92 px.
     */
    private void unfoldAnimation1() {
        if (mask != null) {
            mask.setVisibility(VISIBLE);
        }
        buttonContainer.setAlpha(0);
        messageContainer.setAlpha(0);
        imgBanner.setAlpha(0);
        if (viewBelow instanceof IAnimate) {
            viewBelow.setTranslationY(1f * (unfoldedHeight - foldedHeight));
        }
        if (mask != null) {
            mask.setAlpha(0.58f);
        }
        // The interpolation used by unfoldAnimation, fixed at fraction 1: 0 * foldedHeight + 1f *
        // unfoldedHeight equals unfoldedHeight.
        int h = (int) (0 * foldedHeight + 1f * unfoldedHeight);
        setHeight(h);
        setHeight(unfoldedHeight);
        // Must run before the alpha is restored, so the children reappear already in their
        // unfolded positions. It also moves focus into the header.
        maximizeChildren();
        buttonContainer.setAlpha(1);
        messageContainer.setAlpha(1);
        imgBanner.setAlpha(1);
        bgView.setAlpha(1);
        if (mask != null) {
            mask.setAlpha(1);
        }
    }

    /**
     * Constrains each child to both the top and the bottom of the parent, which centers it
     * vertically in the taller header. It widens the gap before messageContainer to the
     * values_dp_44 dimension, hides the slogan and gives bgView the unfolded drawable and height.
     */
    private void maximizeChildren() {
        buttonContainer.onMaximize();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) buttonContainer.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = 0;
        params.bottomMargin = 0;
        buttonContainer.setLayoutParams(params);

        messageContainer.onMaximize();
        params = (ConstraintLayout.LayoutParams) messageContainer.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = 0;
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_44);
        messageContainer.setLayoutParams(params);

        imgBanner.onMaximize();
        params = (ConstraintLayout.LayoutParams) imgBanner.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = 0;
        imgBanner.setLayoutParams(params);

        bgView.setBackgroundDrawable(unfoldedBg);

        slogan.setVisibility(GONE);
        params = (ConstraintLayout.LayoutParams) bgView.getLayoutParams();
        params.height = unfoldedBgHeight;
        params.rightMargin = 0;
        params.leftMargin = 0;
        bgView.setLayoutParams(params);
        requestLayout();
        // Runs last, after every child's params are set, because requestChildFocus only picks
        // views whose isShown is true.
        requestChildFocus();
    }

    /**
     * The cast requires the header's own params to be ConstraintLayout.LayoutParams; setLayout
     * installs them in cellInited. Calling this earlier can fail the cast.
     */
    public void setHeight(int height) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * The fallback order differs from initItems. It tries firstFocusView if shown, then the first
     * shown focusable child of messageContainer, then of buttonContainer, then imgBanner itself.
     * At most one view is asked for focus.
     */
    private void requestChildFocus() {
        if (firstFocusView != null && firstFocusView.isShown()) {
            firstFocusView.requestFocus();
        } else if (messageContainer != null && messageContainer.isShown()) {
            for (int i = 0; i < messageContainer.getChildCount(); i++) {
                View view = messageContainer.getChildAt(i);
                if (view.isShown() && view.hasFocusable()) {
                    view.requestFocus();
                    break;
                }
            }
        } else if (buttonContainer != null && buttonContainer.isShown()) {
            for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                View view = buttonContainer.getChildAt(i);
                if (view.isShown() && view.hasFocusable()) {
                    view.requestFocus();
                    break;
                }
            }
        } else if (imgBanner != null && imgBanner.isShown()) {
            imgBanner.requestFocus();
        }
    }

    /**
     * The reverse of unfoldAnimation1: children and background are hidden, the header drops to
     * foldedHeight, viewBelow returns to translation 0, and the children are relaid bottom-aligned
     * before being shown again.
     */
    private void foldAnimation1() {
        buttonContainer.setAlpha(0);
        messageContainer.setAlpha(0);
        imgBanner.setAlpha(0);
        bgView.setAlpha(0);
        // h is the full height difference, so h2 = unfoldedHeight - h = foldedHeight. For example,
        // 144 - 92 = 52 px.
        int h = (int) (1f * (unfoldedHeight - foldedHeight));
        int h2 = unfoldedHeight - h;
        setHeight(h2);
        if (viewBelow instanceof IAnimate) {
            viewBelow.setTranslationY(0 * (unfoldedHeight - foldedHeight));
        }
        minimizeChildren();
        if (mask != null) {
            mask.setVisibility(GONE);
        }
        buttonContainer.setAlpha(1);
        messageContainer.setAlpha(1);
        imgBanner.setAlpha(1);
    }

    /**
     * Restores the placement initViews created: bottom-anchored, top constraint unset, and left
     * margins of the values_dp_24 and values_dp_4 dimensions. The transparent foldedBg goes on the
     * header itself, while bgView shrinks to foldedBgHeight and stays at alpha 0.
     */
    private void minimizeChildren() {
        buttonContainer.onMinimize();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) buttonContainer.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.UNSET;
        params.leftMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        buttonContainer.setLayoutParams(params);

        messageContainer.onMinimize();
        params = (ConstraintLayout.LayoutParams) messageContainer.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.UNSET;
        params.leftMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        messageContainer.setLayoutParams(params);

        imgBanner.onMinimize();
        params = (ConstraintLayout.LayoutParams) imgBanner.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.UNSET;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        imgBanner.setLayoutParams(params);
        slogan.setVisibility(VISIBLE);
        params = (ConstraintLayout.LayoutParams) slogan.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.UNSET;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = 0;
        slogan.setLayoutParams(params);
        setBackgroundDrawable(foldedBg);
        params = (ConstraintLayout.LayoutParams) bgView.getLayoutParams();
        params.height = foldedBgHeight;
        params.topToTop = ConstraintLayout.LayoutParams.UNSET;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = 0;
        params.rightMargin = 0;
        bgView.setLayoutParams(params);
        bgView.setAlpha(0);
    }

    /**
     * A 200 ms animation that shrinks the header from unfoldedHeight to foldedHeight while the
     * children fade out and back in. When it ends, the children are re-anchored to the bottom and
     * faded in again from 0 over a further 100 ms.
     */
    private void foldAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) HomeHeaderViewCellV3.this.getLayoutParams();
                // The height runs from unfoldedHeight at fraction=0 to foldedHeight at fraction=1.
                params.height = (int) (fraction * foldedHeight + (1 - fraction) * unfoldedHeight);
                HomeHeaderViewCellV3.this.setLayoutParams(params);
                // The alpha is |1 - 2 * fraction|, so the contents fade out by the midpoint and back in. For
                // example, fraction=0.25 gives 0.5, fraction=0.5 gives 0 and fraction=1 gives 1.
                float alpha = 1 - fraction * 2;
                if (alpha < 0) {
                    alpha = -alpha;
                }
                HomeHeaderViewCellV3.this.buttonContainer.setAlpha(alpha);
                HomeHeaderViewCellV3.this.messageContainer.setAlpha(alpha);
                HomeHeaderViewCellV3.this.imgBanner.setAlpha(alpha);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starts fully visible, so the |1 - 2 * fraction| fade begins at 1 without a jump.
                HomeHeaderViewCellV3.this.buttonContainer.setAlpha(1);
                HomeHeaderViewCellV3.this.messageContainer.setAlpha(1);
                HomeHeaderViewCellV3.this.imgBanner.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The children switch to their minimized layout only after the height change, so
                // they are not relaid at each intermediate height.
                HomeHeaderViewCellV3.this.buttonContainer.onMinimize();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) HomeHeaderViewCellV3.this.buttonContainer.getLayoutParams();
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                HomeHeaderViewCellV3.this.buttonContainer.setLayoutParams(params);

                HomeHeaderViewCellV3.this.messageContainer.onMinimize();
                params = (ConstraintLayout.LayoutParams) HomeHeaderViewCellV3.this.messageContainer.getLayoutParams();
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                HomeHeaderViewCellV3.this.messageContainer.setLayoutParams(params);

                HomeHeaderViewCellV3.this.imgBanner.onMinimize();
                params = (ConstraintLayout.LayoutParams) HomeHeaderViewCellV3.this.imgBanner.getLayoutParams();
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                HomeHeaderViewCellV3.this.imgBanner.setLayoutParams(params);
                HomeHeaderViewCellV3.this.slogan.setVisibility(VISIBLE);
                params = (ConstraintLayout.LayoutParams) HomeHeaderViewCellV3.this.slogan.getLayoutParams();
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                HomeHeaderViewCellV3.this.slogan.setLayoutParams(params);

                HomeHeaderViewCellV3.this.setBackgroundDrawable(foldedBg);
                // The second pass hides the re-anchored children and then fades them in with alpha
                // equal to the animated value, so the move to the bottom is not visible.
                ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1);
                animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float a = (float) animation.getAnimatedValue();
                        HomeHeaderViewCellV3.this.buttonContainer.setAlpha(a);
                        HomeHeaderViewCellV3.this.messageContainer.setAlpha(a);
                        HomeHeaderViewCellV3.this.imgBanner.setAlpha(a);
                    }
                });
                animator2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        HomeHeaderViewCellV3.this.buttonContainer.setAlpha(0);
                        HomeHeaderViewCellV3.this.messageContainer.setAlpha(0);
                        HomeHeaderViewCellV3.this.imgBanner.setAlpha(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator2.setDuration(100);
                animator2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * A 300 ms animation that grows the header from foldedHeight to unfoldedHeight while the
     * children fade in with alpha equal to the fraction. For example, with 52 and 144 px at
     * fraction 0.5, the height is 98 px and the alpha 0.5. The end listener forces alpha 1 in case
     * the last frame stopped short.
     */
    private void unfoldAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) HomeHeaderViewCellV3.this.getLayoutParams();
                params.height = (int) (fraction * unfoldedHeight + (1 - fraction) * foldedHeight);
                HomeHeaderViewCellV3.this.setLayoutParams(params);
                HomeHeaderViewCellV3.this.buttonContainer.setAlpha(fraction);
                HomeHeaderViewCellV3.this.messageContainer.setAlpha(fraction);
                HomeHeaderViewCellV3.this.imgBanner.setAlpha(fraction);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                HomeHeaderViewCellV3.this.buttonContainer.setAlpha(0);
                HomeHeaderViewCellV3.this.messageContainer.setAlpha(0);
                HomeHeaderViewCellV3.this.imgBanner.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HomeHeaderViewCellV3.this.buttonContainer.setAlpha(1);
                HomeHeaderViewCellV3.this.messageContainer.setAlpha(1);
                HomeHeaderViewCellV3.this.imgBanner.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Turns the folded header into a floating bar. The header grows to floatingHeight and bgView
     * shows the floating drawable at alpha 0.75, inset by the values_dp_4 dimension on each side.
     * The buttons, messages, banner and slogan are lifted by a bottom margin of the values_dp_12
     * dimension. A second call does nothing until stopFloating or onMaximize/onMinimize clears the
     * flag.
     */
    public void setFloating() {
        if (floating) {
            return;
        }
        floating = true;
        bgView.setBackgroundDrawable(floatingBg);
        bgView.setAlpha(0.75f);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bgView.getLayoutParams();
        params.height = floatingBgHeight;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
        params.rightMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
        bgView.setLayoutParams(params);

        // Each IResizable button is minimized on its own here, while stopFloating does the same
        // and minimizeChildren calls buttonContainer.onMinimize instead.
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View v = buttonContainer.getChildAt(i);
            if (v instanceof IResizable) {
                ((IResizable) v).onMinimize();
            }
        }
        params = (ConstraintLayout.LayoutParams) buttonContainer.getLayoutParams();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);
        params.bottomMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12);
        buttonContainer.setLayoutParams(params);

        messageContainer.onMinimize();
        params = (ConstraintLayout.LayoutParams) messageContainer.getLayoutParams();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12);
        messageContainer.setLayoutParams(params);

        imgBanner.onMinimize();
        params = (ConstraintLayout.LayoutParams) imgBanner.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12);
        imgBanner.setLayoutParams(params);
        slogan.setVisibility(VISIBLE);
        params = (ConstraintLayout.LayoutParams) slogan.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_12);
        slogan.setLayoutParams(params);

        // The height is changed on the existing params object, so requestLayout, not
        // setLayoutParams, is what applies it.
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) getLayoutParams();
        params2.height = floatingHeight;
        requestLayout();
    }

    /**
     * Reverses setFloating: bgView is hidden and returns to the transparent drawable, the bottom
     * margins and side insets drop to 0, and the header returns to foldedHeight. Unlike
     * minimizeChildren, imgBanner and the slogan stay constrained to both top and bottom, which
     * centers them in the folded height.
     */
    public void stopFloating() {
        if (!floating) {
            return;
        }
        floating = false;
        bgView.setAlpha(0);
        bgView.setBackgroundDrawable(foldedBg);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bgView.getLayoutParams();
        params.height = foldedBgHeight;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        bgView.setLayoutParams(params);

        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View v = buttonContainer.getChildAt(i);
            if (v instanceof IResizable) {
                ((IResizable) v).onMinimize();
            }
        }
        params = (ConstraintLayout.LayoutParams) buttonContainer.getLayoutParams();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);
        params.bottomMargin = 0;
        buttonContainer.setLayoutParams(params);

        messageContainer.onMinimize();
        params = (ConstraintLayout.LayoutParams) messageContainer.getLayoutParams();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = 0;
        messageContainer.setLayoutParams(params);

        imgBanner.onMinimize();
        params = (ConstraintLayout.LayoutParams) imgBanner.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = 0;
        imgBanner.setLayoutParams(params);
        slogan.setVisibility(VISIBLE);
        params = (ConstraintLayout.LayoutParams) slogan.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = 0;
        slogan.setLayoutParams(params);

        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) getLayoutParams();
        params2.height = foldedHeight;
        requestLayout();
    }

    public int getFoldedHeight() {
        return foldedHeight;
    }

    /**
     * Rebinds from the cell's extras using the flag from setIsLocalData. cellInited has to have
     * run first, since initItems reads this.cell, not the argument.
     */
    @Override
    public void postBindView(BaseCell cell) {
        initData(cell.extras, localData);
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }

    /**
     * Stores the cell that initItems reads its service manager from, then installs the header's
     * own layout params.
     */
    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        setLayout(cell.style);
    }

    /**
     * Replaces any params from the parent with new ConstraintLayout params: full width, folded
     * height and anchored to the parent's top, left and right. The casts in setHeight, setFloating
     * and stopFloating rely on this type.
     */
    private void setLayout(Style style) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, foldedHeight);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(params);
    }

    @Override
    public void onScrollStateChanged(int state) {
    }

    public void setAllItemViewFocusable(boolean allViewFocusable) {
    }

    public void setImageLoadV2Helper(ImageLoadV2Helper helper) {

    }

    public void setUtHelper(UTHelper helper) {

    }

    public void startSearchViewFlipping() {

    }

    public void stopSearchViewFlipping() {

    }

    public void setUriHandleHelper(UriHandleHelper helper) {

    }

    public void setUserManagerHelper(UserManagerHelper helper) {

    }

    public void setMtopRequestHelper(MtopRequestHelper helper) {

    }

    public void setActionHandleHelper(ActionHandleHelper helper) {

    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Takes effect on the next postBindView; data already bound is not reloaded.
     */
    public void setIsLocalData(boolean localData) {
        this.localData = localData;
    }

    /**
     * A null helper is ignored. Otherwise the helper's listener shows the upgrade entry through
     * setUpdateVisible(true) when it fires.
     */
    public void setApkUpdateHelper(ApkUpdateHelper apkUpdateHelper) {
        if (apkUpdateHelper != null) {
            apkUpdateHelper.setApkUpdateListener(new ApkUpdateHelper.ApkUpdateListener() {
                @Override
                public void showApkUpdate() {
                    setUpdateVisible(true);
                }
            });
        }
    }

    /**
     * The check is posted so it runs after the focus change has settled. The header maximizes only
     * if focus is still inside it by then.
     */
    public void onGainFocus(View oldFocus, View newFocus) {
        if (contains(newFocus)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (HomeHeaderViewCellV3.this.hasFocus()) {
                        onMaximize();
                    }
                }
            });
        }
    }

    /**
     * Entering the header records the new focus and maximizes only when needAnimate was set,
     * clearing the flag. Leaving clears the saved outside view and requests a fold, which
     * onMinimize skips while any child still holds focus.
     */
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (contains(newFocus)) {
            focusView = newFocus;
            if (needAnimate) {
                needAnimate = false;
                onMaximize();
            }
        } else if (contains(oldFocus)) {
            focusView = oldFocus;
            outFocusRef = null;
            onMinimize();
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Prefers the message container's default view when the container is shown, else
     * firstFocusView if shown; it returns null when neither applies.
     */
    public View getLastFocusView() {
        View view = null;
        if (messageContainer != null && messageContainer.isShown() && messageContainer.getDefaultFocusView() != null) {
            view = messageContainer.getDefaultFocusView();
        } else if (firstFocusView != null && firstFocusView.isShown()) {
            view = firstFocusView;
        }
        return view;
    }

    /**
     * A null view clears the record. Otherwise the view is held weakly and returned by the next
     * DOWN move out of the header in focusSearch.
     */
    public void recordOutFocus(View view) {
        outFocusRef = view == null ? null : new WeakReference<View>(view);
    }

    public void setNeedAnimate(boolean needAnimate) {
        this.needAnimate = needAnimate;
    }

    /**
     * FocusFinder is rooted at this header, so result is only ever a view inside it; moves that
     * must leave the header are handled per direction below.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (focused == null) {
            return super.focusSearch(focused, direction);
        }
        View result = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        boolean isFind = result != null;

        // UP may not leave the current group (a different parent) except from a LinkView or
        // UpdateBanner to a SearchView; any other cross-group move shakes and returns null. A
        // target in the same group is returned unchanged.
        if (direction == FOCUS_UP) {
            if (isFind) {
                if (result.getParent() != focused.getParent()) {
                    if (result instanceof SearchView && (focused instanceof LinkView || focused instanceof UpdateBanner)) {
                        return result;
                    } else {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                }
            } else {
                // With no target, the header shakes and then falls through to return result, which
                // is null, so focus stays put.
                VMUtil.shakeAnimator(focused, direction);
            }

        } else if (direction == FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            // At the left or right edge of the header the focused view shakes and focus does not
            // move.
            if (!isFind) {
                VMUtil.shakeAnimator(focused, direction);
                return null;
            }
            // RIGHT out of the button row is redirected to the message container's top focus view
            // when that container is visible and offers one; otherwise the FocusFinder result
            // stands.
            if (direction == FOCUS_RIGHT) {
                if (focused.getParent() == buttonContainer && result.getParent() != buttonContainer) {
                    if (messageContainer != null && messageContainer.getVisibility() == VISIBLE) {
                        View v = messageContainer.getTopFocusView();
                        if (v != null) {
                            result = v;
                        }
                    }
                }
            }
            // LEFT from the banner is likewise redirected to the message container's top focus
            // view when available.
            if (direction == FOCUS_LEFT && focused == imgBanner) {
                if (messageContainer != null && messageContainer.getVisibility() == VISIBLE) {
                    View v = messageContainer.getTopFocusView();
                    if (v != null) {
                        result = v;
                    }
                }
            }
        } else if (direction == FOCUS_DOWN) {
            // DOWN counts as leaving the header from any button or the banner, and from a message
            // child when the message container reports it.
            boolean isMovingOut = false;
            if (focused.getParent() == buttonContainer || focused == imgBanner) {
                isMovingOut = true;
            } else if (focused.getParent() == messageContainer) {
                isMovingOut = messageContainer.isMovingOut(focused, direction);
            }
            if (isMovingOut || !isFind || !contains(result)) {
                // The recorded outside view is returned only while it is still reachable, shown
                // and focusable, and the record is then cleared. The posted check folds the header
                // once focus has actually moved away.
                if (outFocusRef != null && outFocusRef.get() != null) {
                    try {
                        View outV = outFocusRef.get();
                        if (outV.isShown() && outV.hasFocusable()) {
                            focusView = focused;
                            outFocusRef = null;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!hasFocus()) {
                                        onMinimize();
                                    }
                                }
                            });
                            return outV;
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                // With no usable recorded view, DOWN leaving the header uses the parent's normal
                // focus search.
                result = super.focusSearch(focused, direction);
            }
        } else {
            // Other directions, such as forward and backward, use the default search unchanged.
            result = super.focusSearch(focused, direction);
        }
        return result;
    }

    /**
     * Covers focus changes reported on this view itself. Losing focus drops the saved outside view
     * before the fold request, which onMinimize still refuses while a child holds focus.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            onMaximize();
        } else {
            outFocusRef = null;
            onMinimize();
        }
    }
    /**
     * Walks up the parents of view and returns true only when this header is an ancestor. null,
     * the header itself and detached views give false. For example, a button's parent is
     * buttonContainer, whose parent is this, so the loop stops and the result is true. The loop
     * also stops early at a parent that has no parent.
     */
    public boolean contains(View view) {
        if (view == null) {
            return false;
        }
        boolean has = false;
        ViewParent parent = view.getParent();
        while (parent != null && parent != this) {
            if (parent.getParent() == null) {
                break;
            }
            parent = parent.getParent();
        }
        if (parent == this) {
            has = true;
        }
        return has;
    }
}
