// Stand-in for the UC web core SDK's running-core info (outside code that no registry may serve here).
package com.uc.webview.export.internal.setup;

public class UCMRunningInfo {
    public int coreType;
    public UCMPackageInfo ucmPackageInfo;
    public boolean isOldExtraKernel;
    public boolean isFirstTimeOdex;
}
