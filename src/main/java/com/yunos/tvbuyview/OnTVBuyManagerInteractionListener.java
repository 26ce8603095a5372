package com.yunos.tvbuyview;

/**
 * What the TV-buy windows tell their manager: a step to show next (TASK_*) or the back key in a
 * window (BACK_*).
 */
public interface OnTVBuyManagerInteractionListener {

    void onFragmentInteraction(int mark);

    void onBackPress(int mark);
}
