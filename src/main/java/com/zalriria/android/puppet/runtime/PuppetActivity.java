/*
 * Activity base for puppet components. It reports creation and destruction to PuppetRuntimeStates
 * before the inherited lifecycle step runs, and it leaves class loading and view inflation to the
 * inherited wrapper.
 */
package com.zalriria.android.puppet.runtime;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.puppet.framework.PuppetRuntimeStates;
import com.zalriria.android.puppet.runtime.generated.PuppetActivityWrapper;

public class PuppetActivity extends PuppetActivityWrapper {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 0: onCreate callback
        PuppetRuntimeStates.onComponentCall(this, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // 1: onDestroy callback
        PuppetRuntimeStates.onComponentCall(this, 1);
        super.onDestroy();
    }

    @Override
    public ClassLoader getClassLoader() {
        // Goes to PuppetActivityWrapper, which answers from its PuppetContext rather than from the
        // plain Activity.
        return super.getClassLoader();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
