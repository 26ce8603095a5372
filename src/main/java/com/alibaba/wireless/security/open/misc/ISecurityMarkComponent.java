/*
 * Declares a component contract whose two operations each take a map of named values and return a
 * result map, raising SecException on failure.
 */
package com.alibaba.wireless.security.open.misc;

import com.alibaba.wireless.security.framework.InterfacePluginInfo;
import com.alibaba.wireless.security.open.IComponent;
import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;

/**
 * The annotation links this interface to the plugin named misc.
 */
@InterfacePluginInfo(pluginName = "misc")
public interface ISecurityMarkComponent extends IComponent {

    public HashMap<String, Object> encrypt(HashMap<String, Object> params) throws SecException;

    public HashMap<String, Object> decrypt(HashMap<String, Object> params) throws SecException;
}
