/*
 * Renders one item of the home navigation bar. onInflateFinish must run first: it finds the item's
 * child views and gives the row full width and a 52dp height. Each later method returns early when
 * the views it checks are missing. An item shows either text, through loadText, or one image,
 * through loadImage; each hides what the other shows. The render methods then restyle the item for
 * a status code, changing alpha, boldness, background and prefix icon, with status 2 getting the
 * focus background.
 */
package com.zalriria.android.tvvideofun.home.dynamic.comp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.nav.item.TVBaseNavItemView;
import com.zalriria.android.tvvideokit.nav.model.TVNavItemModel;
import com.zalriria.android.tvvideokit.nav.protocol.TVNavRenderStrategy;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

/**
 * 首页导航栏渲染策略
 */
public class TVHomeNavStrategy implements TVNavRenderStrategy {
    /**
     * These views are found in onInflateFinish and stay null until it runs.
     */
    private View vBackground;
    private ViewGroup clTvNav;
    private TVImageView imgNavBackgroundTag;
    private TVImageView imgNavPrefixIcon;

    private TVTextView tvNav;
    private TVImageView imgNav;

    @Override
    public int itemLayoutId() {
        return R.layout.tvvideofun_view_nav_item_vertical;
    }

    @Override
    public void onInflateFinish(View view) {
        vBackground = view.findViewById(R.id.vBackground);
        clTvNav = view.findViewById(R.id.clTvNav);
        imgNavBackgroundTag = view.findViewById(R.id.imgNavBackgroundTag);
        imgNavPrefixIcon = view.findViewById(R.id.imgNavPrefixIcon);
        tvNav = view.findViewById(R.id.tvNav);
        imgNav = view.findViewById(R.id.imgNav);
        // The row height is fixed here and replaces whatever layout params the inflated item had.
        LinearLayout.LayoutParams lpClTvNav = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_52));
        view.setLayoutParams(lpClTvNav);
    }

    @Override
    public void processButtonParam(TVBaseNavItemView navItemView, LinearLayout.LayoutParams params) {
    }

    @Override
    public void loadText(Context context, TVNavItemModel model) {
        if (imgNav == null || clTvNav == null || tvNav == null) {
            return;
        }
        imgNav.setVisibility(View.GONE);
        this.clTvNav.setVisibility(View.VISIBLE);
        //文字处理
        tvNav.setText(getNavText(model.getTitle()));
        // The normal text color is used at load time; renderText later switches to the color for
        // the current status.
        tvNav.setTextColor(ViewsUtil.parseColor(model.getNormalTxtColor()));
        //背景处理
        if (!TextUtils.isEmpty(model.getSuffixLogo()) && model.isShowSuffixLogo()){
            imgNavBackgroundTag.setVisibility(View.VISIBLE);
            TVImage.show(TVImage.Builder.withString(context, model.getSuffixLogo()), imgNavBackgroundTag);
        }else {
            imgNavBackgroundTag.setVisibility(View.GONE);
        }

    }

    @Override
    public void loadImage(Context context, TVNavItemModel model) {
        if (imgNav == null || clTvNav == null){
            return;
        }
        imgNav.setVisibility(View.VISIBLE);
        clTvNav.setVisibility(View.GONE);
        TVImage.show(TVImage.Builder.withString(context, model.getNormalLogo()), imgNav);
    }

    @Override
    public Drawable getNormalBackground(TVNavItemModel model) {
        // With no normal background, renderBackground hides the background view for statuses 0, 1
        // and 3.
        return null;
    }

    @Override
    public Drawable getFocusBackground(TVNavItemModel model) {
        // A gradient from the model's focus start color to its end color, running from top-left to
        // bottom-right, with 8dp corner radii.
        return DrawableUtil.Builder.create()
                .setStartColor(model.getFocusStartBgColor())
                .setEndColor(model.getFocusEndBgColor())
                .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_8))
                .setOrientation(GradientDrawable.Orientation.TL_BR)
                .build();
    }

    @Override
    public void renderText(TVNavItemModel model, int status) {
        if (tvNav == null || clTvNav == null){
            return;
        }
         tvNav.setText(getNavText(model.getTitle()));
         // The text color is looked up by status in the model's color set.
         tvNav.setTextColor(ViewsUtil.parseColor(model.getTxtColor().getData(status)));
        //透明度处理
        if (status == 0) {
            // Status 0 is the dimmest at 25% opacity and status 1 is at 70%. Statuses 2 and 3 are
            // fully opaque, with fake bold text. Any other status keeps the earlier alpha and
            // boldness.
            clTvNav.setAlpha(0.25f);
            tvNav.getPaint().setFakeBoldText(false);
        } else if (status == 1) {
            clTvNav.setAlpha(0.7f);
            tvNav.getPaint().setFakeBoldText(false);
        } else if (status == 2 || status == 3) {
            clTvNav.setAlpha(1.0f);
            tvNav.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void renderImage(Context context, TVNavItemModel model, int status) {
        if (imgNav == null) {
            return;
        }
        // Uses the same alpha levels as renderText; the image URL is then chosen by status.
        if (status == 0) {
            imgNav.setAlpha(0.25f);
        } else if (status == 1) {
            imgNav.setAlpha(0.7f);
        } else if (status == 2 || status == 3) {
            imgNav.setAlpha(1.0f);
        }
        TVImage.show(TVImage.Builder.withString(context, model.getLogo().getData(status)), imgNav);
    }

    @Override
    public void renderBackground(Drawable normalBackground, Drawable selectedBackground, int status) {
        if (vBackground == null) {
            return;
        }
        // Statuses 0, 1 and 3 share one rule: show the normal background if there is one, else
        // hide the view. Unknown statuses change nothing.
        switch (status) {
            case 0: {
                if (normalBackground != null) {
                    vBackground.setBackground(normalBackground);
                    vBackground.setVisibility(View.VISIBLE);
                } else {
                    vBackground.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                if (normalBackground != null) {
                    vBackground.setBackground(normalBackground);
                    vBackground.setVisibility(View.VISIBLE);
                } else {
                    vBackground.setVisibility(View.GONE);
                }
                break;
            }
            // 获焦
            case 2: {
                // The selected background is set without a null check, so a null drawable clears
                // the background while the view stays visible.
                vBackground.setBackground(selectedBackground);
                vBackground.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                if (normalBackground != null) {
                    vBackground.setBackground(normalBackground);
                    vBackground.setVisibility(View.VISIBLE);
                } else {
                    vBackground.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void renderLogo(Context context, TVNavItemModel model, int status) {
      if(imgNavPrefixIcon == null) {
          return;
      }
      // When focused with no focus prefix logo, the icon keeps its current visibility and image;
      // only the unfocused branch hides it.
      if(status == 2) {
          if(TVUtils.isNotEmpty(model.getFocusPrefixLogo())) {
              imgNavPrefixIcon.setVisibility(View.VISIBLE);
              TVImage.show(TVImage.Builder.withString(context, model.getFocusPrefixLogo()), imgNavPrefixIcon);
          }
      } else {
          if(TVUtils.isNotEmpty(model.getPrefixLogo())) {
              imgNavPrefixIcon.setVisibility(View.VISIBLE);
              TVImage.show(TVImage.Builder.withString(context, model.getPrefixLogo()), imgNavPrefixIcon);
          } else {
              imgNavPrefixIcon.setVisibility(View.GONE);
          }
      }
    }

    private String getNavText(String title) {
        // A null or empty title becomes an empty string, and longer titles are cut to their first
        // four chars; a six-char title, for example, keeps its first four.
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title.length() > 4 ? title.substring(0, 4) : title;
    }
}
