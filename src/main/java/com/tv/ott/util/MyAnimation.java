/*
 * Static helpers that animate focused views on the TV screen: view animations that scale a view
 * around its centre and hold the end state, property animators that enlarge a view and fade in a
 * product item's detail text, and a reset for the view that lost focus. startScaleAnimations
 * stores its AnimatorSet in the shared static animSet, so cancelAnimation can stop the most recent
 * run.
 */
package com.tv.ott.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.tv.ott.view.ProductListItemViewBeta;

public class MyAnimation {

	private static AnimationSet manimationSet_scale;
	private static AnimationSet manimationSet_alpha;

	// float fX,float fY - 要放大的倍数
	// int duration - 动画播放时间
	public static void startZoomAnimation(View v, float fX, float fY, int duration) {
		// Both pivots are 0.5 relative to the view, so it grows about its centre: with fX = 1.1, a
		// 200 px wide view ends 220 px wide, 10 px on each side.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, fX, 1.0f, fY, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置伸缩动画
		AnimationSet manimationSet_scale = new AnimationSet(true);
		// 动画的执行时间
		mScaleAnimation.setDuration(duration);
		// 添加动画
		manimationSet_scale.addAnimation(mScaleAnimation);
		// Fill-after keeps the final scale once the animation ends; without it the view would snap
		// back to its normal size.
		manimationSet_scale.setFillAfter(true);
		// 开始动画
		v.startAnimation(manimationSet_scale);
	}
	
	public static void startSmallAnimation(View oldView) {
		// Shrinks the view over 300 ms from full size to 0.944206 of its width and 0.96385545 of
		// its height, about its centre.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.944206f, 1.0f, 0.96385545f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置伸缩动画
		AnimationSet manimationSet_scale = new AnimationSet(true);
		// 动画的执行时间
		mScaleAnimation.setDuration(300);
		// 添加动画
		manimationSet_scale.addAnimation(mScaleAnimation);
		manimationSet_scale.setFillAfter(true);
		// 开始动画
		oldView.startAnimation(manimationSet_scale);
	}

	public static void startScaleAnimation(View oldView, View newView, float fX, float fY, int duration) {
		if (oldView == newView) {

		} else {
			// Removes any fill-after view animation and resets the property scale set by
			// startScaleAnimations; when both views are the same, nothing is reset, so the focused
			// view keeps its enlargement.
			oldView.clearAnimation();
			oldView.setScaleX(1);
			oldView.setScaleY(1);
		}
	}

	public static void startAlphaAnimation(View v, float fa, float fb, int duration) {
		
	}
	
	public static void startGoneAnimation(View v, float fa, float fb, int duration) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(fa, fb);
		alphaAnimation.setDuration(duration);
		// setAnimation attaches the fade to the view rather than calling startAnimation as the
		// other helpers do.
		v.setAnimation(alphaAnimation);

	}

/**
 * Each call to startScaleAnimations replaces this set, so cancelAnimation only stops the latest
 * run.
 */
static AnimatorSet animSet;
	public static void startScaleAnimations(View scaleView){

		animSet=new AnimatorSet();
		scaleView.setScaleY(1.0f);
			scaleView.setScaleX(1.0f);
        // 以view的中心为缩放中心
        scaleView.setPivotX(scaleView.getWidth()*0.5f);
        scaleView.setPivotY(scaleView.getHeight()*0.5f);
		ObjectAnimator scaleX=ObjectAnimator.ofFloat(scaleView,"scaleX",1.0f,1.059090909f);
		ObjectAnimator scaleY=ObjectAnimator.ofFloat(scaleView,"scaleY",1.0f,1.0375f);
			// The animators are added with no ordering between them, so all of them start together
			// when the set starts.
			animSet.playTogether(scaleX);
			animSet.playTogether(scaleY);
			if(scaleView instanceof ProductListItemViewBeta){
				((ProductListItemViewBeta)scaleView).detailName.setVisibility(View.VISIBLE);
				ObjectAnimator _alpha=ObjectAnimator.ofFloat(((ProductListItemViewBeta)scaleView).detailName,"alpha",0.0f,1.0f);
				animSet.playTogether(_alpha);
			}
			// setDuration applies 300 ms to every child animator, including the alpha fade.
			animSet.setDuration(300).start();


	}

	public static void cancelAnimation(){
		// animSet stays null until startScaleAnimations has run once.
		if(animSet!=null){
			animSet.cancel();
		}
	}
}
