/*
 * Stages an entrance animation over a group of views so they appear one after another. Each
 * addAnimationView call pairs views with an AnimationSet built from the direction and the
 * slide/fade flags fixed at construction. It also bakes in a start delay of animationOffsetTime
 * times the number of views added so far. startAnimationEnter starts every set at once, the delays
 * produce the staircase, and the registered listeners are notified when the last added set ends.
 * clearAnimationView resets the queue and the delay count so the object can be filled again.
 */
package com.de.aligame.core.ui.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class AliAnimationEnter {

    /**
     * Direction the views move toward; any other value is handled like DIRECTION_TYPE_DOWN.
     */
    public static final int DIRECTION_TYPE_UP = 0;
    public static final int DIRECTION_TYPE_DOWN = 1;
    public static final int DIRECTION_TYPE_LEFT = 2;
    public static final int DIRECTION_TYPE_RIGHT = 3;

    /**
     * Bit flags combined with |; the default 1 | 2 = 3 enables slide and fade.
     */
    public static final int ANIMATION_TYPE_TRANSLATE = 1;
    public static final int ANIMATION_TYPE_ALPHA = 2;
    public static final int ANIMATION_TYPE_SCALE = 4;
    public static final int ANIMATION_TYPE_ROTATE = 8;

    private static final int ANIMATION_DURATION_TIME = 800;
    /**
     * Slide distance in pixels, since the TranslateAnimation constructor that takes plain floats
     * uses absolute values.
     */
    private static final float ANIMATION_OFFSET_TRANSLATE = 175;

    private int animationOffsetTime = 100;//子View依次出现的动画延时，数字越小每个View动画出现速度更快，用于实现阶梯式进入的动画效果
    private int directionType = DIRECTION_TYPE_DOWN;
    private int animationType = ANIMATION_TYPE_TRANSLATE | ANIMATION_TYPE_ALPHA;
    private boolean needTranslate = false;
    private boolean needAlpha = false;
    private boolean needScale = false;//暂时不需要scale动画
    private boolean needRotate = false;//暂时不需要rotate动画
    private List<View> allViewList = new ArrayList<View>();
    private List<AnimationSet> animationSetList = new ArrayList<AnimationSet>();
    /**
     * Number of views added since the last clear. It multiplies animationOffsetTime to give each
     * new set its start delay.
     */
    private int count = 0;

    @SuppressWarnings("CanBeFinal")
    private List<IAliAnimationEnterListener> listenerList = new ArrayList<IAliAnimationEnterListener>();

    /**
     * Uses the field's default type, slide plus fade, because field initializers have already run
     * before the constructor body.
     */
    public AliAnimationEnter(int directionType) {
        init(directionType, animationType);
    }

    public AliAnimationEnter(int directionType, int animationType) {
        init(directionType, animationType);
    }

    private void init(int directionType, int animationType) {
        this.directionType = directionType;
        handleAnimationType(animationType);
    }

    /**
     * Flags are only ever switched on. With animationType 3, needTranslate and needAlpha become
     * true while scale and rotate stay false.
     */
    private void handleAnimationType(int animationType) {
        if ((animationType & ANIMATION_TYPE_TRANSLATE) == ANIMATION_TYPE_TRANSLATE) {
            needTranslate = true;
        }
        if ((animationType & ANIMATION_TYPE_ALPHA) == ANIMATION_TYPE_ALPHA) {
            needAlpha = true;
        }
        if ((animationType & ANIMATION_TYPE_SCALE) == ANIMATION_TYPE_SCALE) {
            needScale = true;
        }
        if ((animationType & ANIMATION_TYPE_ROTATE) == ANIMATION_TYPE_ROTATE) {
            needRotate = true;
        }
    }

    private AnimationSet createAnimationSet(int directionType) {
        // Passing false lets each child animation keep its own interpolator, so only the slide
        // uses SCROLL_INTERPOLATOR while the fade keeps the default.
        AnimationSet animationSet = new AnimationSet(false);
        if (needRotate) {
            //TODO 添加rotate动画
        }
        if (needScale) {
            //TODO 添加scale动画
        }
        if (needAlpha) {
            AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
            alphaAnim.setDuration(ANIMATION_DURATION_TIME);
            animationSet.addAnimation(alphaAnim);
        }
        if (needTranslate) {
            TranslateAnimation translateAnim = null;
            switch (directionType) {
                // Each case starts the view 175 pixels away, on the side opposite its direction,
                // and ends at its laid-out place; for example, UP starts below and moves up.
                case DIRECTION_TYPE_UP:
                    translateAnim = new TranslateAnimation(0f, 0f, ANIMATION_OFFSET_TRANSLATE, 0f);
                    break;
                case DIRECTION_TYPE_DOWN:
                    translateAnim = new TranslateAnimation(0f, 0f, -ANIMATION_OFFSET_TRANSLATE, 0f);
                    break;
                case DIRECTION_TYPE_LEFT:
                    translateAnim = new TranslateAnimation(ANIMATION_OFFSET_TRANSLATE, 0f, 0f, 0f);
                    break;
                case DIRECTION_TYPE_RIGHT:
                    translateAnim = new TranslateAnimation(-ANIMATION_OFFSET_TRANSLATE, 0f, 0f, 0f);
                    break;
                default:
                    translateAnim = new TranslateAnimation(0f, 0f, -ANIMATION_OFFSET_TRANSLATE, 0f);
                    break;
            }
            translateAnim.setInterpolator(AliTweenInterpolator.SCROLL_INTERPOLATOR);
            translateAnim.setDuration(ANIMATION_DURATION_TIME);
            animationSet.addAnimation(translateAnim);
        }
        // Keeps the view at the animation's end state once it finishes.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Does nothing unless both lists are non-empty and equal in size. The listener goes on the
     * last set, whose delay is the largest because delays grow with count.
     */
    public void startAnimationEnter() {
        if (allViewList != null && allViewList.size() > 0) {
            if (animationSetList != null && animationSetList.size() > 0) {
                if (allViewList.size() == animationSetList.size()) {
                    for (int i = 0; i < allViewList.size(); i++) {
                        View view = allViewList.get(i);
                        AnimationSet animation = animationSetList.get(i);
                        if (view != null && animation != null) {
                            view.startAnimation(animation);
                        }
                        if (i == allViewList.size() - 1) {
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Calls every registered listener in the order they were
                                    // added.
                                    for (int i = 0; i < listenerList.size(); i++) {
                                        listenerList.get(i).onAnimationEnd();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public void addAnimationView(View view) {
        AnimationSet animationSet = createAnimationSet(directionType);
        // With the default 100 ms, the third single view added (count 2) waits 200 ms.
        animationSet.setStartOffset(animationOffsetTime * count);
        animationSetList.add(animationSet);
        allViewList.add(view);
        count++;
    }

    public void addAnimationView(List<View> viewList) {
        // One set and one delay are shared by the whole list, so the group appears together. count
        // still rises by the list size, so after a three-view group added at count 0, the next
        // view waits 300 ms.
        AnimationSet animationSet = createAnimationSet(directionType);
        animationSet.setStartOffset(animationOffsetTime * count);
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            animationSetList.add(animationSet);
            allViewList.add(view);
            count++;
        }
    }

    /**
     * Listeners are kept; only the queued views, their sets and the delay count are reset.
     */
    public void clearAnimationView() {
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
     * Affects only views added afterwards, since each delay is fixed when its view is added.
     */
    public void setAnimationOffsetTime(int animationOffsetTime) {
        this.animationOffsetTime = animationOffsetTime;
    }

    public interface IAliAnimationEnterListener {
        void onAnimationEnd();
    }
}
