/*
 * Read-only view of a plugin manifest: package name, application class and theme, declared
 * components, and metadata entries.
 */
package com.zalriria.android.ocean_dynamic_runtime.manifest;

import java.util.List;

public interface IPluginManifest {

    public abstract String getPackageName();

    public abstract String getApplicationClassName();

    public abstract String getApplicationTheme();

    public abstract List<ComponentInfo> getComponentInfoList();

    public abstract List<ComponentInfo.MetaDataInfo> getMetaDataInfoList();
}
