/*
 * Groups a public object reference with a raw map and list, each created empty per instance.
 */
package com.taobao.K2WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class K2JsInterfaceDes {
    public Object mObj;
    Map mMethodList = new HashMap();
    List mNamelist = new ArrayList();
    
}
