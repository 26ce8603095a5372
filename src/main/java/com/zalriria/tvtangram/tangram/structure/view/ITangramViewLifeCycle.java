/*
 * Callback contract for cell events: after a cell is bound, after it is unbound, and once it is
 * initialized, plus scroll state changes.
 */
package com.zalriria.tvtangram.tangram.structure.view;

import com.zalriria.tvtangram.tangram.structure.BaseCell;

public interface ITangramViewLifeCycle {

    public void postBindView(BaseCell cell);

    public void postUnBindView(BaseCell cell);

    public void onScrollStateChanged(int state);

    public void cellInited(BaseCell cell);
}
