/*
 * Dispatches cell focus changes through typed overloads that all end in the five-argument overload
 * with null custom data, which is empty here, so subclasses override it to react.
 */
package com.zalriria.tvtangram.tangram.support;

import android.view.View;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Cell;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.Map;

public class SimpleFocusSupport {
    private static final String TAG = "SimpleFocusSupport";


    /**
     * 焦点改变，Cell类型转交给对应的重载处理
     */
    public void onFocusChange(View view, boolean hasFocus, BaseCell baseCell, int index) {
        // Cell instances go through the Cell overload so a subclass overriding that overload sees
        // them first.
        if (baseCell instanceof Cell) {
            onFocusChange(view, hasFocus, (Cell)baseCell, index);
        } else {
            onFocusChange(view, hasFocus, baseCell, index, null);
        }
    }

    public void onFocusChange(View view, boolean hasFocus, Cell cell, int index) {
        onFocusChange(view, hasFocus, cell, index, null);
    }

    /**
     * customData is null on every path through the overloads above.
     */
    public void onFocusChange(View view, boolean hasFocus, BaseCell baseCell, int index, Map<String, Object> customData) {

    }

    public void destroy(){

    }
}
