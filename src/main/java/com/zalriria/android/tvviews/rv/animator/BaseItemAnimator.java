/*
 * Queues RecyclerView item animations in four pending lists as animateRemove, animateAdd,
 * animateMove and animateChange are called. runPendingAnimations then drains them in phases:
 * removals at once, moves and changes after the remove duration, additions after that plus the
 * longer of the move and change durations. Each started animation stays in a running list until
 * its end listener removes it and dispatches the matching finished callback.
 * dispatchAnimationsFinished fires once no pending, running or waiting list holds anything.
 * endAnimation and endAnimations cut a holder short at any phase by resetting its view and
 * dispatching the finish callbacks themselves.
 */
package com.zalriria.android.tvviews.rv.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表增删动画的基类：子类只写增加/删除动画，移动和变化在这里做。
 * 删除先跑，移动和变化在删除之后，增加在最后；每项按位置错开一段延时。
 * 实现了 {@link AnimateViewHolder} 的 holder 自己做增删动画。
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Holders queued by the animate calls but not yet started; runPendingAnimations empties these
     * lists.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<MoveInfo> pendingMoves = new ArrayList<>();
    private final List<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Holders whose animation has started; a finished callback is dispatched only when removing
     * the holder from these lists succeeds, so a holder already ended by endAnimation is not
     * reported twice.
     */
    private final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();
    /**
     * Batches of additions waiting for their delayed runnable; isRunning counts them, so the
     * all-finished signal is not sent during the delay.
     */
    private final List<List<RecyclerView.ViewHolder>> additionsList = new ArrayList<>();

    /**
     * Layout positions of one move; fromX and fromY already include any translation the view had
     * when animateMove was called.
     */
    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * One change; newHolder may be null when there is no new view.
     */
    private static class ChangeInfo {
        RecyclerView.ViewHolder oldHolder, newHolder;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }
    }

    /**
     * removeAnimations is private, so an implementation must end through
     * DefaultRemoveAnimatorListener (or endAnimation) for the holder to leave that list; otherwise
     * isRunning stays true and the finished callback is never sent.
     */
    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /**
     * Hook run in animateRemove before the holder is queued, e.g. to set a starting alpha; the
     * default does nothing.
     */
    protected void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
    }

    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
    }

    /** 删除的错开延时：按旧位置，每项四分之一个时长 */
    protected long getRemoveDelay(RecyclerView.ViewHolder holder) {
        // With a remove duration of 120 ms, old position 3 gives 3 * 120 / 4 = 90 ms; NO_POSITION
        // (-1) gives 30 ms through abs.
        return Math.abs(holder.getOldPosition() * getRemoveDuration() / 4);
    }

    /** 增加的错开延时：按新位置，每项四分之一个时长 */
    protected long getAddDelay(RecyclerView.ViewHolder holder) {
        // Position 0 gets no delay; NO_POSITION (-1) gets a quarter duration through abs.
        return Math.abs(holder.getAdapterPosition() * getAddDuration() / 4);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending first drops any earlier animation or queued entry for this holder, so it is never
        // in two lists at once.
        endAnimation(holder);
        // AnimateViewHolder holders prepare themselves and the animator's own hook is skipped.
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateRemoveImpl(holder);
        } else {
            preAnimateRemoveImpl(holder);
        }
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateAddImpl(holder);
        } else {
            preAnimateAddImpl(holder);
        }
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Translation is read before endAnimation, whose cancel snaps it to 0, so an interrupted
        // move starts from where the view is drawn now.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // No distance: the move is reported finished at once and false tells RecyclerView that no
        // runPendingAnimations call is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view is pushed back to its old spot at its new layout position; doAnimateMove later
        // animates translation to 0. From y 100 to y 300, translationY becomes -200.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        // The same holder on both sides is treated as a plain move, with no cross-fade.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // Alpha is read before endAnimation and restored after, because ending resets it to 1; a
        // fade in progress continues from its current value.
        float alpha = oldHolder.itemView.getAlpha();
        endAnimation(oldHolder);
        oldHolder.itemView.setAlpha(alpha);
        if (newHolder != null) {
            endAnimation(newHolder);
            // The new view starts at the old position, fully transparent; doAnimateChange slides
            // it to 0 and fades it in.
            newHolder.itemView.setTranslationX(fromX - toX);
            newHolder.itemView.setTranslationY(fromY - toY);
            newHolder.itemView.setAlpha(0);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // Flags are read before any list is cleared, since the delays of later phases depend on
        // which earlier phases exist.
        boolean removals = !pendingRemovals.isEmpty();
        boolean moves = !pendingMoves.isEmpty();
        boolean changes = !pendingChanges.isEmpty();
        boolean additions = !pendingAdditions.isEmpty();
        if (!removals && !moves && !changes && !additions) {
            return;
        }
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            doAnimateRemove(holder);
        }
        pendingRemovals.clear();
        // Moves and changes wait the full remove duration only when something was removed.
        final long moveDelay = removals ? getRemoveDuration() : 0;
        if (moves) {
            // Copy then clear, so animate calls made while the runnable waits go to fresh pending
            // lists rather than this batch.
            final List<MoveInfo> moveList = new ArrayList<>(pendingMoves);
            pendingMoves.clear();
            // The first holder's view only hosts the posted runnable; every move in the batch runs
            // from it.
            runLater(moveList.get(0).holder.itemView, new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo info : moveList) {
                        doAnimateMove(info);
                    }
                }
            }, moveDelay);
        }
        if (changes) {
            final List<ChangeInfo> changeList = new ArrayList<>(pendingChanges);
            pendingChanges.clear();
            runLater(changeList.get(0).oldHolder.itemView, new Runnable() {
                @Override
                public void run() {
                    for (ChangeInfo info : changeList) {
                        doAnimateChange(info);
                    }
                }
            }, moveDelay);
        }
        if (additions) {
            final List<RecyclerView.ViewHolder> addList = new ArrayList<>(pendingAdditions);
            pendingAdditions.clear();
            // Registered so isRunning stays true and endAnimation can reach these holders during
            // the delay.
            additionsList.add(addList);
            // Remove 120, move 250, change 250 gives 120 + 250 = 370 ms; with only removals it is
            // 120.
            long addDelay = moveDelay + Math.max(moves ? getMoveDuration() : 0, changes ? getChangeDuration() : 0);
            // With additions alone the delay is 0 and they start synchronously.
            runLater(addList.get(0).itemView, new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.ViewHolder holder : addList) {
                        doAnimateAdd(holder);
                    }
                    // The batch is emptied and dropped once started; addAnimations tracks the
                    // holders from here.
                    addList.clear();
                    additionsList.remove(addList);
                }
            }, removals || moves || changes ? addDelay : 0);
        }
    }

    private void runLater(View view, Runnable runnable, long delay) {
        // A zero delay runs the work inside this call; a positive one is posted to the view's
        // animation timing.
        if (delay > 0) {
            view.postOnAnimationDelayed(runnable, delay);
        } else {
            runnable.run();
        }
    }

    private void doAnimateRemove(RecyclerView.ViewHolder holder) {
        // The holder is tracked before its animation starts, so the end listener finds it to
        // remove.
        removeAnimations.add(holder);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).animateRemoveImpl(holder, new DefaultRemoveAnimatorListener(holder));
        } else {
            animateRemoveImpl(holder);
        }
    }

    private void doAnimateAdd(RecyclerView.ViewHolder holder) {
        addAnimations.add(holder);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).animateAddImpl(holder, new DefaultAddAnimatorListener(holder));
        } else {
            animateAddImpl(holder);
        }
    }

    private void doAnimateMove(final MoveInfo info) {
        final RecyclerView.ViewHolder holder = info.holder;
        moveAnimations.add(holder);
        // setStartDelay(0) clears any delay left on the view's shared ViewPropertyAnimator by an
        // earlier animation.
        holder.itemView.animate().translationX(0).translationY(0).setDuration(getMoveDuration()).setStartDelay(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchMoveStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // On cancel the view snaps to its layout position; onAnimationEnd still
                        // follows and does the bookkeeping.
                        holder.itemView.setTranslationX(0);
                        holder.itemView.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The listener is detached because the view's ViewPropertyAnimator is
                        // shared and would otherwise call it for later animations.
                        holder.itemView.animate().setListener(null);
                        // Dispatch only on a successful remove, so a holder already handled by
                        // endAnimation is not reported again.
                        if (moveAnimations.remove(holder)) {
                            dispatchMoveFinished(holder);
                            dispatchFinishedWhenDone();
                        }
                    }
                }).start();
    }

    private void doAnimateChange(final ChangeInfo info) {
        final RecyclerView.ViewHolder oldHolder = info.oldHolder;
        final RecyclerView.ViewHolder newHolder = info.newHolder;
        changeAnimations.add(oldHolder);
        // The old view fades out while the new view, if any, slides from the old position and
        // fades in, both over the change duration.
        oldHolder.itemView.animate().alpha(0).setDuration(getChangeDuration()).setStartDelay(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchChangeStarting(oldHolder, true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        oldHolder.itemView.animate().setListener(null);
                        // Alpha is restored to 1 because the old view may be recycled and shown
                        // again.
                        oldHolder.itemView.setAlpha(1);
                        if (changeAnimations.remove(oldHolder)) {
                            dispatchChangeFinished(oldHolder, true);
                            dispatchFinishedWhenDone();
                        }
                    }
                }).start();
        if (newHolder != null) {
            changeAnimations.add(newHolder);
            newHolder.itemView.animate().translationX(0).translationY(0).alpha(1).setDuration(getChangeDuration())
                    .setStartDelay(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            dispatchChangeStarting(newHolder, false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            newHolder.itemView.animate().setListener(null);
                            clear(newHolder.itemView);
                            if (changeAnimations.remove(newHolder)) {
                                dispatchChangeFinished(newHolder, false);
                                dispatchFinishedWhenDone();
                            }
                        }
                    }).start();
        }
    }

    /**
     * Resets every transform and alpha property an animation here or in a subclass can set, so a
     * recycled view is drawn untransformed.
     */
    private static void clear(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Cancelling a running ViewPropertyAnimator calls its listener's cancel then end, which
        // normally removes the holder and dispatches; finishRunning handles what is left.
        view.animate().cancel();
        // Backwards loops keep removal by index from skipping the next entry.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                pendingMoves.remove(i);
                dispatchMoveFinished(holder);
            }
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo info = pendingChanges.get(i);
            // A change is dropped when this holder is either side; both sides are then reset and
            // reported finished.
            if (info.oldHolder == holder || info.newHolder == holder) {
                pendingChanges.remove(i);
                info.oldHolder.itemView.setAlpha(1);
                dispatchChangeFinished(info.oldHolder, true);
                if (info.newHolder != null) {
                    clear(info.newHolder.itemView);
                    dispatchChangeFinished(info.newHolder, false);
                }
            }
        }
        if (pendingRemovals.remove(holder)) {
            clear(view);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            clear(view);
            dispatchAddFinished(holder);
        }
        // Covers additions still waiting for their delayed runnable; an emptied batch is dropped
        // so isRunning can turn false.
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            List<RecyclerView.ViewHolder> additions = additionsList.get(i);
            if (additions.remove(holder)) {
                clear(view);
                dispatchAddFinished(holder);
                if (additions.isEmpty()) {
                    additionsList.remove(i);
                }
            }
        }
        // Called even when nothing matched, so the all-finished signal goes out as soon as the
        // last list empties.
        finishRunning(holder);
        dispatchFinishedWhenDone();
    }

    private void finishRunning(RecyclerView.ViewHolder holder) {
        if (removeAnimations.remove(holder)) {
            clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (addAnimations.remove(holder)) {
            clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        if (moveAnimations.remove(holder)) {
            clear(holder.itemView);
            dispatchMoveFinished(holder);
        }
        if (changeAnimations.remove(holder)) {
            clear(holder.itemView);
            dispatchChangeFinished(holder, true);
        }
    }

    @Override
    public boolean isRunning() {
        // True while any holder is queued, waiting in a delayed add batch or animating.
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty() || !changeAnimations.isEmpty() || !additionsList.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Holders are gathered into a copy first, because endAnimation removes them from the lists
        // being walked; a holder listed twice finds nothing to do the second time.
        List<RecyclerView.ViewHolder> all = new ArrayList<>();
        all.addAll(pendingRemovals);
        all.addAll(pendingAdditions);
        for (MoveInfo info : pendingMoves) {
            all.add(info.holder);
        }
        for (ChangeInfo info : pendingChanges) {
            all.add(info.oldHolder);
            if (info.newHolder != null) {
                all.add(info.newHolder);
            }
        }
        all.addAll(removeAnimations);
        all.addAll(addAnimations);
        all.addAll(moveAnimations);
        all.addAll(changeAnimations);
        for (List<RecyclerView.ViewHolder> additions : additionsList) {
            all.addAll(additions);
        }
        for (RecyclerView.ViewHolder holder : all) {
            endAnimation(holder);
        }
        // Sent unconditionally here, even if an endAnimation call already sent it.
        dispatchAnimationsFinished();
    }

    /**
     * Handed to AnimateViewHolder and usable by subclass add animations so the holder leaves
     * addAnimations when done.
     */
    protected class DefaultAddAnimatorListener extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public DefaultAddAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            dispatchAddStarting(holder);
        }

        /**
         * Cancel resets the view; onAnimationEnd follows and does the bookkeeping.
         */
        @Override
        public void onAnimationCancel(Animator animator) {
            clear(holder.itemView);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            holder.itemView.animate().setListener(null);
            clear(holder.itemView);
            if (addAnimations.remove(holder)) {
                dispatchAddFinished(holder);
                dispatchFinishedWhenDone();
            }
        }
    }

    /**
     * Removal counterpart of the add listener: the holder leaves removeAnimations only through its
     * end callback.
     */
    protected class DefaultRemoveAnimatorListener extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public DefaultRemoveAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            clear(holder.itemView);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            holder.itemView.animate().setListener(null);
            clear(holder.itemView);
            if (removeAnimations.remove(holder)) {
                dispatchRemoveFinished(holder);
                dispatchFinishedWhenDone();
            }
        }
    }
}
