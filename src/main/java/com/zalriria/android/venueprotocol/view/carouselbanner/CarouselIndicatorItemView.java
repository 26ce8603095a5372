/*
 * A focusable TV indicator button for a carousel banner. It shows either a text label over a
 * gradient background or a remote image, plus a narrow coloured strip on the left and a tip image
 * on the right. setSelectStyle and setSleepStyle choose text or image mode by whether that state's
 * image URL is empty, then apply colours from the data model, falling back to shades of white when
 * a colour string cannot be parsed. Both store the cell and data, so showSelectStyle and
 * showSleepStyle can reapply a style later; those two do nothing until a setter has run once.
 * Background drawables and the image helper are cached in fields on first use, so later calls with
 * different colours reuse the first drawable.
 */
package com.zalriria.android.venueprotocol.view.carouselbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.ui3.widget.SimpleFocusFrameCardView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.carouselbanner.model.CarouselBannnerMO;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import rca.rc.zalriria.R;

public class CarouselIndicatorItemView extends SimpleFocusFrameCardView {

    private TextView textView;
    private int width;
    private int height;
    private ImageView bgImageView;
    private ImageLoadV2Helper imageLoadV2Helper;

    private GradientDrawable selectBgDrawable;
    private GradientDrawable sleepBgDrawable;
    private BaseCell cell;
    private CarouselBannnerMO itemData;
    private View leftTipView;
    private ImageView selectTipImg;
    private boolean isShowSelectStyle;


    /**
     * Four-dp size used for the corner radius and the left strip width. Field initializers run
     * after the super constructor and before init(), so init can already use it.
     */
    int  dp4 = getResources().getDimensionPixelOffset(R.dimen.values_dp_4);

    public CarouselIndicatorItemView(Context context) {
        this(context, null);
    }

    public CarouselIndicatorItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselIndicatorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The focus frame uses a 6dp radius, while the card itself is rounded with dp4 at the end
        // of init.
        int frameDefaultRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_6);
        int paddingStart = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_12);

        width = getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_216);
        height = getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_44);

        // Fixed 216 x 44 dp size. The same width and height are passed to every image load below.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width,height);
        setLayoutParams(linearLayoutParams);
        textView = new TextView(getContext());
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(paddingStart,0,0,0);
        textView.setSingleLine();
        // FrameLayout draws later children on top, so the text sits at the bottom, the full-size
        // image covers it, and the tip image is drawn last.
        addView(textView);

        leftTipView = new View(getContext());
        // A width of dp4 and a height of -1 (MATCH_PARENT) make a full-height strip at the start
        // edge.
        android.widget.FrameLayout.LayoutParams leftTipLayoutParams = new FrameLayout.LayoutParams(dp4,-1);
        addView(leftTipView,leftTipLayoutParams);


        bgImageView = new ImageView(getContext());
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bgImageView);

        selectTipImg = new ImageView(getContext());
        selectTipImg.setAdjustViewBounds(true);
        // The tip image fills the height and sizes its width from the bitmap's aspect ratio,
        // because adjustViewBounds is on. It stays hidden until a focused select style is applied.
        android.widget.FrameLayout.LayoutParams selectTipImgLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        selectTipImgLayoutParams.gravity = Gravity.RIGHT;
        addView(selectTipImg,selectTipImgLayoutParams);
        selectTipImg.setVisibility(GONE);

        setClickable(true);
        setFocusable(true);
        FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
        if (focusLightHelper != null) {
            focusLightHelper.setRadius(frameDefaultRadius);
        }

        setRadius(dp4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * isFocus swaps the left strip for the right tip image. Text mode is used only when the item
     * has no select image URL.
     */
    public void setSelectStyle(BaseCell cell, CarouselBannnerMO itemData,boolean isFocus) {
        if (isFocus) {
            leftTipView.setVisibility(GONE);
            selectTipImg.setVisibility(VISIBLE);
        }else {
            leftTipView.setVisibility(VISIBLE);
            selectTipImg.setVisibility(GONE);
        }

        this.cell = cell;
        this.itemData = itemData;
        String btnSelectImgUrl = itemData.getBtnSelectImgUrl();
        if (TextUtils.isEmpty(btnSelectImgUrl)) {
            bgImageView.setVisibility(GONE);
            textView.setVisibility(View.VISIBLE);
            setTextStyle(itemData);
            if (isFocus){
                String btnFocusTxtColor = itemData.getBtnFocusTxtColor();
                try {
                    // Color.parseColor throws on a malformed, empty or null string. Any such
                    // failure falls back to opaque white.
                    int i = Color.parseColor(btnFocusTxtColor);
                    textView.setTextColor(i);
                }catch (Exception e){
                    textView.setTextColor(Color.parseColor("#ffffff"));
                }
            }else {
                String btnSelectTxtColor = itemData.getBtnSelectTxtColor();
                String btnTagColor = itemData.getBtnTagColor();
                // Both parses share one try. If the tag colour parses but the text colour fails,
                // the strip is set first and then the catch branch runs.
                try {
                    GradientDrawable gradientDrawable = getLeftTipViewBg(Color.parseColor(btnTagColor));
                    leftTipView.setBackgroundDrawable(gradientDrawable);
                    textView.setTextColor(Color.parseColor(btnSelectTxtColor));
                }catch (Exception e){
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    // getLeftTipViewBg returns its cached drawable if one exists, so this white
                    // only shows when no strip background was created before.
                    leftTipView.setBackgroundDrawable(getLeftTipViewBg(Color.parseColor("#ffffff")));
                }
            }

            String btnSelectStartBgColor = itemData.getBtnSelectStartBgColor();
            String btnSelectEndBgColor = itemData.getBtnSelectEndBgColor();
            if (isFocus){//设置背景色
                // Both gradient ends are required. If either is empty, the text view keeps
                // whatever background it had before.
                if (!TextUtils.isEmpty(btnSelectStartBgColor)&&!TextUtils.isEmpty(btnSelectEndBgColor)){
                    if (selectBgDrawable == null){
                       selectBgDrawable = getSelectBg(btnSelectStartBgColor, btnSelectEndBgColor);
                    }
                    if (selectBgDrawable!=null){
                        textView.setBackgroundDrawable(selectBgDrawable);
                    }
                }
            }else {
                // An unfocused selected item uses the same sleep background as setSleepStyle, and
                // that drawable is shared once created.
                if (sleepBgDrawable==null){
                    String btnSleepBgColor = itemData.getBtnSleepBgColor();
                    sleepBgDrawable = getSelectBg(btnSleepBgColor, btnSleepBgColor);
                }
                textView.setBackgroundDrawable(sleepBgDrawable);
            }
        } else {
            bgImageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            // Image mode hides the text and loads the select image at the view's fixed width and
            // height.
            imageLoadV2Helper = getImageLoadV2Helper(cell);
            if (imageLoadV2Helper != null) {
                imageLoadV2Helper.disPlayImage(btnSelectImgUrl,width,height,bgImageView);
            }
        }
        // The tip image is requested in both modes and for both focus states. Only a successful
        // load replaces the bitmap; a failure leaves the previous one.
        String btnSelectTipImgUrl = itemData.getBtnSelectTipImgUrl();
        imageLoadV2Helper = getImageLoadV2Helper(cell);
        if (imageLoadV2Helper!=null&& !TextUtils.isEmpty(btnSelectTipImgUrl)){
            imageLoadV2Helper.loadImage(btnSelectTipImgUrl, width, height, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    selectTipImg.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {

                }
            });
        }

        // The flag is set in image mode too, so it reports which setter ran last, not how the view
        // is drawn.
        isShowSelectStyle = true;
    }

    /**
     * Created once, with the colour of the first call; later colours passed to getLeftTipViewBg
     * are ignored.
     */
    GradientDrawable   leftTipViewBg = null;
    private GradientDrawable getLeftTipViewBg(int color) {
        if (leftTipViewBg ==null){
            leftTipViewBg = new GradientDrawable();
            leftTipViewBg.setColor(color);
            // Radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so only the left corners are rounded by dp4.
            leftTipViewBg.setCornerRadii(new float[]{dp4,dp4,0,0,0,0,dp4,dp4});
        }
        return leftTipViewBg;
    }

    /**
     * Unlike the select path, this does not change the strip or tip image visibility;
     * showSleepStyle hides both after calling it.
     */
    public void setSleepStyle(BaseCell cell, CarouselBannnerMO itemData) {
        this.cell = cell;
        this.itemData = itemData;
        String btnSleepImgUrl = itemData.getBtnSleepImgUrl();
        if (TextUtils.isEmpty(btnSleepImgUrl)) {
            bgImageView.setVisibility(GONE);
            textView.setVisibility(View.VISIBLE);
            setTextStyle(itemData);
            String btnSleepTextColor = itemData.getBtnSleepTextColor();
            try {
                textView.setTextColor(Color.parseColor(btnSleepTextColor));
            }catch (Exception e){
                // A failed parse falls back to semi-transparent white.
                textView.setTextColor(Color.parseColor("#99ffffff"));
            }

            if (sleepBgDrawable==null){
                String btnSleepBgColor = itemData.getBtnSleepBgColor();
                sleepBgDrawable = getSelectBg(btnSleepBgColor, btnSleepBgColor);
            }
            // setBackground exists only from API 16; older releases need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                textView.setBackground(sleepBgDrawable);
            }else {
                textView.setBackgroundDrawable(sleepBgDrawable);
            }
        } else {
            bgImageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            imageLoadV2Helper = getImageLoadV2Helper(cell);
            if (imageLoadV2Helper != null) {
                imageLoadV2Helper.disPlayImage(btnSleepImgUrl,width,height,bgImageView);
            }
        }
        isShowSelectStyle = false;
    }

    public boolean isShowSelectStyle() {
        return isShowSelectStyle;
    }

    private void setTextStyle(CarouselBannnerMO itemData) {
        String btnTitle = itemData.getBtnTitle();
        if (!TextUtils.isEmpty(btnTitle)) {
            textView.setText(btnTitle);
        }
        // Defaults to 20 when the size is missing or not a whole number. The value is treated as
        // dp, converted with Style.dp2px, and applied in pixels. An empty title leaves the
        // previous text in place.
        int btnTxtSizeInt = 20;
        String btnTxtSize = itemData.getBtnTxtSize();
        try {
            if (!TextUtils.isEmpty(btnTxtSize)) {
                btnTxtSizeInt = Integer.valueOf(btnTxtSize);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.dp2px(btnTxtSizeInt));
    }

    /**
     * Callers store the result in imageLoadV2Helper, so the first non-null service found is reused
     * for every later cell.
     */
    private ImageLoadV2Helper getImageLoadV2Helper(BaseCell cell) {
        if (imageLoadV2Helper != null) {
            return imageLoadV2Helper;
        }
        if (cell != null && cell.serviceManager != null) {
            return cell.serviceManager.getService(ImageLoadV2Helper.class);
        }
        return null;
    }

    /**
     * Two colours make a left-to-right gradient with dp4 corners, and the same colour twice gives
     * a solid fill. On any parse failure it returns a GradientDrawable with no colours set.
     */
    private GradientDrawable getSelectBg(String btnSleepBgColor1, String btnSleepBgColor2) {
        try {
            int[] colorDatas = {Color.parseColor(btnSleepBgColor1), Color.parseColor(btnSleepBgColor2)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorDatas);
            gradientDrawable.setCornerRadius(dp4);
            return gradientDrawable;
        } catch (Exception e) {
            return new GradientDrawable();
        }
    }

    /**
     * Reapplies the sleep style and then also hides the strip and tip image. It does nothing until
     * a style setter has stored the cell and data.
     */
    public void showSleepStyle(){
        if (cell!=null&&itemData!=null){
            setSleepStyle(cell,itemData);
            selectTipImg.setVisibility(GONE);
            leftTipView.setVisibility(GONE);
        }
    }

    public void showSelectStyle(boolean isHasFocus){
        if (cell!=null&&itemData!=null){
            setSelectStyle(cell,itemData,isHasFocus);
        }
    }
}
