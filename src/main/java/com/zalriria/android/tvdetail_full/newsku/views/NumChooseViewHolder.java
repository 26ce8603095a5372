/*
 * Builds a purchase-quantity row for a SKU panel from an inflated layout, and lets a D-pad user
 * step the count by unitBuy, between unitBuy and a ceiling derived from limit and quantity. The
 * setters store the limit, stock, step and optional stock text. initValues then writes the count
 * and a hint line from them, so it must run after the setters. Focus listeners on the container
 * and on the two buttons switch the row between an expanded look (buttons and hint shown, checkbox
 * hidden) and a collapsed look, and report focus to the NewSkuViewHolder given through
 * setViewHolder. Right or Down on the add button hands focus to that holder's confirm button.
 */
package com.zalriria.android.tvdetail_full.newsku.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvdetail_full.newsku.NewSkuViewHolder;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.ui3.widget.UI3Toast;

import rca.rc.zalriria.R;

public class NumChooseViewHolder {
    private NewSkuViewHolder viewHolder;
    private View root;
    private ConstraintLayout container;
    private TextView title;
    private TextView numText;
    private TextView numHint;
    private ImageView btnAdd;
    private ImageView btnReduce;
    private ImageView checkBox;

    private Drawable focusDrawable;
    private Drawable unFocusDrawable;
    /**
     * A value of -1 means the field has not been set yet. limit only counts as a cap when it is
     * positive, while quantity is used as-is.
     */
    private int initVal = -1;
    private int limit = -1;
    private int quantity = -1;
    /**
     * Step size for both buttons, and also the smallest count the reduce button allows.
     */
    private int unitBuy = 1;
    /**
     * Current count shown in numText. Only the button handlers and the setters change it.
     */
    private int buyNum = 1;
    private String quantityText = null;

    public NumChooseViewHolder(Context context) {
        // 加载sku数量布局
        root = LayoutInflater.from(context).inflate(R.layout.tvdetail_full_skunum, null);
        container = root.findViewById(R.id.container);
        title = root.findViewById(R.id.title);
        numText = root.findViewById(R.id.num);
        numHint = root.findViewById(R.id.num_hint);
        // The row starts hovered and activated before any focus arrives, so it first draws in that
        // state.
        container.setHovered(true);
        container.setActivated(true);
        btnAdd = root.findViewById(R.id.add);
        btnReduce = root.findViewById(R.id.reduce);
        checkBox = root.findViewById(R.id.checkbox);
        int focusRadius = context.getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        // The add and reduce buttons share these two backgrounds and swap between them on focus.
        // Both use the same corner radius, and the unfocused one also adds that radius as padding.
        focusDrawable = DrawableUtil.Builder.create().setStartColor(0xFFFB950F).setEndColor(0xFFFA680B).setRadii(focusRadius).build();
        unFocusDrawable = DrawableUtil.Builder.create().setStartColor(0x4C506777).setEndColor(0x4C506777).setPadding(focusRadius, focusRadius, focusRadius, focusRadius).setRadii(focusRadius).build();
        btnAdd.setBackgroundDrawable(unFocusDrawable);
        btnReduce.setBackgroundDrawable(unFocusDrawable);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ceiling is the smaller of limit and quantity when limit is positive,
                // otherwise quantity alone. Example: limit 5 and quantity 3 give 3; with buyNum 2
                // and unitBuy 2, the next step would reach 4, which is above 3, so a toast shows
                // and the count stays 2.
                int maxBuyNum = 0;
                if (limit > 0) {
                    maxBuyNum = limit > quantity ? quantity : limit;
                } else {
                    maxBuyNum = quantity;
                }
                if (buyNum + unitBuy > maxBuyNum) {
                    UI3Toast.makeToast(root.getContext(), "超出限购数\n或商品库存上限").show(true);
                }
                // When a whole unitBuy step would pass the ceiling the count stays put; otherwise
                // it grows by that step.
                int value = buyNum + unitBuy > maxBuyNum ? buyNum : buyNum + unitBuy;
                buyNum = value;
                numText.setText(String.valueOf(buyNum));
            }
        });

        btnAdd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is inspected. Right and Down are consumed even when no holder is
                // set, so the default focus search never moves focus out of the add button in
                // those directions.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (viewHolder != null) {
                            viewHolder.focusConfirmButton();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        btnReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floor is unitBuy. With buyNum 4 and unitBuy 2 the count drops to 2; pressing
                // again at 2 shows a toast and leaves it at 2.
                if (buyNum <= unitBuy) {
                    UI3Toast.makeToast(root.getContext(), "低于最少购买件数").show();
                }
                int value = buyNum > unitBuy ? buyNum - unitBuy : buyNum;
                buyNum = value;
                numText.setText(String.valueOf(buyNum));
            }
        });

        // When the container itself takes focus, it expands and then passes focus on to the add
        // button, so the buttons are what actually hold focus.
        container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    container.setHovered(true);
                    // 显示加减按钮
                    container.setSelected(true);
                    btnAdd.setVisibility(View.VISIBLE);
                    btnReduce.setVisibility(View.VISIBLE);
                    numHint.setVisibility(View.VISIBLE);
                    numText.setTextColor(0xffffffff);
                    numHint.setTextColor(0xffffffff);
                    checkBox.setVisibility(View.GONE);
                    if (viewHolder != null) {
                        viewHolder.onNumFocus(container);
                    }
                    title.setTextColor(hasFocus ? 0xffffffff : 0xffb6b8b9);
                    // The add button's own focus listener re-applies the same expanded state, so
                    // the row ends up looking identical.
                    btnAdd.requestFocus();
                }
            }
        });
        btnAdd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    container.setHovered(true);
                    // 显示加减按钮
                    container.setSelected(true);
                    btnAdd.setVisibility(View.VISIBLE);
                    btnReduce.setVisibility(View.VISIBLE);
                    numHint.setVisibility(View.VISIBLE);
                    numText.setTextColor(0xffffffff);
                    numHint.setTextColor(0xffffffff);
                    checkBox.setVisibility(View.GONE);
                    if (viewHolder != null) {
                        viewHolder.onNumFocus(container);
                    }
                    title.setTextColor(hasFocus ? 0xffffffff : 0xffb6b8b9);
                } else {
                    // The check is posted so it runs after focus has settled. Moving from add to
                    // reduce leaves focus inside the container, and hasFocus then counts the
                    // descendant, so the row does not collapse.
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!container.hasFocus()) {
                                btnAdd.setVisibility(View.INVISIBLE);
                                btnReduce.setVisibility(View.INVISIBLE);
                                numText.setTextColor(0xffff5500);
                                numHint.setTextColor(0xffb6b8b9);
                                // In the collapsed look the row stays selected but loses hover,
                                // and the checkbox takes the place of the buttons.
                                container.setSelected(true);
                                container.setHovered(false);
                                checkBox.setVisibility(View.VISIBLE);
                                title.setTextColor(0xffb6b8b9);
                            }
                        }
                    });
                }
                btnAdd.setBackgroundDrawable(hasFocus ? focusDrawable : unFocusDrawable);
            }
        });
        btnReduce.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    container.setHovered(true);
                    // 显示加减按钮
                    container.setSelected(true);
                    btnAdd.setVisibility(View.VISIBLE);
                    btnReduce.setVisibility(View.VISIBLE);
                    numHint.setVisibility(View.VISIBLE);
                    numText.setTextColor(0xffffffff);
                    numHint.setTextColor(0xffffffff);
                    if (viewHolder != null) {
                        viewHolder.onNumFocus(container);
                    }
                    title.setTextColor(hasFocus ? 0xffffffff : 0xffb6b8b9);
                } else {
                    // This is the same deferred collapse as for the add button, posted on the
                    // container instead of the root.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!container.hasFocus()) {
                                btnAdd.setVisibility(View.INVISIBLE);
                                btnReduce.setVisibility(View.INVISIBLE);
                                numText.setTextColor(0xffff5500);
                                numHint.setTextColor(0xffb6b8b9);
                                container.setSelected(true);
                                container.setHovered(false);
                                checkBox.setVisibility(View.VISIBLE);
                                title.setTextColor(0xffb6b8b9);
                            }
                        }
                    });
                }
                btnReduce.setBackgroundDrawable(hasFocus ? focusDrawable : unFocusDrawable);

            }
        });
    }

    public void setInitVal(int initVal) {
        this.initVal = initVal;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setUnitBuy(int unitBuy) {
        this.unitBuy = unitBuy;
        // Raising buyNum to the step here means the count never starts below the minimum.
        if(buyNum<unitBuy){
            buyNum = unitBuy;
        }
    }

    public void setQuantityText(String quantityText) {
        this.quantityText = quantityText;
    }

    public void initValues() {
        // 尝试重置buyNum为最小值
        if (unitBuy > 1) {
            // This runs only for steps above 1, where setNumber may have set a count below unitBuy
            // after setUnitBuy raised it.
            buyNum = buyNum >= unitBuy ? buyNum : unitBuy;
        }
        numText.setText(String.valueOf(buyNum));
        String quantityText = "";
        // If the custom text is null or empty, the label falls back to a status chosen by whether
        // quantity is positive.
        if (!TextUtils.isEmpty(this.quantityText)) {
            quantityText = this.quantityText;
        } else {
            quantityText = quantity > 0 ? "有货" : "无货";
        }
        // If the limit exceeds stock, the hint shows the stock count. Otherwise it shows the limit
        // when positive, or only the label. Examples: limit 10 and quantity 4 show stock 4; limit
        // 2 shows the limit of 2; limit -1 shows just the label.
        if (limit > quantity) {
            numHint.setText(String.format("库存%d件 %s", quantity, quantityText));
        } else {
            numHint.setText(limit > 0 ? String.format("限购%d件 %s", limit, quantityText) : quantityText);
        }
    }

    public void setViewHolder(NewSkuViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public int getNumber() {
        return buyNum;
    }

    public void setNumber(int buyNum) {
        // The value is stored without bounds checks or a redraw, so it appears on screen only
        // after initValues or a button press.
        this.buyNum = buyNum;
    }

    public View getRootView() {
        return root;
    }

    public ConstraintLayout getContainer() {
        return container;
    }

    public ImageView getCheckBox() {
        return checkBox;
    }

    /**
     * Unlike the focus handlers, this also toggles the hint's visibility and leaves the colors,
     * checkbox and container state unchanged.
     */
    public void showButtons() {
        btnAdd.setVisibility(View.VISIBLE);
        btnReduce.setVisibility(View.VISIBLE);
        numHint.setVisibility(View.VISIBLE);
    }

    public void hideButtons() {
        btnAdd.setVisibility(View.INVISIBLE);
        btnReduce.setVisibility(View.INVISIBLE);
        numHint.setVisibility(View.INVISIBLE);
    }

    public ImageView getBtnAdd() {
        return btnAdd;
    }

    public ImageView getBtnReduce() {
        return btnReduce;
    }
}
