/*
 * Describes one view by id, type, layout and a state string, plus a runtime state object that is
 * kept out of JSON output. Its two hash methods let TVALayoutDataDiff detect changes.
 * buildLayoutHashCode leaves out state, so a change to state alone keeps that hash the same.
 */
package com.zalriria.android.tvviews.atoms;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvviews.atoms.layout.TVALayoutAttr;

public class TVAViewModel {
    private String id;
    private String type;
    private TVALayoutAttr layout;
    private String state;

    /**
     * serialize = false keeps this object out of the JSON that fastjson writes, and neither hash
     * method includes it.
     */
    @JSONField(serialize = false)
    private Object stateObj;
    
	public static TVAViewModel build(){
        return new TVAViewModel();
    }
    public String getId() {
        return id;
    }

    public TVAViewModel setId(String id) {
        this.id = id;
        return this;
    }

    public String getType() {
        return type;
    }

    public TVAViewModel setType(String type) {
        this.type = type;
        return this;
    }

    public TVALayoutAttr getLayout() {
        return layout;
    }

    public TVAViewModel setLayout(TVALayoutAttr layout) {
        this.layout = layout;
        return this;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Object getStateObj() {
        return stateObj;
    }

    public void setStateObj(Object stateObj) {
        this.stateObj = stateObj;
    }
    
    /**
     * Folds id, type, the layout's buildHashCode and state with a multiplier of 31, counting null
     * as 0, so a model with everything null hashes to 0. Int overflow wraps silently, and equal
     * hashes do not prove that two models are equal.
     */
    public int buildHashCode(){
        int hashCode=0;
        hashCode = hashCode + (id!=null?id.hashCode():0);
        hashCode = 31 * hashCode + (type!=null?type.hashCode():0);
        hashCode = 31 * hashCode +(layout!=null?layout.buildHashCode():0);
        hashCode = 31 * hashCode +(state!=null?state.hashCode():0);
        return hashCode;
    }
    public int buildLayoutHashCode(){
        int hashCode=0;
        hashCode = hashCode + (id!=null?id.hashCode():0);
        hashCode = 31 * hashCode + (type!=null?type.hashCode():0);
        hashCode = 31 * hashCode +(layout!=null?layout.buildHashCode():0);
        return hashCode;
    }
}
