// Stand-in for the item detail domain's Unit (outside code that no registry may serve here): one
// name/value property of an item, bound from the detail answer's JSON.
package com.taobao.detail.domain.base;

public class Unit implements java.io.Serializable {
    public String name;
    public String value;
}
