package com.zalriria.android.ultron.datamodel.impl.diff;

/** A rendered component was removed from its parent's children at position. */
public class DeleteDiffInfo extends ComponentDiffInfo {

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }
}
