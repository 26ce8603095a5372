// Stand-in for the TV voice SDK's ASRCommandReturn (outside code that no registry may serve here).
package com.yunos.tv.alitvasrsdk;

public class ASRCommandReturn {
    public boolean mIsHandled;
    public int mErrorCode;
    public String mErrorMessage;
    public String mMention;

    @Override
    public String toString() {
        return "ASRCommandReturn[handled=" + mIsHandled + ", code=" + mErrorCode + ", msg=" + mErrorMessage + ", mention=" + mMention + "]";
    }
}
