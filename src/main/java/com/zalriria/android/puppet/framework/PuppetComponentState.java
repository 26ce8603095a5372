/*
 * Mutable record of one plugin component hosted in a container class, holding the plugin name, the
 * container and target class names, a target hash code and an integer state. Activity adds a
 * launch mode name and Service adds nothing.
 */
package com.zalriria.android.puppet.framework;

public class PuppetComponentState {

    private String pluginName;
    private String containerClassName;
    private String targetClassName;
    /**
     * No constructor sets this, so it stays null until setTargetHashCode is called.
     */
    private String targetHashCode;

    /**
     * Starts at -1 until setState is called; the shown code gives the values no other meaning.
     */
    private int state = -1;

    public PuppetComponentState(String pluginName, String containerClassName,
            String targetClassName) {
        this.pluginName = pluginName;
        this.containerClassName = containerClassName;
        this.targetClassName = targetClassName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getContainerClassName() {
        return containerClassName;
    }

    public void setContainerClassName(String containerClassName) {
        this.containerClassName = containerClassName;
    }

    public String getTargetClassName() {
        return targetClassName;
    }

    public void setTargetClassName(String targetClassName) {
        this.targetClassName = targetClassName;
    }

    public String getTargetHashCode() {
        return targetHashCode;
    }

    public void setTargetHashCode(String targetHashCode) {
        this.targetHashCode = targetHashCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    /**
     * Activity variant that also records a launch mode name next to the inherited fields.
     */
    public static class Activity extends PuppetComponentState {

        private String launchModeName;

        public Activity(String pluginName, String containerClassName, String targetClassName, String launchModeName) {
            super(pluginName, containerClassName, targetClassName);
            this.launchModeName = launchModeName;
        }

        public String getLaunchModeName() {
            return launchModeName;
        }

        public void setLaunchModeName(String launchModeName) {
            this.launchModeName = launchModeName;
        }
    }

    /**
     * Service variant that only passes its three names to the base constructor, so it differs from
     * the base class only by its type.
     */
    public static class Service extends PuppetComponentState {

        public Service(String pluginName, String containerClassName,
                String targetClassName) {
            super(pluginName, containerClassName, targetClassName);
        }
    }

}
