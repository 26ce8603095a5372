/*
 * Builds staggered entry animations for a group of views: each added view gets a fade-in and/or
 * slide-in set whose start offset grows with the number of views added before it. Views and their
 * sets are kept in two parallel lists that must stay the same length. startAnimationEnter starts
 * them all and, through the last set, notifies registered listeners once that set finishes.
 * clearAnimationView empties both lists and resets the stagger counter.
 */
package com.de.aligame.core.ui.view1;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class AliAnimationEnter {
	/** 动画进入方式 */
	public static final int ANIMATION_TYPE_TRANSLATE = 0x01; 
	public static final int ANIMATION_TYPE_ALPHA = 0x02;
	public static final int ANIMATION_TYPE_SCALE = 0x04;
	public static final int ANIMATION_TYPE_ROTATE = 0x08;
	/**进入方向 **/
	public static final int DIRECTION_TYPE_UP = 0x00;
	public static final int DIRECTION_TYPE_DOWN = 0x01;
	public static final int DIRECTION_TYPE_LEFT = 0x02;
	public static final int DIRECTION_TYPE_RIGHT = 0x03;
	/** 动画延时启动的时间*/
	private int animationOffsetTime = 100;
	/**动画持续时间 */
	private static final int ANIMATION_DURATION_TIME = 800; 
	/** 移动进入方向*/
	private int directionType = DIRECTION_TYPE_DOWN; 
	/**动画组合类型 */
	private int animationType = ANIMATION_TYPE_TRANSLATE | ANIMATION_TYPE_ALPHA; 
	/**移动偏移量 */
	private static final float ANIMATION_OFFSET_TRANSLATE = 175; 
	/**是否需要移动效果 */
	private boolean needTranslate = false; 
	/**移动是否需要透明渐变 */
	private boolean needAlpha = false; 
	/**移动是否需要放大缩小 */
	private boolean needScale = false; 
	/**移动是否需要旋转 */
	private boolean needRotate = false; 
	/**作用view*/
	private List<View> allViewList = new ArrayList<View>(); 
	/**作用动画 */
	private List<AnimationSet> animationSetList = new ArrayList<AnimationSet>(); 
	/**
	 * Number of views added since the last clear; it is multiplied by animationOffsetTime to get
	 * the next set's start delay.
	 */
	private int count = 0; 
	private List<IAliAnimationEnterListener> listenerList = new ArrayList<IAliAnimationEnterListener>();
	
	public AliAnimationEnter(int directionType) {
		// Uses the default combination of slide and fade.
		init(directionType, this.animationType);
	}

	public AliAnimationEnter(int directionType, int animationType) {
		init(directionType, animationType);
	}

	/**
	 * @param directionType
	 *            移动的方向
	 * @param animationType
	 *            移动效果
	 */
	private void init(int directionType, int animationType) {
		this.directionType = directionType;
		handleAnimationType(animationType);
	}

	/**
	 * 动画组合效果
	 * 
	 * @param animationType
	 *            效果标示
	 */
	private void handleAnimationType(int animationType) {
		// Flags are only ever switched on, and each bit is tested on its own, so any combination
		// of the type constants can be passed OR-ed together.
		if ((animationType & ANIMATION_TYPE_TRANSLATE) == ANIMATION_TYPE_TRANSLATE) {
			this.needTranslate = true;
		}
		if ((animationType & ANIMATION_TYPE_ALPHA) == ANIMATION_TYPE_ALPHA) {
			this.needAlpha = true;
		}
		if ((animationType & ANIMATION_TYPE_SCALE) == ANIMATION_TYPE_SCALE) {
			this.needScale = true;
		}
		if ((animationType & ANIMATION_TYPE_ROTATE) == ANIMATION_TYPE_ROTATE) {
			this.needRotate = true;
		}
	}

	/**
	 * 创建针对view的组合动画
	 * 
	 * @param directionType
	 *            移动的位置
	 */
	private AnimationSet createAnimationSet(int directionType) {
		// Passing false lets the fade and the slide each keep their own interpolator rather than
		// one shared across the set.
		AnimationSet animationSet = new AnimationSet(false);
		if (needRotate) {
		}
		if (needScale) {
		}
		if (needAlpha) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(ANIMATION_DURATION_TIME);
			animationSet.addAnimation(alphaAnimation);
		}
		if (needTranslate) {
			TranslateAnimation translateAnimation;
			switch (directionType) {
			case DIRECTION_TYPE_UP:
				// Offsets are start positions in pixels relative to the final place: UP starts 175
				// below and rises to 0, DOWN starts 175 above, LEFT starts 175 to the right, RIGHT
				// starts 175 to the left; unknown directions fall back to DOWN.
				translateAnimation = new TranslateAnimation(0, 0, ANIMATION_OFFSET_TRANSLATE, 0);
				break;
			case DIRECTION_TYPE_DOWN:
				translateAnimation = new TranslateAnimation(0, 0, -ANIMATION_OFFSET_TRANSLATE, 0);
				break;
			case DIRECTION_TYPE_LEFT:
				translateAnimation = new TranslateAnimation(ANIMATION_OFFSET_TRANSLATE, 0, 0, 0);
				break;
			case DIRECTION_TYPE_RIGHT:
				translateAnimation = new TranslateAnimation(-ANIMATION_OFFSET_TRANSLATE, 0, 0, 0);
				break;
			default:
				translateAnimation = new TranslateAnimation(0, 0, -ANIMATION_OFFSET_TRANSLATE, 0);
				break;
			}
			
			translateAnimation.setInterpolator(AliTweenInterpolator.SCROLL_INTERPOLATOR);
			translateAnimation.setDuration(ANIMATION_DURATION_TIME);
			animationSet.addAnimation(translateAnimation);
		}
		animationSet.setFillAfter(true);
		return animationSet;
	}

	/**
	 * 开始进入动画
	 */
	public void startAnimationEnter() {
		
		// Nothing starts unless both lists are non-empty and the same length.
		if (allViewList != null && allViewList.size() > 0 && animationSetList != null && animationSetList.size() > 0 && allViewList.size() == animationSetList.size()) {
			for (int i = 0; i < allViewList.size(); i++) {
				View view = allViewList.get(i);
				AnimationSet animationSet = animationSetList.get(i);
				if (view != null && animationSet != null)
					view.startAnimation(animationSet);
				// The last view was added with the largest start offset, so with equal durations
				// its set ends last and marks the end of the whole sequence.
				if (i == allViewList.size() - 1) {
					animationSet.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							for (int i = 0; i < listenerList.size(); i++) {
								listenerList.get(i).onAnimationEnd();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 添加动画view
	 * 
	 * @param view
	 */
	public void addAnimationView(View view) {
		AnimationSet animationSet = createAnimationSet(directionType);
		// The offset is fixed when the view is added; with the default 100 ms the third view
		// (count 2) waits 200 ms and ends at 1000 ms. A later setAnimationOffsetTime affects only
		// views added afterwards.
		animationSet.setStartOffset(animationOffsetTime * count);
		animationSetList.add(animationSet);
		allViewList.add(view);
		count++;
	}

	/**
	 * 添加动画view集合
	 * 
	 * @param viewList
	 */
	public void addAnimationView(List<View> viewList) {
		// All views in the list share this one set and one start offset, while count still
		// advances once per view, so the next view added waits past the whole group.
		AnimationSet animationSet = createAnimationSet(directionType);
		animationSet.setStartOffset(animationOffsetTime * count);
		for (int j = 0; j < viewList.size(); j++) {
			View view = viewList.get(j);
			animationSetList.add(animationSet);
			allViewList.add(view);
			count++;
		}
	}

	public void clearAnimationView() {
		// Resetting count makes the next added view start again with no delay.
		count = 0;
		animationSetList.clear();
		allViewList.clear();
	}

	public void addListener(IAliAnimationEnterListener listener) {
		listenerList.add(listener);
	}
	public void removeListener(IAliAnimationEnterListener listener) {
		listenerList.remove(listener);
	}
	public void clearListener() {
		listenerList.clear();
	}
	/**
	 * 设置每个组件开始运行的时间差
	 * @param offsetTime
	 */
	public void setAnimationOffsetTime(int offsetTime) {
		animationOffsetTime = offsetTime;
	}

	public interface IAliAnimationEnterListener {
		public void onAnimationEnd();
	}
}
