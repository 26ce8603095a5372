/*
 * A compound view that shows one check-in day as an icon and a caption. XML attributes supply the
 * initial caption and image, the inflated layout holds both child views, and setSignPoint switches
 * them to the signed look.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.yunos.tvtaobao.R;

/**
 * 签到积分
 */
public class PointDaysView extends ConstraintLayout {

    private String pointsDayTitle;
    private int pointsDayImage;

    private ImageView ivPointsDay;
    private TextView tvPointsDay;

    public PointDaysView(Context context) {
        super(context);
        // Attributes are read before initView because initView applies pointsDayTitle and
        // pointsDayImage to the freshly inflated views.
        initAttrs(context,null);
        initView(context);
    }

    public PointDaysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
        initView(context);
    }

    public PointDaysView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_layout_points_days,this);
        ivPointsDay = findViewById(R.id.iv_points_day);
        tvPointsDay = findViewById(R.id.tv_points_day);
        tvPointsDay.setText(pointsDayTitle);
        ivPointsDay.setImageResource(pointsDayImage);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, no attribute is set, so the title
        // reads null and the image id falls back to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PointDaysView);
        pointsDayTitle = typedArray.getString(R.styleable.PointDaysView_mtbPonitDaysTitle);
        pointsDayImage = typedArray.getResourceId(R.styleable.PointDaysView_mtbPonitDaysImage,0);
        // The TypedArray is recycled once both values are copied into fields, and it is not read
        // afterwards.
        typedArray.recycle();
    }

    /**
     * 签到
     */
    public void setSignPoint(String points){
        // Replaces the caption, colour and image taken from the attributes with the signed text,
        // the color_f9851f colour and the signed drawable.
        tvPointsDay.setTextColor(getResources().getColor(R.color.color_f9851f));
        tvPointsDay.setText(getResources().getString(R.string.ytsdk_all_taobao_point_sign));
        ivPointsDay.setImageResource(R.drawable.ponits_signed);
    }
}
