// Stand-in for the TOP SDK's TaobaoObject (outside code that no registry may serve here): the base of
// the domain beans that answers are bound to.
package com.taobao.api;

public abstract class TaobaoObject implements java.io.Serializable {
}
