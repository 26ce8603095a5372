/*
 * A focus list whose rows fade and slide in once, on the first global layout, each row starting 50
 * ms after the one above. The whole row and its anim_icon child get the fade from
 * animationPicture, its anim_content child also slides in from the right through animationContent,
 * and the end of row 0's text animation is reported to the OnAnimEndListener.
 */
package com.yunos.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.yunos.account.R;
import com.yunos.tv.dmode.app.widget.focus.FocusListView;

public class AnimListView extends FocusListView implements 
								ViewTreeObserver.OnGlobalLayoutListener{

	private OnAnimEndListener mListener;
	private boolean isInited=false;
	
	public AnimListView(Context context) {
		this(context, null);
	}

	public AnimListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public void setAnimEndListener(OnAnimEndListener listener) {
		mListener = listener;
	}
	
	@Override
    public void onGlobalLayout(){
		// isInited makes the entrance run once; later layouts, which fire often, leave the rows
		// alone.
		if(isInited)return;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			View imageView = view.findViewById(R.id.anim_icon);
			View textView = view.findViewById(R.id.anim_content);
			if(imageView!=null){
				imageView.startAnimation(animationPicture(i));
			}
			if(textView!=null){
				textView.startAnimation(animationContent(i));
			}
			view.startAnimation(animationPicture(i));
		}
		isInited=true;
	}

	public AnimationSet animationPicture(int positon) {
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setDuration(800);
		// Row 0 starts after 150 ms and row 2 after 250 ms; the fade inside waits a further 300
		// ms.
		animationSet.setStartOffset(positon*50+150);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1f);
		alphaAnimation.setStartOffset(300);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	public AnimationSet animationContent(int positon) {
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setDuration(800);
		animationSet.setStartOffset(positon*50+150);
		// Only row 0 gets the listener, so the end callback fires once per entrance, not once per
		// row.
		if(positon==0){
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					if(mListener!=null){
						mListener.onAnimationEnd();
					}
				}
			});
		}
		// Starts 1000 pixels right of its place for row 0 and 2000 for row 1, slowing as it
		// reaches 0.
		TranslateAnimation translate = new TranslateAnimation(1000+positon*1000, 0f, 0f, 0f);
		translate.setInterpolator(new DecelerateInterpolator());
		animationSet.addAnimation(translate);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1f);
		alphaAnimation.setStartOffset(300);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}
	
	public interface OnAnimEndListener{
		void onAnimationEnd();
	}
}
