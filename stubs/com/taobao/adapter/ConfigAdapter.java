// Stand-in for the live video SDK's ConfigAdapter (outside code that no registry may serve here): the
// app's remote settings, asked by group and key with a default.
package com.taobao.adapter;

public interface ConfigAdapter {
    String getConfig(String group, String key, String defaultValue);
}
