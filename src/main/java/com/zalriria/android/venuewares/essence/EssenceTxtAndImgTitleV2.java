/*
 * Holds a title row with a rounded left image, title, subtitle, right image and title container,
 * all from an inflated layout. The constructor only sets drawing and focus flags. Every view field
 * and getter stays null until initialize is called with a LayoutInflater. The row is not
 * focusable, blocks focus for descendants, and filters focusable-view notifications through
 * VMUtil.isBinA.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venuewares.VMUtil;
import com.yunos.voice.R;

public class EssenceTxtAndImgTitleV2 extends LinearLayout {


    private RoundImageView itemPicLeft;//左边图片
    private TextView itemTitle;//标题
    private TextView itemSubtitle;//下标题
    private ImageView itemPicRight;//右边图片
    private LinearLayout llTitle;//标题容器

    public EssenceTxtAndImgTitleV2(Context context) {
        this(context,null);
    }

    public EssenceTxtAndImgTitleV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public EssenceTxtAndImgTitleV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setFocusable(false);
        // Descendants never take focus, including views added later by initialize.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    protected   boolean delayInit(){
        return false;
    }

    protected void initialize(LayoutInflater inflater) {
        // llTitle is set only by initView, so once a layout holding ll_title is added, later calls
        // do nothing.
        if (llTitle== null) {
            addView(inflateContent(inflater));
            initView();
        }
    }

    protected View inflateContent(LayoutInflater inflater) {
        // Inflated without attaching, so initialize adds it itself; this still supplies matching
        // layout params.
        return inflater.inflate(R.layout.venuewares_title_card, this, false);
    }


    private void initView() {
        // Must run after addView, since findViewById only searches views already under this row.
        itemPicLeft = (RoundImageView) findViewById(R.id.item_pic_left);
        itemTitle = (TextView) findViewById(R.id.item_title);
        itemSubtitle = (TextView) findViewById(R.id.item_subtitle);
        itemPicRight = (ImageView) findViewById(R.id.item_pic_right);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);

    }

    @Override
    public void focusableViewAvailable(View v) {
        boolean insideThis = VMUtil.isBinA(this, v);
        // When VMUtil.isBinA(this, v) is true and v is not this row, the notification stops here
        // instead of reaching the parent.
        if (insideThis && v != this) {
            return;
        }
        super.focusableViewAvailable(v);
    }

    public RoundImageView getItemPicLeft() {
        return itemPicLeft;
    }

    public TextView getItemTitle() {
        return itemTitle;
    }

    public TextView getItemSubtitle() {
        return itemSubtitle;
    }

    public ImageView getItemPicRight() {
        return itemPicRight;
    }

    public LinearLayout getLlTitle() {
        return llTitle;
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

}
