/*
 * Renders a title row from tangram cell parameters: an optional background image, a left icon of
 * configurable size, a main title with either a styled subtitle or HTML, a tail image, and a
 * corner tag drawn on a gradient background. applyStyle stores the scale factor and inflates the
 * content through a scale-aware inflater, and every later size calculation multiplies by that
 * factor. cellInited stores the cell and applies its style padding. While postBindView runs,
 * hookLayout is false, so the many setter-triggered layout requests are dropped and a single
 * request is issued once all views are updated.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.uitl.CustomTagHandler;
import com.zalriria.android.venuewares.essence.EssenceTxtAndImgTitleV2;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;
import com.yunos.voice.R;

public class TitleRowV2Cell extends EssenceTxtAndImgTitleV2 implements ITangramViewLifeCycle, IStyleable {

    /**
     * Style support passed to applyStyle, which falls back to DefaultStyleCompat when it is null.
     */
    private IStyleSupport styleSupport;
    /**
     * Scale factor from applyStyle, 1.0 until then, that multiplies every dp-derived size in this
     * class.
     */
    private double styleScale = 1.0;
    /**
     * When false, requestLayout is ignored, and postBindView turns it off for its whole duration.
     */
    private boolean hookLayout = true;
    /**
     * Saved by cellInited, while postBindView works from its own cell parameter, which hides this
     * field.
     */
    private BaseCell cell;
    public TitleRowV2Cell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        if(cell != null && cell.style != null) {
            // The style's padding array is read as top, right, bottom, left (indices 0 to 3) and
            // reordered into setPadding's left, top, right, bottom.
            setPadding(cell.style.padding[3], cell.style.padding[0], cell.style.padding[1],  cell.style.padding[2]);
        }
    }

    @Override
    public void requestLayout() {
        if(hookLayout) {    //绑定数据期间屏蔽布局请求
            super.requestLayout();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public void postBindView(final BaseCell cell) {
        if (cell != null) {
            // Must be turned back on at the end of this method, or later layout requests would be
            // dropped.
            hookLayout = false;
            final JSONObject action = cell.optJsonObjectParam("action");
            final String clickUri = cell.optStringParam("clickUri");
            // Gravity from the cell style wins, and the "gravity" parameter is consulted only when
            // the style gives none.
            String gravity = cell.style != null ? cell.style.gravity : null;
            if (TextUtils.isEmpty(gravity)) {
                gravity = cell.optStringParam("gravity");
            }

            if ("center".equals(gravity)) {
                setGravity(Gravity.CENTER);
            } else if ("right".equals(gravity)) {
                setGravity(Gravity.RIGHT);
            } else {
                setGravity(Gravity.LEFT);
            }

            // With a positive style height, the title container fills the row's height, and
            // otherwise it gets a fixed height from resources.
            if(cell.style != null && (cell.style == null || cell.style.height > 0)) {
                LinearLayout.LayoutParams chileViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.MATCH_PARENT);
                getLlTitle().setLayoutParams(chileViewParams);
            }else {
                //未设置高度时，使用56作为标题高度
                int height = ViewsUtil.getDimen(R.dimen.values_dp_56, styleScale);
                LinearLayout.LayoutParams chileViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  height);
                getLlTitle().setLayoutParams(chileViewParams);
            }
            String bgImg = cell.optStringParam("bgImg");
            String iconImg = cell.optStringParam("icon");
            String iconHeight = cell.optStringParam("iconHeight");
            String iconWidth = cell.optStringParam("iconWidth");

            String titleTxt = cell.optStringParam("titleTxt");
            boolean isBold = cell.optBoolParam("bold");
            String subTitleTxt = cell.optStringParam("subTitleTxt");
            String subTxtColor = cell.optStringParam("subTxtColor");
            // Zero, also when the parameter is missing or unreadable, means no size span is
            // applied to the subtitle.
            double subTxtSize = 0;
            try {
                subTxtSize = cell.optDoubleParam("subTxtSize");
            } catch (Exception e) {
            }


            String txtColor = cell.optStringParam("txtColor");
            double txtSize = 0;
            try {
                txtSize = cell.optDoubleParam("txtSize");
            } catch (Exception e) {
            }
            String titleTailImg = cell.optStringParam("titleTailImg");
            String titleTailTxt = cell.optStringParam("titleTailTxt");
            String subTitleBgStartColor = cell.optStringParam("subTitleBgStartColor");
            String subTitleBgEndColor = cell.optStringParam("subTitleBgEndColor");
            String subTitleBgRadius = cell.optStringParam("subTitleBgRadius");
            ImageLoadHelper helper = null;
            if (cell.serviceManager != null) {
                helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            }
            // The background is replaced only once the image loads. With no bgImg the background
            // is cleared, so a reused view does not keep a previous image.
            if(!TextUtils.isEmpty(bgImg)) {
                if(helper != null){
                    ((ImageLoadV2Helper) helper).loadImage(bgImg, new ImageLoadV2Helper.SimpleLoadListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null && getResources() != null) {
                                // setBackground exists from API 16, and older releases use
                                // setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    setBackground(new BitmapDrawable(getResources(), loadedImage));
                                } else {
                                    setBackgroundDrawable( new BitmapDrawable(getResources(), loadedImage));
                                }
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, Bitmap failBmp) {

                        }

                    });
                }
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setBackground(null);
                } else {
                    setBackgroundDrawable(null);
                }
            }

            // Both dimensions must be present. They are read as dp, converted, then scaled: with
            // iconWidth "40" and a scale of 1.5, the width is 1.5 × dp2px(40).
            if (!TextUtils.isEmpty(iconWidth) && !TextUtils.isEmpty(iconHeight)) {
                int margin = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8, styleScale);
                int iconWidthNum = Integer.parseInt(iconWidth);
                int iconHeightNum = Integer.parseInt(iconHeight);
                LinearLayout.LayoutParams chileViewParams = new LinearLayout.LayoutParams(
                        (int)(styleScale*Style.dp2px(iconWidthNum)),
                        (int)(styleScale*Style.dp2px(iconHeightNum))
                );
                chileViewParams.gravity = Gravity.CENTER_VERTICAL;
                chileViewParams.setMargins(0, 0, margin, 0);
                getItemPicLeft().setLayoutParams(chileViewParams);
                // The radius uses integer half the width, so "40" and "41" both give 1.5 ×
                // dp2px(20) at a scale of 1.5, which rounds a square icon into a circle.
                getItemPicLeft().setRadius((float) (styleScale*Style.dp2px(iconWidthNum/2)));
                getItemPicLeft().setBackgroundColor(Color.WHITE);
            }

            // The old icon is cleared first, and the icon view is shown only after a new bitmap
            // arrives.
            getItemPicLeft().setImageBitmap(null);
            if (!TextUtils.isEmpty(iconImg)) {
                if (helper != null) {
                    helper.loadImage(iconImg, new ImageLoadHelper.LoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String reason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            getItemPicLeft().setVisibility(View.VISIBLE);
                            getItemPicLeft().setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            } else {
                getItemPicLeft().setVisibility(View.GONE);
            }
            getItemPicRight().setImageBitmap(null);
            if (!TextUtils.isEmpty(titleTailImg)) {
                // Casts the view's existing params, so the tail image must sit directly in a
                // LinearLayout. The left margin is zero when there is no title text, so the image
                // is not offset from an empty label.
                LinearLayout.LayoutParams chileViewParams = (LinearLayout.LayoutParams) getItemPicRight().getLayoutParams();
                if(TextUtils.isEmpty(titleTxt)){
                    chileViewParams.leftMargin = 0;
                    getItemPicRight().setLayoutParams(chileViewParams);
                }else{
                    chileViewParams.leftMargin = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8, styleScale);
                    getItemPicRight().setLayoutParams(chileViewParams);
                }
                if (helper != null) {
                    helper.loadImage(titleTailImg, new ImageLoadHelper.LoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String reason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            getItemPicRight().setVisibility(View.VISIBLE);
                            getItemPicRight().setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            } else {
                getItemPicRight().setVisibility(View.GONE);
            }
            if (txtSize > 0) {
                // Text size is converted from dp and multiplied by styleScale, and the PX unit
                // keeps TextView from scaling it again.
                getItemTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (styleScale*Style.dp2px(txtSize)));
            }
            if (!TextUtils.isEmpty(txtColor)) {
                try {
                    // An unparseable colour is ignored and the previous colour stays.
                    getItemTitle().setTextColor(Color.parseColor(txtColor));
                } catch (Exception e) {
                }
            }

            // Bold is switched on or off here to match the cell data.
            getItemTitle().getPaint().setFakeBoldText(isBold);

            // There are three cases: no title clears the text; a title with a subtitle builds
            // spans as plain text with no HTML parsing; a title alone is parsed as HTML.
            if (TextUtils.isEmpty(titleTxt)) {
                getItemTitle().setText("");
            } else if(!TextUtils.isEmpty(subTitleTxt)){
                //主标题+副标题
                String finalTxt = titleTxt+subTitleTxt;
                // Worked example: title "News" and subtitle "Today" give "NewsToday", start 4 and
                // end 9, so the spans cover only "Today".
                SpannableString spanString = new SpannableString(finalTxt);
                int start = titleTxt.length();
                int end = titleTxt.length() + subTitleTxt.length();
                if(subTxtSize > 0) {
                    // AbsoluteSizeSpan takes pixels here, so the dp size is converted and scaled
                    // like the main title.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int)(styleScale* Style.dp2px(subTxtSize)));
                    spanString.setSpan(sizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if(!TextUtils.isEmpty(subTxtColor)) {
                    try {
                        // A bad subtitle colour skips only the colour span, and any size span is
                        // kept.
                        int color = Color.parseColor(subTxtColor);
                        spanString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                    }
                }

                getItemTitle().setText(spanString);
            }else {
                // CustomTagHandler handles the tags that Html.fromHtml does not support itself.
                getItemTitle().setText(Html.fromHtml(titleTxt, null, new CustomTagHandler(getContext(), null)));
            }

            //角标处理
            if(!TextUtils.isEmpty(titleTailTxt)) {
                // The corner tag text is also parsed as HTML with the same tag handler.
                getItemSubtitle().setText(Html.fromHtml(titleTailTxt, null, new CustomTagHandler(getContext(), null)));
                getItemSubtitle().setVisibility(View.VISIBLE);

                Drawable bg = null;
                // The default radius comes from a dimension resource, and a numeric
                // "subTitleBgRadius" replaces it after conversion through dpTpx1920.
                int defaultRaduis = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12);
                int dynamicRadius = defaultRaduis;
                if(TVUtils.isNotEmpty(subTitleBgRadius)) {
                    dynamicRadius = ViewsUtil.dpTpx1920(Integer.parseInt(subTitleBgRadius));
                }
                // The last pair in the eight-value radii array is zero, so one corner of the tag
                // stays square while the other three use the radius.
                DrawableUtil.Builder bgBuilder = DrawableUtil.Builder.create()
                        .setStartColor(subTitleBgStartColor)
                        .setEndColor(subTitleBgEndColor)
                        .setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                        .setRadiiArray(new float[]{dynamicRadius,dynamicRadius, dynamicRadius, dynamicRadius, dynamicRadius, dynamicRadius, 0, 0});
                bg = bgBuilder.build();

                // Uses the same API-level split as the background image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getItemSubtitle().setBackground(bg);
                } else {
                    getItemSubtitle().setBackgroundDrawable(bg);
                }

            }else {
                // Hidden when there is no tag text, so a reused view drops its previous tag.
                getItemSubtitle().setVisibility(View.GONE);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this bind's clickUri, action and cell.
                    VenueProtocolUtil.handlerClick(getContext(), clickUri, action, TitleRowV2Cell.this, cell);
                }
            });
            // Layout requests are re-enabled and one layout is requested for all the changes made
            // above.
            hookLayout = true;
            requestLayout();
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void applyStyle(IStyleSupport styleSupport, double styleScale) {
        this.styleSupport = styleSupport;
        // Stored before initialize because getInflater and inflateContent both read styleScale.
        this.styleScale = styleScale;
        // delayInit returns true, and initialize is called here instead, so the content is
        // inflated with the scaled inflater.
        initialize(getInflater());
        if (styleSupport != null) {
            // Without a style support, DefaultStyleCompat applies the style.
            styleSupport.applySupportStyle(this, styleSupport, styleScale);
        } else {
            new DefaultStyleCompat().applySupportStyle(this, styleSupport, styleScale);
        }
    }

    private LayoutInflater getInflater() {
        LayoutInflater inflaterToUse = LayoutInflater.from(getContext());
        // The inflater is wrapped only when a real scale is set: with 1.5, the clone inflates
        // through a ScaleContextWrapper set to 1.5.
        if (this.styleScale != 1.0) {
            ScaleContextWrapper contextWrapper = new ScaleContextWrapper(getContext());
            contextWrapper.setScale(this.styleScale);
            inflaterToUse = inflaterToUse.cloneInContext(contextWrapper);
        }
        return inflaterToUse;
    }

    @Override
    protected View inflateContent(LayoutInflater inflater) {
        View view =super.inflateContent(inflater);
        if(view!=null){
            // Scales the inflated view tree's dimensions by styleScale, and a null view is
            // returned unchanged.
            ScaleUtils.processDimensions(view, styleScale);
        }
        return view;
    }

    @Override
    protected boolean delayInit() {
        // Returning true hands the timing of initialization to applyStyle, which calls initialize
        // itself.
        return true;
    }

}
