/*
 * Tracks how long each selected item is viewed, for analytics. The queue holds at most two
 * `PageInfo` entries, newest first. Each `add` closes the current head's time span, reports a page
 * leave or just logs an exposure, then enters the new item.
 */
package com.zalriria.android.tvpromotion.microDetail.ut;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvpromotion.data.ItemData;

import java.util.LinkedList;

public class DetailPageUtStack {

    LinkedList<PageInfo> queue = new LinkedList<>();

    public DetailPageUtStack() {
    }

    /**
     * In page mode, a leave is reported only when the previous item was shown for longer than
     * `TIME_THRESH`; shorter views are only logged. For example, a page started at 1000 ms and
     * closed at 5000 ms has a diff of 4000. The very first entry gets an enter only in page mode,
     * but every later entry gets an enter.
     */
    public void add(String itemId, ItemData data) {
        long timeNow = System.currentTimeMillis();
        if (queue.size() == 0) {
            queue.addFirst(new PageInfo(itemId, data, timeNow));
            if(MicroUt.isPageMode()){
                onPageEnter(queue.peek());
            }else{
                onPageExpose(queue.peek());
            }
            print();
        } else if (queue.size() == 1) {
            PageInfo prev = queue.getFirst();
            prev.endTime = timeNow;

            if (prev.getDiff() > MicroUt.TIME_THRESH) {
                if(MicroUt.isPageMode()){
                    onPageLeave(prev, null);
                }else{
                    onPageExpose(prev);
                }
            } else {
                onPageExpose(prev);
            }
            PageInfo pageInfo = new PageInfo(itemId, data, timeNow);
            queue.addFirst(pageInfo);
            onPageEnter(queue.getFirst());
            print();
        } else {//  q.size()>=2
            // Drops the older entry, keeping the size at two after the insert. It is passed along
            // as the page seen before `prev`.
            PageInfo prevprev = queue.pollLast();
            PageInfo prev = queue.getFirst();
            prev.endTime = timeNow;

            if (prev.getDiff() > MicroUt.TIME_THRESH) {
                if(MicroUt.isPageMode()){
                    onPageLeave(prev, prevprev);
                }else{
                    onPageExpose(prev);
                }
            } else {
                onPageExpose(prev);
            }

            PageInfo pageInfo = new PageInfo(itemId, data, timeNow);
            queue.addFirst(pageInfo);
            onPageEnter(queue.getFirst());
            print();
        }
    }

    private void print() {
        TvBuyLog.d("MicroUt_", "after add  ---- size:" + queue.size() + "   q:" + queue.toString());
    }

    private void onPageEnter(PageInfo pageInfo) {
        TvBuyLog.d("MicroUt_", "page enter  ----  " + pageInfo.toString());
        MicroUt.detailPageEnter(pageInfo);
    }

    private void onPageLeave(PageInfo prev, PageInfo prevprev) {
        TvBuyLog.d("MicroUt_", "page leave  ----  prev:" + prev.toString() + "   prev-prev:" + (null == prevprev ? "null" : prevprev.toString()));
        MicroUt.detailPageLeave(prev, prevprev);

    }

    /**
     * Only logs; it does not call `MicroUt`.
     */
    private void onPageExpose(PageInfo prev) {
        TvBuyLog.d("MicroUt_", "page expose  ----  " + prev.toString());

    }

    public static class PageInfo {
        String itemId;
        long startTime;
        long endTime;

        ItemData data;

        public PageInfo(String itemId, ItemData data, long startTime) {
            this.data = data;
            this.itemId = itemId;
            this.startTime = startTime;
        }

        /**
         * `endTime` stays 0 until the next `add` closes the entry, so for the open head this
         * returns the negated start time.
         */
        public long getDiff() {
            return endTime - startTime;
        }

        @Override
        public String toString() {
            return "PageInfo{ itemId=" + itemId + ", diff=" + getDiff() + "}";
        }
    }
}
