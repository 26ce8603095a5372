/*
 * Shows a popup with up to two blocks of tip text. `initView` sets the animation style and finds
 * both text views. `showData` then fills them from a `TipsBean`, hiding either view whose text is
 * empty. `showData` reads the inherited `bean` field, not its parameter, so content comes from the
 * bean held by the base class.
 */
package com.zalriria.tvvideofun.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.component.base.BaseTvPopupWindow;

import java.util.List;

/**
 * 纯show tips
 */
public class TvTipsPopup extends BaseTvPopupWindow {
    private TextView tvTips3;
    private TextView tvTips2;
    private TipsBean popupBean;

    public TvTipsPopup(Context context, Object bean) {
        super(context, bean);
    }

    public TvTipsPopup(View contentView) {
        super(contentView);
    }

    public TvTipsPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public TvTipsPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }


    @Override
    protected void showData(Object bean) {
        // For a bean of another type both views keep their previous visibility and text.
        if (this.bean instanceof TipsBean) {
            popupBean = (TipsBean) this.bean;
            String tips3 = popupBean.getTips3();
            if (TextUtils.isEmpty(tips3)) {
                tvTips3.setVisibility(View.GONE);
            } else {
                tvTips3.setVisibility(View.VISIBLE);
                tvTips3.setText(tips3);
            }
            String tips2 = popupBean.getTips2();
            if (TextUtils.isEmpty(tips2)) {
                tvTips2.setVisibility(View.GONE);
            } else {
                tvTips2.setVisibility(View.VISIBLE);
                tvTips2.setText(tips2);
            }
        }
    }

    @Override
    protected void initView() {
        // The animation style is set together with the view lookup, before the popup is first
        // shown with data.
        setAnimationStyle(R.style.VideoFunPopup);
        tvTips3 = (TextView) contentView.findViewById(R.id.tvvideofun_id_tv_tips3);
        tvTips2 = (TextView) contentView.findViewById(R.id.tvvideofun_id_tv_tips2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_pop_tips_toast;
    }


    public static class TipsBean {
        private String tips3;
        private String tips2;

        public String getTips3() {
            return tips3;
        }

        public TipsBean setTips3(String tips3) {
            this.tips3 = tips3;
            return this;
        }

        public String getTips2() {
            return tips2;
        }

        public TipsBean setTips2(String tips2) {
            this.tips2 = tips2;
            return this;
        }

        /**
         * The first entry becomes `tips3`; every later entry is appended to `tips2` followed by a
         * newline. ["a","b","c"] gives `tips3` "a" and `tips2` "b\nc\n". A one-entry list gives
         * `tips2` "", which `showData` hides. A null or empty list leaves both fields unchanged.
         */
        public TipsBean setTipList(List<String> tipList) {
            if (tipList != null && tipList.size() > 0) {
                int size = tipList.size();
                StringBuilder tips2Builder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        tips3 = tipList.get(i);
                    } else {
                        tips2Builder.append(tipList.get(i)).append("\n");
                    }
                }
                tips2 = tips2Builder.toString();
            }
            return this;
        }
    }
}
