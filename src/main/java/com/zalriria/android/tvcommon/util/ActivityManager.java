/*
 * Keeps a static stack of weak references to activities, so being tracked here does not by itself
 * keep an activity from being garbage-collected, and limits how many instances of certain activity
 * kinds may be open at once. addActivity pushes the new activity, tells the listener its class,
 * then counts each kind and may finish the oldest non-root instance of one kind. The remove and
 * finish methods drop entries by identity or by class, and taskRoot is cleared with them.
 * getActivityManager should be called first, because it creates the stack that most methods read
 * without a null check.
 */
package com.zalriria.android.tvcommon.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityManager {

	private static Stack<WeakReference<Activity>> activityStack;
	private static ActivityManager instance;
	private OnActivityStackListener stackListener;

	private ActivityManager() {
	}

	/**
	 * 单一实例
	 */
	public static ActivityManager getActivityManager() {
		// The stack is created together with the instance, so once this has run the stack is
		// non-null.
		if (instance == null) {
			synchronized (ActivityManager.class) {
				instance = new ActivityManager();
				activityStack = new Stack<WeakReference<Activity>>();
			}
		}

		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {

		synchronized (ActivityManager.class) {
			if (activityStack == null) {
				activityStack = new Stack<WeakReference<Activity>>();
			}
			// The activity that is its task root is remembered so the removal methods can clear
			// it.
			if (activity.isTaskRoot()) {
				taskRoot = activity;
			}
			activityStack.add(new WeakReference<Activity>(activity));
			// The listener receives the activity's class, not the instance.
			if (stackListener != null && activity != null) {
				stackListener.add(activity.getClass());
			}
		}

		// The limits are one higher when the bottom entry is a task root. For example, with a root
		// present the shop limit is 4, so adding a fifth shop-video activity finishes the oldest
		// non-root one. The else-if chain finishes at most one activity per call, and the finished
		// entry stays in the stack until it is removed.
		boolean hasRoot = hasRoot();
		int newShopMax = hasRoot ? 4 : 3;
		int legoMax = hasRoot ? 5 : 4;
		int goodsMax = hasRoot ? 4 : 3;
		// The shop-video class also matches isSuperLego, so an excess of it is caught by this
		// first branch.
		if (getNewShopLegoCountInStack() > newShopMax) {
			Activity act = getFirstNonRootShop();
			if (act != null) {
				act.finish();
			}
		} else if (getSuperLegoCountInStack() > legoMax) {
			Activity act = getFirstNonRootLego();
			if (act != null) {
				act.finish();
			}
		} else if (getVideoFunInStack() > 3) {
			Activity act = getFirstNonRootVideoFun();
			if (act != null) {
				act.finish();
			}
		} else if (getGoodsInStack() > goodsMax){
			Activity act = getFirstNonRootGoods();
			if (act != null) {
				act.finish();
			}
		}
	}

	/**
	 * Cleared weak references count as zero, so only live activities are counted.
	 */
	private int getSuperLegoCountInStack() {
		int count = 0;
		if (activityStack == null) {
			return 0;
		}
		for (WeakReference<Activity> ref : activityStack) {
			if( isSuperLego(ref)) {
				count++;
			}
		}
		return count;
	}

	private int getNewShopLegoCountInStack() {
		int count = 0;
		if (activityStack == null) {
			return 0;
		}
		for (WeakReference<Activity> ref : activityStack) {
			if( isNewShop(ref)) {
				count++;
			}
		}
		return count;
	}

	private int getVideoFunInStack() {
		int count = 0;
		if (activityStack == null) {
			return 0;
		}
		for (WeakReference<Activity> ref : activityStack) {
			if( isNewVideoFun(ref)) {
				count++;
			}
		}
		return count;
	}


	private int getGoodsInStack() {
		int count = 0;
		if (activityStack == null) {
			return 0;
		}
		for (WeakReference<Activity> ref : activityStack) {
			if( isNewGoods(ref)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The check is a substring match on the fully qualified class name, so two different classes
	 * count as this kind.
	 */
	private boolean isSuperLego(WeakReference<Activity> ref) {
		Activity act = ref == null ? null : ref.get();
		if (null != act) {
			String className = act.getClass().getName();
			if (className != null && className.contains("com.yunos.tvtaobao.homebundle.activity.SuperComponentActivity")) return true;
			// 其他乐高 慎重
			if (className != null && className.contains("com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity")) return true;
		}
		return false;
	}

	private boolean isNewShop(WeakReference<Activity> ref) {
		Activity act = ref == null ? null : ref.get();
		if (null != act) {
			String className = act.getClass().getName();
			if (className != null && className.contains("com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity")) return true;
		}
		return false;
	}

	public boolean isNewVideoFun(WeakReference<Activity> ref) {
		Activity act = ref == null ? null : ref.get();
		if (null != act) {
			String className = act.getClass().getName();
			if (className != null && className.contains("com.zalriria.tvvideofun.activity.TvVideoActivity")) return true;
		}
		return false;
	}

	public boolean isNewGoods(WeakReference<Activity> ref) {
		Activity act = ref == null ? null : ref.get();
		if (null != act) {
			String className = act.getClass().getName();
			if ( className != null && className.contains("com.zalriria.android.tvshop_full.shopgoods.ShopGoodsActivity")) return true;
		}
		return false;
	}

	/**
	 * firstElement is the oldest entry. Its referent is read again after the null check, which
	 * assumes the activity has not been collected in between.
	 */
	private boolean hasRoot() {
		return activityStack.size() > 0 && activityStack.firstElement().get() != null && activityStack.firstElement().get().isTaskRoot();
	}

	/**
	 * The stack iterates from the bottom, so this returns the oldest match. The task root is
	 * skipped, so the cap never finishes it.
	 */
	private Activity getFirstNonRootLego() {
		for (WeakReference<Activity> ref : activityStack) {
			if ( isSuperLego(ref)) {
				if (ref.get() != null && !ref.get().isTaskRoot()) {
					return ref.get();
				}
			}
		}
		return null;
	}

	private Activity getFirstNonRootShop() {
		for (WeakReference<Activity> ref : activityStack) {
			if ( isNewShop(ref)) {
				if (ref.get() != null && !ref.get().isTaskRoot()) {
					return ref.get();
				}
			}
		}
		return null;
	}

	private Activity getFirstNonRootVideoFun() {
		for (WeakReference<Activity> ref : activityStack) {
			if ( isNewVideoFun(ref)) {
				if (ref.get() != null && !ref.get().isTaskRoot()) {
					return ref.get();
				}
			}
		}
		return null;
	}


	private Activity getFirstNonRootGoods() {
		for (WeakReference<Activity> ref : activityStack) {
			if ( isNewGoods(ref)) {
				if (ref.get() != null && !ref.get().isTaskRoot()) {
					return ref.get();
				}
			}
		}
		return null;
	}



	/**
	 * Set when an added activity is its task root. Cleared by removeActivity,
	 * finishActivity(Activity) and finishAllActivity.
	 */
	private Activity taskRoot;

	/**
	 * 移除指定Activity
	 */
	public void removeActivity(Activity activity) {
		// Every entry holding this exact instance is removed. The listener is not notified here,
		// and finish is not called.
		synchronized (ActivityManager.class) {
			if (activity != null) {
				if (taskRoot == activity) {
					taskRoot = null;
				}
				for (Iterator<WeakReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
					WeakReference<Activity> activityRef = iterator.next();
					if (activityRef.get() == activity) {
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		// Vector.lastElement throws NoSuchElementException on an empty stack. Returns null if the
		// top activity has been collected.
		WeakReference<Activity> activityRef = activityStack.lastElement();
		return activityRef.get();
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishActivity() {
		// If the top reference was cleared, act is null and finishActivity returns without
		// changing the stack.
		WeakReference<Activity> activityRef = activityStack.lastElement();
		Activity act = activityRef.get();
		finishActivity(act);

	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {

		if (activity == null) return;

		// taskRoot is cleared outside the lock, before the stack is searched.
		if (taskRoot == activity) {
			taskRoot = null;
		}
		synchronized (ActivityManager.class) {
			if (activity != null) {
				for (Iterator<WeakReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
					WeakReference<Activity> activityRef = iterator.next();
					if (activityRef.get() == activity) {
						iterator.remove();
						if (stackListener != null) {
							stackListener.remove(activity.getClass());
						}
					}
				}
				// finish is called even when the activity was not found in the stack.
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {

		synchronized (ActivityManager.class) {
			// iterator.remove keeps the iteration valid while entries are dropped during the loop.
			for (Iterator<WeakReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
				WeakReference<Activity> activityRef = iterator.next();
				Activity activity = activityRef.get();
				if (activity != null && activity.getClass().getName().equals(cls.getName())) {
					activity.finish();
					iterator.remove();
					if (stackListener != null) {
						stackListener.remove(activity.getClass());
					}
				} else if (activity != null && cls.isInstance(activity)) {
					activity.finish();
					iterator.remove();
					if (stackListener != null) {
						stackListener.remove(activity.getClass());
					}
				}
			}

		}

	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {

		// The size is read once before the loop; the loop finishes each live activity, and the
		// stack is cleared afterwards.
		for (int i = 0, size = activityStack.size(); i < size; i++) {
			if (null != activityStack.get(i).get()) {
				activityStack.get(i).get().finish();
				if (stackListener != null) {
					stackListener.remove(activityStack.get(i).get().getClass());
				}
			}
		}
		activityStack.clear();
		taskRoot = null;
	}

	/**
	 * 判断是所处状态
	 */
	public boolean judgeActivityState(Class<?> cls) {


		for (Iterator<WeakReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
			WeakReference<Activity> activityRef = iterator.next();
			Activity activity = activityRef.get();
			// This uses exact class equality, so unlike finishActivity(Class) a subclass does not
			// match.
			if (activity != null && activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * There is only one listener, and a new one replaces the old.
	 */
	public void setActivityStackListener(OnActivityStackListener stackListener) {
		this.stackListener = stackListener;
	}

	public interface OnActivityStackListener {
		void add(Class<?> clz);

		void remove(Class<?> clz);
	}
}
