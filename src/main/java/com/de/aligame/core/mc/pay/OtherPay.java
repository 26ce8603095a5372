package com.de.aligame.core.mc.pay;

/**
 * A pay app that the system's pay-type provider lists (one row: typeid, name, packagename,
 * classname, action). ConsumeActivity shows a button for it and starts its activity.
 */
public class OtherPay {

    private String typeId;
    private String name;
    private String packageName;
    private String className;
    private String action;

    public OtherPay(String typeId, String name, String packageName, String className, String action) {
        this.typeId = typeId;
        this.name = name;
        this.packageName = packageName;
        this.className = className;
        this.action = action;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getAction() {
        return action;
    }
}
