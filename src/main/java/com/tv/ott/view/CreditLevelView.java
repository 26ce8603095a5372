/*
 * Draws a credit rating as a row of repeated icons. A numeric level string picks one of four icon
 * kinds in bands of five, and the position within the band sets how many copies are added.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class CreditLevelView extends LinearLayout {

    private enum CreditLevel {
        Level1(R.drawable.heart), Level2(R.drawable.diamond), Level3(R.drawable.crown), Level4(R.drawable.gold_crown);

        private int resId;

        CreditLevel(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    private final int LEVEL_1 = 0;
    private final int LEVEL_2 = 1;
    private final int LEVEL_3 = 2;
    private final int LEVEL_4 = 3;

    private String mCreditLevel; // 1~20 心，钻，皇冠，黄金皇冠

    private CreditLevel creditLevel;

    public CreditLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public CreditLevelView(Context context) {
        this(context, null);
    }

    public void setCreditLevel(String value) {
        mCreditLevel = value;
        if (mCreditLevel != null) {
            // Integer division maps 1–5 to band 0, 6–10 to 1, 11–15 to 2 and 16–20 to 3, and the
            // count is the position inside the band, 1 to 5. Example: "7" gives band (7-1)/5 = 1,
            // the diamond, and count 7 - 5 = 2.
            int level = (Integer.valueOf(mCreditLevel) - 1) / 5;
            int count = Integer.valueOf(mCreditLevel) - level * 5;
            switch (level) {
                case LEVEL_1:
                    creditLevel = CreditLevel.Level1;
                    break;
                case LEVEL_2:
                    creditLevel = CreditLevel.Level2;
                    break;
                case LEVEL_3:
                    creditLevel = CreditLevel.Level3;
                    break;
                case LEVEL_4:
                    creditLevel = CreditLevel.Level4;
                    break;
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, Tools.converToCompatiblePx(getContext(), 1), 0);
            // Icons are inserted at indexes 0 to count-1, ahead of any children already present.
            // All of them share one LayoutParams with a 1-unit right margin.
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(params);
                imageView.setImageResource(creditLevel.getResId());
                this.addView(imageView, i);
            }
        }
    }

}
