package com.zalriria.android.ultron.datamodel.impl.diff;

import com.zalriria.android.ultron.data.model.IComponent;

/**
 * One change of the component tree made by a delta answer.
 */
public abstract class ComponentDiffInfo {

    protected IComponent component;

    public void setComponent(IComponent component) {
        this.component = component;
    }

    public IComponent getComponent() {
        return component;
    }
}
