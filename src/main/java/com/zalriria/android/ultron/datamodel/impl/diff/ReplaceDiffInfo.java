package com.zalriria.android.ultron.datamodel.impl.diff;

import com.zalriria.android.ultron.data.model.IComponent;

/** The component at a child position was swapped for a new one. */
public class ReplaceDiffInfo extends ComponentDiffInfo {

    private IComponent replaced;
    private int position;

    public void setReplaced(IComponent replaced) {
        this.replaced = replaced;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
