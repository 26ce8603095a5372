/*
 * Renders one entry of a TV navigation bar, drawn from a NavigationBarItemMO as a divider bar, a
 * logo image or a text tab, and switches it among normal, focused, selected and sleep looks. Setup
 * runs through setNavigationBarItemValue(ImageLoadV2Helper, ...), which stores the model and the
 * logo flag, calls init() to inflate the layout and wire the click and focus listeners, and then
 * applies the normal look. The focus listener picks the look on each focus change, reports
 * exposure through UTHelper and arms or cancels a delayed hide. Logo bitmaps load lazily through
 * the image helper and stay in fields, while gradient backgrounds are cached in a map keyed by
 * colours and radius. For "video_activity" items, a main-thread Handler holds the runnable that
 * hides the header views, the bar cell and the gradient background, and moves focus to the video
 * list.
 */
package com.zalriria.android.venueprotocol.view.navigationbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.view.KeyActionUtil;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCell;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCellV3;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

/*
        当isHide()方法返回true时，navigationBarItemView获取焦点后启动倒计时，
        到时隐藏hhHeaderV3、navigationBarCell等，并把焦点移到视频列表
*/
public class NavigationBarItemView extends BaseFocusFrame {

    /**
     * Type strings compared against NavigationBarItemMO.getType(); they select the focusability in
     * init(), the click behaviour, and the style branch in each set*Style method.
     */
    private static final String NAVIGATION_BAR_ITEM_TYPE_TANGRAM_PAGE = "tangram_page";
    private static final String NAVIGATION_BAR_ITEM_TYPE_NATIVE_JHS = "jhs";
    private static final String NAVIGATION_BAR_ITEM_TYPE_DIVIDER = "divider";
    private static final String NAVIGATION_BAR_ITEM_TYPE_HOME_PAGE = "home_page";
    public static final String NAVIGATION_BAR_ITEM_TYPE_CLICK = "click";
    protected static final String NAVIGATION_BAR_ITEM_TYPE_NATIVE_VIDEO_ACTIVITY = "video_activity";

    private ImageView ivItem;
    private TextView tvItem;
    private ImageView ivSelectLine;
    private ImageView ivItemTip;
    private ImageView ivDivide;
    private OnSelectListener onSelectListener;

    /**
     * Logo bitmaps for each look; each is filled on its first successful load and then reused, so
     * a given look's image is fetched only once per view.
     */
    private Bitmap sleepLogo;
    private Bitmap focusedLogo;
    private Bitmap selectLogo;
    private Bitmap normalLogo;
    private RoundImageView itemPicLeft;

    private NavigationBarItemMO navigationBarItemMO;
    private ImageLoadV2Helper imageLoadV2Helper;
    private UTHelper utHelper;
    private GradientDrawable lineDrawable;
    /**
     * Copied from the model before init() runs, because init() and every style method branch on it
     * instead of asking the model again.
     */
    private boolean hasLogo;
    private BaseCell cell;
    /**
     * Set from outside through setAllLoseFocus; when it is true and this item loses focus while
     * not selected, the sleep look is applied instead of the normal one.
     */
    private boolean isAllLoseFocus;
    private UriHandleHelper uriHandleHelper;

    private int index = 0;
    private int dp3 = 3;
    /**
     * Gradient backgrounds keyed "start_end_radius" by getSelectBg; cleared in
     * onDetachedFromWindow.
     */
    private Map<String, GradientDrawable> drawableCacheMap = new HashMap<>();
    private GradientDrawable focusedBgDrawable;
    /**
     * One-shot flag: when it is false, the next cancelCountdown keeps the pending hide and sets
     * the flag back to true.
     */
    private boolean isNeedRemove = true;
    private HomeHeaderViewCell hhHeader;
    private HomeHeaderViewCellV3 hhHeaderV3;
    private ImageView imgLinearGradientVideoBg;
    /**
     * Created only in init() for "video_activity" items, so for every other type startCountdown
     * and cancelCountdown do nothing.
     */
    private Handler handler;
    private Runnable hideViewRunnable;
    private boolean isNeedSetMaxWidth;
    private NavigationBarCell navigationBarCell;
    private OnHideCallback onHideCallback;

    /**
     * Field initialisers run after the superclass constructor, so getContext() is already
     * available; both values are in pixels and are used as tab paddings and as the focused
     * background's corner radius.
     */
    int dp20 = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_20);
    int dp50 = getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_50);

    /**
     * The focused look comes from setFocusStyle in the focus listener, and this BaseFocusFrame
     * hook is answered with false.
     */
    @Override
    protected boolean needFocusLight() {
        return false;
    }

    /**
     * None of the constructors inflate anything; the child views exist only after
     * setNavigationBarItemValue(ImageLoadV2Helper, ...) has run init().
     */
    public NavigationBarItemView(Context context) {
        super(context);
    }

    public NavigationBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requires navigationBarItemMO and hasLogo to be set first. It inflates the children into this
     * frame, looks them up, and installs the listeners that drive all later style changes.
     */
    private void init() {
        setId(com.yunos.voice.R.id.venuewares_navigation_bar);
        dp3 = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_3);

        // A divider cannot take focus or clicks, so D-pad navigation passes over it and its focus
        // listener never fires.
        if(NAVIGATION_BAR_ITEM_TYPE_DIVIDER.equals(navigationBarItemMO.getType())){
            setFocusable(false);
            setClickable(false);
        } else {
            setFocusable(true);
            setClickable(true);
        }

        // The handler and runnable are built once; the runnable reads the header, cell and
        // callback fields only when it runs, so their setters may be called after init().
        if (NAVIGATION_BAR_ITEM_TYPE_NATIVE_VIDEO_ACTIVITY.equals(navigationBarItemMO.getType())) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                hideViewRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (hhHeaderV3 != null) {
                            hhHeaderV3.onMinimize();
                            hhHeaderV3.setVisibility(GONE);
                        }
                        if (navigationBarCell != null) {
                            navigationBarCell.setVisibility(GONE);
                            // The video list is found by its tag inside the bar cell's
                            // grandparent, and only when both the parent and the grandparent are
                            // ConstraintLayouts; any error from requestFocus is swallowed, so the
                            // rest of the hide still runs.
                            ViewParent parent = navigationBarCell.getParent();
                            if (parent != null && parent instanceof ConstraintLayout) {
                                ViewParent parent1 = parent.getParent();
                                if (parent1 != null && parent1 instanceof ConstraintLayout) {
                                    View view = ((ConstraintLayout) parent1).findViewWithTag("videoRecyclerView_activity");
                                    if (view != null) {
                                        try {
                                            view.requestFocus();
                                        } catch (Throwable e) {
                                        }
                                    }
                                }
                            }
                        }
                        if (imgLinearGradientVideoBg != null) {
                            imgLinearGradientVideoBg.setVisibility(GONE);
                        }

                        if (hhHeader != null) {
                            hhHeader.setVisibility(GONE);
                        }
                        // Tells the owner that the bar has been hidden, after all the views are
                        // gone.
                        if (onHideCallback != null) {
                            onHideCallback.onHide(true);
                        }
                    }
                };
            }
        }

        // Passing this as the root attaches the inflated children directly to this frame.
        LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.venuewares_essence_navigation_bar_item, this);
        tvItem = (TextView) findViewById(com.yunos.voice.R.id.tv_item);
        ivItem = (ImageView) findViewById(R.id.iv_item);
        ivSelectLine = (ImageView) findViewById(com.yunos.voice.R.id.iv_select_line);
        // The underline stays hidden until setSelectStyle shows it.
        ivSelectLine.setVisibility(View.GONE);
        ivItemTip = (ImageView) findViewById(com.yunos.voice.R.id.iv_item_tip);
        ivDivide = (ImageView) findViewById(com.yunos.voice.R.id.iv_divide);
        itemPicLeft = (RoundImageView) findViewById(com.yunos.voice.R.id.item_pic_left);

        // Only the view matching the item's kind is made visible: the divider bar, the logo image
        // or the text.
        if (NAVIGATION_BAR_ITEM_TYPE_DIVIDER.equals(navigationBarItemMO.getType())) {
            ivDivide.setVisibility(View.VISIBLE);
        } else if (hasLogo) {
            ivItem.setVisibility(View.VISIBLE);
        } else {
            tvItem.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams layoutParams = null;

        // The width follows the content and the height fills the bar.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(navigationBarItemMO.getStyle() != null && navigationBarItemMO.getStyle().padding != null) {
            // Style arrays run top, right, bottom, left, so indices 3, 0, 1, 2 give left, top,
            // right, bottom; for example a margin of {10,20,30,40} gives left 40, top 10, right
            // 20, bottom 30.
            layoutParams.setMargins(navigationBarItemMO.getStyle().margin[3], navigationBarItemMO.getStyle().margin[0],
                    navigationBarItemMO.getStyle().margin[1], navigationBarItemMO.getStyle().margin[2]);
            setPadding(navigationBarItemMO.getStyle().padding[3], navigationBarItemMO.getStyle().padding[0],
                    navigationBarItemMO.getStyle().padding[1], navigationBarItemMO.getStyle().padding[2]);
        }

        setLayoutParams(layoutParams);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a "click" item with a URI logs a click (when it has a click id) and hands
                // the URI to UriHandleHelper; a press on any other item goes to
                // KeyActionUtil.pressKeyCodeDown().
                if (NAVIGATION_BAR_ITEM_TYPE_CLICK.equals(navigationBarItemMO.getType()) && !TextUtils.isEmpty(navigationBarItemMO.getClickUri())) {
                    if (utHelper != null && !TextUtils.isEmpty(navigationBarItemMO.getClickId())) {
                        utHelper.utClick(navigationBarItemMO.getClickId(), navigationBarItemMO.getSensorParameter());
                    }
                    if (uriHandleHelper != null) {
                        uriHandleHelper.handleUri(navigationBarItemMO.getClickUri());
                    }
                } else{
                    KeyActionUtil.getInstance().pressKeyCodeDown();
                }
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Cleared first, so a sleep logo that finishes loading later will not
                    // overwrite this item's image.
                    isAllLoseFocus = false;
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(NavigationBarItemView.this, navigationBarItemMO);
                    }

                    // A "click" item never becomes selected, so when it loses focus it falls
                    // through to the sleep or normal look.
                    if (!NAVIGATION_BAR_ITEM_TYPE_CLICK.equals(getType())) {
                        setSelected(true);
                    }

                    // Restarts the 5000 ms hide timer on every focus gain; it only has an effect
                    // for "video_activity" items whose model says isHide().
                    startCountdown(5000);
                    setFocusStyle();

                    if (utHelper != null && navigationBarItemMO.getSensorParameter() != null) {
                        utHelper.utExpose("focus_navigation_bar", navigationBarItemMO.getSensorParameter());
                    }
                } else {
                    // Priority on focus loss: the selected look first, then sleep when
                    // setAllLoseFocus(true) was called beforehand, otherwise normal.
                    cancelCountdown();
                    if (isSelected()) {
                        setSelectStyle();
                    }else if(isAllLoseFocus){
                        setSleepStyle();
                    } else {
                        setNormalStyle();
                    }
                }
            }
        });

        // Reports exposure once per init(), separately from the per-focus report above.
        if (utHelper != null && navigationBarItemMO.getSensorParameter() != null) {
            utHelper.utExpose("expose_navigation_bar", navigationBarItemMO.getSensorParameter());
        }
    }

    /**
     * Removing before posting means repeated focus gains restart the timer instead of stacking
     * runs, so the hide fires millisInFuture after the last call.
     */
    public void startCountdown(long millisInFuture) {
        if (handler != null && hideViewRunnable != null && navigationBarItemMO.isHide()) {
            handler.removeCallbacks(hideViewRunnable);
            handler.postDelayed(hideViewRunnable, millisInFuture);
        }
    }

    /**
     * If setNeedRemove(false) was called, this call leaves the posted hide in place and re-arms
     * the flag; the next call removes it as usual. The else branch also re-arms the flag when
     * there is no handler.
     */
    public void cancelCountdown() {
        if (handler != null && isNeedRemove) {
            handler.removeCallbacks(hideViewRunnable);
        } else {
            isNeedRemove = true;
        }
    }

    public void setNeedRemove(boolean needRemove) {
        isNeedRemove = needRemove;
    }

    /**
     * Reuses views found by init(), so the other overload must already have run. A null model is
     * ignored. This overload branches on the model's logo flag and leaves the hasLogo field
     * unchanged.
     */
    public void setNavigationBarItemValue(BaseCell cell, NavigationBarItemMO navigationBarItemMO) {
        if (navigationBarItemMO == null) {
            return;
        }
        this.cell = cell;
        this.navigationBarItemMO = navigationBarItemMO;
        if (!navigationBarItemMO.isHasLogo()) {
            tvItem.setText(navigationBarItemMO.getTitle());
            if (!TextUtils.isEmpty(navigationBarItemMO.getTxtSize()))
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.dp2px(Float.valueOf(navigationBarItemMO.getTxtSize())));
            if (!TextUtils.isEmpty(navigationBarItemMO.getNormalTxtColor()))
                tvItem.setTextColor(Color.parseColor(navigationBarItemMO.getNormalTxtColor()));
        } else {
            // Falls back to the ImageLoadV2Helper service of the cell when no helper was injected.
            if (imageLoadV2Helper == null)
                imageLoadV2Helper = getImageLoadV2Helper(cell);
            imageLoadV2Helper.disPlayImage(navigationBarItemMO.getNormalLogo(), ivItem);
        }
    }

    /**
     * The helper is stored even when the model is null; hasLogo must be assigned before init(),
     * because init() chooses the visible child from it.
     */
    public void setNavigationBarItemValue(ImageLoadV2Helper imageLoadV2Helper, NavigationBarItemMO navigationBarItemMO) {
        this.imageLoadV2Helper = imageLoadV2Helper;
        if (navigationBarItemMO == null) {
            return;
        }
        this.hasLogo = navigationBarItemMO.isHasLogo();
        this.cell = cell;
        this.navigationBarItemMO = navigationBarItemMO;
        init();
        setNormalStyle();
    }

    /**
     * Returns the stored helper if there is one, otherwise the cell's service, and null when the
     * cell or its service manager is missing.
     */
    private ImageLoadV2Helper getImageLoadV2Helper(BaseCell cell) {
        if (imageLoadV2Helper != null) return imageLoadV2Helper;

        if (cell != null && cell.serviceManager != null) {
            return cell.serviceManager.getService(ImageLoadV2Helper.class);
        }
        return null;
    }

    /**
     * Builds a left-to-right two-colour gradient with rounded corners, radius in pixels. For
     * example ("#FF0000", "#0000FF", 20) is cached under "#FF0000_#0000FF_20". A parse error is
     * printed and null is returned without caching, so the next call tries again.
     */
    private GradientDrawable getSelectBg(String startColor, String endColor, int radiu) {
        try {
            String key = startColor + "_" + endColor + "_" + radiu;
            GradientDrawable gradientDrawable = drawableCacheMap.get(key);
            if (gradientDrawable != null) return gradientDrawable;
            int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setCornerRadius(radiu);
            drawableCacheMap.put(key, gradientDrawable);
            return gradientDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Dimmed look, used when focus has left the bar entirely.
     */
    public void setSleepStyle() {
        if (NAVIGATION_BAR_ITEM_TYPE_DIVIDER.equals(navigationBarItemMO.getType())) {//divider
            if (!TextUtils.isEmpty(navigationBarItemMO.getSleepTxtColor())) {
                // Equal start and end colours give a solid bar in the sleep colour.
                GradientDrawable gradientDrawable = getSelectBg(navigationBarItemMO.getSleepTxtColor(), navigationBarItemMO.getSleepTxtColor(), dp3);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    ivDivide.setBackground(gradientDrawable);
                else
                    ivDivide.setBackgroundDrawable(gradientDrawable);
            }
        } else if (hasLogo) {//logo
            if (sleepLogo != null) {
                ivItem.setImageBitmap(sleepLogo);
            } else if (imageLoadV2Helper != null) {
                imageLoadV2Helper.loadImage(navigationBarItemMO.getSleepLogo(), new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        sleepLogo = loadedImage;
                        // The late bitmap is shown only if the bar is still in the all-lost-focus
                        // state; it is cached either way.
                        if (isAllLoseFocus)
                            ivItem.setImageBitmap(sleepLogo);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                    }
                });
            }
        } else {//tab
            if (itemPicLeft != null && itemPicLeft.getVisibility() == View.VISIBLE) {
                // The prefix picture is dimmed to 60% here; every other look restores it to full
                // opacity.
                itemPicLeft.setAlpha(0.6f);
            }
            try {
                if (!TextUtils.isEmpty(navigationBarItemMO.getSleepTxtColor()))
                    tvItem.setTextColor(Color.parseColor(navigationBarItemMO.getSleepTxtColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                tvItem.setBackground(null);
            else
                tvItem.setBackgroundDrawable(null);
        }
    }

    /**
     * No divider branch: a divider is made non-focusable in init(), so the focus listener never
     * calls this for one.
     */
    public void setFocusStyle() {
        if (hasLogo) {//logo
            if (focusedLogo != null) {
                ivItem.setImageBitmap(focusedLogo);
            } else if (imageLoadV2Helper != null) {
                imageLoadV2Helper.loadImage(navigationBarItemMO.getFocusLogo(), new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        focusedLogo = loadedImage;
                        // Applied only if the item still has focus when the load finishes.
                        if (isFocused())
                            ivItem.setImageBitmap(focusedLogo);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                    }
                });
            }
        } else {//tab

            if (itemPicLeft != null && itemPicLeft.getVisibility() == View.VISIBLE) {
                itemPicLeft.setAlpha(1.0f);
            }

            // Built once per view from the model's focus colours with a dp20 corner radius; if the
            // colours fail to parse it stays null and is tried again on the next focus.
            if (focusedBgDrawable == null)
                focusedBgDrawable = getSelectBg(navigationBarItemMO.getFocusStartBgColor(), navigationBarItemMO.getFocusEndBgColor(), dp20);
            ivSelectLine.setVisibility(View.GONE);
            if (focusedBgDrawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvItem.setBackground(focusedBgDrawable);
                else
                    tvItem.setBackgroundDrawable(focusedBgDrawable);
            }
        }
    }

    /**
     * Look of the current tab once focus has moved off it: coloured text, an underline and no
     * background.
     */
    public void setSelectStyle() {
        if (hasLogo) {//logo
            if (selectLogo != null) {
                ivItem.setImageBitmap(selectLogo);
            } else if (imageLoadV2Helper != null) {
                imageLoadV2Helper.loadImage(navigationBarItemMO.getSelectLogo(), new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        selectLogo = loadedImage;
                        // Applied only if the item is still selected when the load finishes.
                        if (isSelected())
                            ivItem.setImageBitmap(selectLogo);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                    }
                });
            }
        } else {//tab
            if (itemPicLeft != null && itemPicLeft.getVisibility() == View.VISIBLE) {
                itemPicLeft.setAlpha(1.0f);
            }
            if (!TextUtils.isEmpty(navigationBarItemMO.getSelectTxtColor())) {
                tvItem.setTextColor(Color.parseColor(navigationBarItemMO.getSelectTxtColor()));
                // The underline is built once, the first time a select colour is seen, and later
                // calls reuse it. Its width is the text width minus two values_dp_20; for example
                // a 200 px text view and a 20 px dimension give 160 px.
                if (lineDrawable == null) {
                    lineDrawable = new GradientDrawable();
                    lineDrawable.setShape(GradientDrawable.RECTANGLE);
                    lineDrawable.setColor(Color.parseColor(navigationBarItemMO.getSelectTxtColor()));
                    lineDrawable.setCornerRadius(Style.dp2px(10));
                    ivSelectLine.getLayoutParams().width = (int) (tvItem.getWidth() - getResources().getDimension(R.dimen.values_dp_20) * 2);
                }
                ivSelectLine.setImageDrawable(lineDrawable);
            }
            // The underline is shown even when there is no select colour, keeping whatever
            // drawable it already has.
            if (ivSelectLine != null && ivSelectLine.getVisibility() != View.VISIBLE) {
                ivSelectLine.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                tvItem.setBackground(null);
            else
                tvItem.setBackgroundDrawable(null);
        }
    }

    /**
     * Resets the item to its resting look; it is also called right after init() for the first
     * display.
     */
    public void setNormalStyle() {
        if (NAVIGATION_BAR_ITEM_TYPE_DIVIDER.equals(navigationBarItemMO.getType())) {//divider
            if (!TextUtils.isEmpty(navigationBarItemMO.getNormalTxtColor())) {
                Context context = getContext();
                // Reads the same dimension that init() stores in dp3.
                int radiuPx = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_3);
                GradientDrawable gradientDrawable = getSelectBg(navigationBarItemMO.getNormalTxtColor(), navigationBarItemMO.getNormalTxtColor(), radiuPx);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    ivDivide.setBackground(gradientDrawable);
                else
                    ivDivide.setBackgroundDrawable(gradientDrawable);
            }
        } else if (hasLogo) {//logo
            if (normalLogo != null) {
                ivItem.setImageBitmap(normalLogo);
            } else {
                // Until the normal logo arrives the title is shown as text; the load callback
                // clears the text, hides the prefix picture and shows the bitmap.
                tvItem.setText(navigationBarItemMO.getTitle());

                if (!TextUtils.isEmpty(navigationBarItemMO.getTxtSize()))
                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.dp2px(Float.valueOf(navigationBarItemMO.getTxtSize())));
                if (!TextUtils.isEmpty(navigationBarItemMO.getNormalTxtColor()))
                    tvItem.setTextColor(Color.parseColor(navigationBarItemMO.getNormalTxtColor()));

                if (imageLoadV2Helper != null) {
                    imageLoadV2Helper.loadImage(navigationBarItemMO.getNormalLogo(), new ImageLoadV2Helper.SimpleLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            normalLogo = loadedImage;
                            tvItem.setText("");
                            itemPicLeft.setVisibility(View.GONE);
                            ivItem.setImageBitmap(normalLogo);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                        }
                    });
                }
            }
        } else {//tab
            if (itemPicLeft != null && itemPicLeft.getVisibility() == View.VISIBLE) {
                itemPicLeft.setAlpha(1.0f);
            }
            tvItem.setText(navigationBarItemMO.getTitle());
            // With a prefix logo, the left padding widens from dp20 to dp50 to make room for the
            // picture on the left, and the picture gets a white background once it loads.
            if (!TextUtils.isEmpty(navigationBarItemMO.getPrefixLogo())) {
                itemPicLeft.setVisibility(View.VISIBLE);
                imageLoadV2Helper.loadImage(navigationBarItemMO.getPrefixLogo(), new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        itemPicLeft.setImageBitmap(loadedImage);
                        itemPicLeft.setBackgroundColor(getResources().getColor(com.yunos.voice.R.color.values_color_ffffff));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                    }
                });
                tvItem.setPadding(dp50, 0, dp20, 0);
            } else {
                itemPicLeft.setVisibility(View.GONE);
                tvItem.setPadding(dp20, 0, dp20, 0);
            }
            if (!TextUtils.isEmpty(navigationBarItemMO.getTxtSize()))
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.dp2px(Float.valueOf(navigationBarItemMO.getTxtSize())));
            if (!TextUtils.isEmpty(navigationBarItemMO.getNormalTxtColor()))
                tvItem.setTextColor(Color.parseColor(navigationBarItemMO.getNormalTxtColor()));
            // Hides the underline that setSelectStyle may have shown and drops the focus
            // background.
            ivSelectLine.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                tvItem.setBackground(null);
            else
                tvItem.setBackgroundDrawable(null);
        }
    }

    /**
     * Stored for callers only; nothing in this view reads it.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * These getters read the model directly, so they need a model to have been set.
     */
    public String getBgStartColor() {
        return navigationBarItemMO.getBgStartColor();
    }

    public String getBgEndColor() {
        return navigationBarItemMO.getBgEndColor();
    }

    public String getBgPic() {
        return navigationBarItemMO.getBgPic();
    }

    public String getType() {
        return navigationBarItemMO.getType();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Drops the select listener and the cached gradients; the focusedBgDrawable and lineDrawable
     * fields keep their instances.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onSelectListener = null;
        drawableCacheMap.clear();
    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    /**
     * Must be called before focus leaves this item for the sleep look to be chosen on that focus
     * loss.
     */
    public void setAllLoseFocus(boolean allLoseFocus) {
        isAllLoseFocus = allLoseFocus;
    }

    public String getRequestApi() {
        return navigationBarItemMO.getRequestApi();
    }

    public String getRequestApiVersion() {
        return navigationBarItemMO.getRequestApiVersion();
    }

    public String getRequestParams() {
        return navigationBarItemMO.getRequestParams();
    }

    /**
     * True for items drawn as a plain bar, which take no focus and no clicks.
     */
    public boolean isDividerView() {
        return NAVIGATION_BAR_ITEM_TYPE_DIVIDER.equals(getType());
    }

    public boolean isHide() {
        return navigationBarItemMO.isHide();
    }

    /**
     * Does nothing before init() has found tvItem; otherwise it limits the text to one line cut
     * with an ellipsis at the end.
     */
    public void setMaxWidth(int width){
        if (tvItem != null) {
            tvItem.setMaxWidth(width);
            tvItem.setSingleLine();
            tvItem.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * The views and callback set here are read only by the hide runnable, when it fires.
     */
    public void setHhHeaderV3(HomeHeaderViewCellV3 hhHeaderV3) {
        this.hhHeaderV3 = hhHeaderV3;
    }

    public void setHhHeader(HomeHeaderViewCell hhHeader) {
        this.hhHeader = hhHeader;
    }

    public void setNavigationBarCell(NavigationBarCell navigationBarCell) {
        this.navigationBarCell = navigationBarCell;
    }

    public void setImgLinearGradientVideoBg(ImageView imgLinearGradientVideoBg) {
        this.imgLinearGradientVideoBg = imgLinearGradientVideoBg;
    }

    public void setOnHideCallback(OnHideCallback onHideCallback) {
        this.onHideCallback = onHideCallback;
    }

    /**
     * Called with true from the hide runnable, after the bar and the related views are gone.
     */
    public interface OnHideCallback {
        void onHide(boolean isHide);
    }

    /**
     * Called on every focus gain, before the item is marked selected and before the focused look
     * is applied.
     */
    public interface OnSelectListener {
        void onSelect(NavigationBarItemView view, NavigationBarItemMO navigationBarItemMO);
    }
}
