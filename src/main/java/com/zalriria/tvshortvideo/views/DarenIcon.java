/*
 * A focusable TV widget that builds, in code, a round avatar image and a follow label separated by
 * a thin line, and lets the two halves be highlighted as separate sub-focus areas. focusLeft and
 * focusRight switch the highlight and record it in favTextHighLight. onFocusChanged picks a side
 * from the arrival direction and clears the highlight on focus loss. shrink collapses the widget
 * to a square showing only an enlarged avatar, optionally fading in a success mark through
 * postAnim. restore re-applies the layout params copied by backupLayoutParams at first layout and
 * brings the label back. setHeader loads the avatar and shrinks straight away when the header says
 * the user is already following.
 */
package com.zalriria.tvshortvideo.views;

import static com.yunos.voice.R.dimen.values_dp_2;
import static com.yunos.voice.R.dimen.values_dp_48;
import static com.yunos.voice.R.dimen.values_dp_60;
import static com.yunos.voice.R.dimen.values_dp_64;
import static com.yunos.voice.R.id.values_view_id_1;
import static com.yunos.voice.R.id.values_view_id_2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;

import rca.rc.zalriria.R;

public class DarenIcon extends ConstraintLayout {
    /**
     * Tag passed to TvBuyLog for every log line from this view.
     */
    private String TAG = "DarenIcon";


    /**
     * Rejects a downward focus request that carries no previous rect, so focus stays where it was;
     * every other request is handled normally.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if(direction == FOCUS_DOWN && previouslyFocusedRect == null)
        {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    private RoundImageView imageView;
    private TextView favText;
    private ImageView iconSuccess;
    /**
     * Copy of this view's ConstraintLayout params from the first layout. It stays null if the
     * parent's params are of another type, and restore then leaves the outer size alone.
     */
    private ViewGroup.LayoutParams savedLayoutParams;
    private View separator;
    /**
     * Background drawn behind the avatar only while the left (avatar) sub-area is highlighted.
     */
    private View imageViewDummyBg;

    public DarenIcon(Context context) {
        super(context);
        init();
    }

    public DarenIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DarenIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on every layout, but backupLayoutParams keeps only the first copy.
        backupLayoutParams();

    }

    /**
     * Children are stacked in the order they are added: dummy background, avatar, separator,
     * label, success icon, so the success icon draws on top of everything.
     */
    private void init() {

        setBackgroundResource(R.drawable.tvshortvideo_darenicon_bg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Draws the whole widget through a hardware layer with an anti-aliased paint.
        setLayerType(LAYER_TYPE_HARDWARE, paint);

        View view = new View(getContext());
        imageViewDummyBg = view;
        // Constraint ids of 0 mean the parent (ConstraintLayout PARENT_ID), so this background is
        // pinned to the left edge and centred vertically.
        LayoutParams layoutParams = new LayoutParams(getContext().getResources().getDimensionPixelSize(values_dp_60), getContext().getResources().getDimensionPixelSize(values_dp_64));
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.leftToLeft = 0;
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        addView(view, layoutParams);

        view.setBackgroundResource(R.drawable.tvshortvideo_favtextbg_left);
        view.setVisibility(GONE);

        RoundImageView imageView = new RoundImageView(getContext());
        this.imageView = imageView;
        imageView.setDrawWay(RoundImageView.DrawWay.normal);
        imageView.setRadius(getResources().getDimensionPixelSize(R.dimen.values_dp_24));

        LayoutParams imageviewParam = new LayoutParams(getContext().getResources().getDimensionPixelSize(values_dp_48), getContext().getResources().getDimensionPixelSize(values_dp_48));
        imageviewParam.leftToLeft = 0;
        imageviewParam.topToTop = 0;
        imageviewParam.bottomToBottom = 0;
        imageviewParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        imageviewParam.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        imageviewParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        addView(imageView, imageviewParam);

        View separator = new View(getContext());
        this.separator = separator;
        separator.setBackgroundColor(0xffffffff);
        // Given an id so the label can anchor to it; being constrained left and right to the
        // parent, the separator sits on the horizontal centre line.
        separator.setId(values_view_id_2);
        separator.setAlpha(0.2f);
        ConstraintLayout.LayoutParams layoutParamsSeparate = new ConstraintLayout.LayoutParams(getResources().getDimensionPixelSize(values_dp_2), getResources().getDimensionPixelSize(values_dp_48));
        layoutParamsSeparate.leftToLeft = 0;
        layoutParamsSeparate.topToTop = 0;
        layoutParamsSeparate.rightToRight = 0;
        layoutParamsSeparate.bottomToBottom = 0;
        addView(separator, layoutParamsSeparate);

        TextView favText = new TextView(getContext());
        this.favText = favText;
        favText.setText("关注");
        favText.setId(values_view_id_1);
        favText.setTextColor(0xffffffff);
        favText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
        favText.setGravity(Gravity.CENTER);
        LayoutParams favParam = new LayoutParams(getContext().getResources().getDimensionPixelSize(values_dp_64), getContext().getResources().getDimensionPixelSize(values_dp_64));
        favParam.topToTop = 0;
        favParam.bottomToBottom = 0;
        // The label's left edge is aligned to the separator's left edge, so it fills the right
        // half starting at the centre line.
        favParam.leftToLeft = separator.getId();
        favParam.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        favParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        favParam.rightMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        addView(favText, favParam);

        // The label stays hidden until restore shows it.
        favText.setVisibility(GONE);


        ImageView iconSuccess = new ImageView(getContext());
        this.iconSuccess = iconSuccess;
        iconSuccess.setImageResource(R.drawable.tvshortvideo_icon_favsuccess);
        iconSuccess.setBackgroundResource(R.drawable.tvshortvideo_icon_success_bg);
        iconSuccess.setVisibility(GONE);
        // Constrained on all four sides, so the success icon is centred over the whole widget.
        LayoutParams successParam = new LayoutParams(getContext().getResources().getDimensionPixelSize(values_dp_64), getContext().getResources().getDimensionPixelSize(values_dp_64));
        successParam.topToTop = 0;
        successParam.bottomToBottom = 0;
        successParam.leftToLeft = 0;
        successParam.rightToRight = 0;
        successParam.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        successParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        successParam.rightMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        successParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        addView(iconSuccess, successParam);

        iconSuccess.setVisibility(GONE);


    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        TvBuyLog.i(TAG, "onFocusChanged:" + gainFocus + "   direction:" + direction);
        if(previouslyFocusedRect == null)
        {
            TvBuyLog.i(TAG, "onFocusChanged: previouslyFocusedRect null");

        }else{

            TvBuyLog.i(TAG, "onFocusChanged: previouslyFocusedRect:"+previouslyFocusedRect.toString());
        }

        // While the success fade is still running, focus changes leave the highlight untouched so
        // the animation is not disturbed.
        if (iconSuccess.getVisibility() == VISIBLE && iconSuccess.getAnimation() != null && !iconSuccess.getAnimation().hasEnded()) {
            return;
        }


        if(hasFocus())
        {
            if(favText.getVisibility() == VISIBLE)
            {
                // Moving left means focus arrived from the right-hand neighbour, so the label
                // (right half) is highlighted; arriving downward or rightward highlights the
                // avatar. Other directions keep the current highlight.
                if(direction == FOCUS_LEFT)
                {
                    focusRight();
                }
                if( direction == FOCUS_DOWN || direction == FOCUS_RIGHT)
                {
                    focusLeft();
                }
            }
        }else{
            // On focus loss, both halves lose their highlight and the separator, hidden while
            // focused, returns.
            if(favText.getVisibility() == VISIBLE){
                favText.setBackgroundColor(0x00000000);
                separator.setVisibility(VISIBLE);
            }

            if(imageViewDummyBg.getVisibility() == VISIBLE)
            {
                imageViewDummyBg.setVisibility(GONE);
            }
        }

    }


    public void setIconUrl(String imgUrl)
    {
        MImageLoader.getInstance().displayImage(getContext(), imgUrl, imageView);
    }
    public void setIconResource(int resInt)
    {
        imageView.setImageResource(resInt);
    }

    /**
     * Undoes shrink: it clears the selected state, stops and hides the success icon, and shows the
     * label again.
     */
    public void restore() {
        TvBuyLog.i(TAG, "restore:");
        setSelected(false);

        iconSuccess.clearAnimation();
        iconSuccess.setVisibility(GONE);



        if(savedLayoutParams != null)
        {

            // A fresh copy is applied because shrink edits the current params object in place;
            // handing over savedLayoutParams itself would let a later shrink overwrite the backup.
            setLayoutParams(new LayoutParams((LayoutParams) savedLayoutParams));
            // Puts the avatar back to the size, left anchoring and margins it was given in init.
            ConstraintLayout.LayoutParams imageviewParam = new ConstraintLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(values_dp_48), getContext().getResources().getDimensionPixelSize(values_dp_48));
            imageviewParam.leftToLeft = 0;
            imageviewParam.topToTop = 0;
            imageviewParam.bottomToBottom = 0;
            imageviewParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
            imageviewParam.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
            imageviewParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
            updateViewLayout(imageView, imageviewParam);
            imageView.setRadius(getResources().getDimensionPixelSize(R.dimen.values_dp_24));
            requestLayout();
        }
        favText.setVisibility(VISIBLE);
        if(hasFocus())
        {
            // When focused, the side recorded in favTextHighLight is re-applied. When not focused,
            // the highlight is dropped so the next focus starts fresh.
            if(favTextHighLight)
            {
                focusRight();
            }else{
                focusLeft();
            }
        }else{
            favText.setBackgroundColor(0x00000000);
            favTextHighLight = false;
        }
    }

    /**
     * Only the first call copies anything. The copy is made so later in-place edits by shrink do
     * not reach it.
     */
    private void backupLayoutParams() {
        if(savedLayoutParams != null)
        {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        if(layoutParams instanceof LayoutParams)
        {
            ConstraintLayout.LayoutParams ll = (LayoutParams) layoutParams;
            savedLayoutParams = new LayoutParams(ll);
        }

    }

    /**
     * Makes the widget square by setting its width to its height. For example, a measured height
     * of 72 px gives a width of 72 px, which is what isShrunk tests for.
     */
    public void shrink(boolean post) {

        // Before a layout (a header set while hidden), getHeight() is 0, so the height the
        // content asks for is measured instead.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        getWidth();
        int height = getHeight();
        if (height == 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = getMeasuredHeight();
        }
        layoutParams.width = height;

        // The cast holds because init added the avatar with ConstraintLayout params.
        ConstraintLayout.LayoutParams imageLayoutParams = (LayoutParams) imageView.getLayoutParams();
        imageLayoutParams.width = getResources().getDimensionPixelSize(values_dp_64);
        imageLayoutParams.height = imageLayoutParams.width;
        // Constraining all four sides centres the enlarged avatar in the square.
        imageLayoutParams.leftToLeft = 0;
        imageLayoutParams.topToTop = 0;
        imageLayoutParams.bottomToBottom = 0;
        imageLayoutParams.rightToRight = 0;
        imageLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        imageLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        imageLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        imageLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);

        favText.setVisibility(GONE);

        updateViewLayout(imageView, imageLayoutParams);
        imageView.setRadius(getResources().getDimensionPixelSize(R.dimen.values_dp_32));

        // Marked selected here and cleared by restore.
        setSelected(true);
        requestLayout();

        // The shrunk state has no sub-areas, so the avatar highlight is removed.
        imageViewDummyBg.setVisibility(GONE);

        if(post)
        {
            postAnim();
        }
    }

    /**
     * Shows the success icon fully opaque for the 1000 ms start offset, then fades it out over 500
     * ms and hides it when the fade ends. A call made while a fade is still pending or running is
     * ignored.
     */
    public void postAnim() {
        if (iconSuccess.getAnimation() != null && !iconSuccess.getAnimation().hasEnded()) {
            return;
        }
        iconSuccess.setVisibility(VISIBLE);

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconSuccess.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setStartOffset(1000);
        iconSuccess.startAnimation(animation);
    }


    /**
     * Following is compared as the string "true". Any other value, null included, leaves the
     * current layout as it is rather than calling restore.
     */
    public void setHeader(DarenHeader darenHeader) {
        setIconUrl(darenHeader.getPicUrl());
        if("true".equals(darenHeader.getFollowing()))
        {
            // Passing false shrinks without playing the success animation.
            shrink(false);
        }
    }

    /**
     * Before the first layout both sizes are 0, so this also returns true then.
     */
    public boolean isShrunk()
    {
        return getWidth() ==  getHeight();
    }
    /**
     * Records whether the label half, rather than the avatar half, is the highlighted sub-area.
     */
    boolean favTextHighLight = false; //默认不高亮

    /**
     * True when this view itself is focused, the label is showing and the avatar half is
     * highlighted, so a caller can move the highlight right instead of moving focus away.
     */
    public boolean shouldSwitch2subFocusRight() {
        return isFocused() && favText.getVisibility() == VISIBLE && !favTextHighLight;
    }

    public void focusLeft() {
        imageViewDummyBg.setVisibility(VISIBLE);
        favText.setBackgroundColor(0x00000000);
        favTextHighLight = false;
        // INVISIBLE rather than GONE keeps the separator's size in the layout, so the label
        // anchored to it does not move.
        separator.setVisibility(INVISIBLE);
    }

    /**
     * True when the label half is highlighted, so a caller can move the highlight back to the
     * avatar instead of moving focus away.
     */
    public boolean shouldSwitch2subFocusLeft() {
        return isFocused() && favText.getVisibility() == VISIBLE && favTextHighLight;
    }

    public void focusRight() {
        imageViewDummyBg.setVisibility(GONE);
        favText.setBackgroundResource(R.drawable.tvshortvideo_favtextbg);
        favTextHighLight = true;
        separator.setVisibility(INVISIBLE);
    }
}
