/*
 * The insert change is filled only through setters, which store the passed list and components as
 * given; the changed component itself is held in the field inherited from ComponentDiffInfo.
 */
package com.zalriria.android.ultron.datamodel.impl.diff;

import com.zalriria.android.ultron.data.model.IComponent;

import java.util.List;

/** Components were inserted under parent, after the sibling position (first when null). */
public class InsertDiffInfo extends ComponentDiffInfo {

    private List<IComponent> components;
    private IComponent position;
    private IComponent parent;

    public void setComponents(List<IComponent> components) {
        this.components = components;
    }

    public void setPosition(IComponent position) {
        this.position = position;
    }

    public void setParent(IComponent parent) {
        this.parent = parent;
    }
}
