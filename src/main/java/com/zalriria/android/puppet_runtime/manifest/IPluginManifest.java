/*
 * Read-only description of a plugin's manifest: package name, application class and theme,
 * component entries and meta-data entries.
 */
package com.zalriria.android.puppet_runtime.manifest;

import java.util.List;

public interface IPluginManifest {

    String getPackageName();

    String getApplicationClassName();

    String getApplicationTheme();

    List<ComponentInfo> getComponentInfoList();

    List<ComponentInfo.MetaDataInfo> getMetaDataInfoList();
}
