/*
 * Holds the DTS audio values read from a stream description. Each int field starts at -1 to mark
 * "not set". parseDTSInfo fills the stream type, presentation count and HPS hint. The multi-asset
 * hint and the presentation array change only through their own setters.
 */
package yunos.media;

import java.util.Arrays;

class DTSInformation {

    private int mStreamType = -1;
    private int mTotalApre = -1;
    private int mMulAssetHint = -1;
    private int mHPS_hint = -1;
    /**
     * Null until setApreArray is called; the caller's array is stored by reference.
     */
    private int[] mApreArray;

    public int[] getApreArray() {
        return mApreArray;
    }

    public int getHPS_hint() {
        return mHPS_hint;
    }

    public int getMulAssetHint() {
        return mMulAssetHint;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public int getTotalApre() {
        return mTotalApre;
    }

    public void setApreArray(int[] apreArray) {
        this.mApreArray = apreArray;
    }

    public void setHPS_hint(int hps_hint) {
        this.mHPS_hint = hps_hint;
    }

    public void setMulAssetHint(int mulAssetHint) {
        this.mMulAssetHint = mulAssetHint;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public void setTotalApre(int totalApre) {
        this.mTotalApre = totalApre;
    }

    /**
     * Arrays.toString prints "null" while the presentation array is unset.
     */
    @Override
    public String toString() {
        return "DTSInformation [mStreamType=" + mStreamType + ", mTotalApre="
                + mTotalApre + ", mMulAssetHint=" + mMulAssetHint
                + ", mHPS_hint=" + mHPS_hint + ", mApreArray="
                + Arrays.toString(mApreArray) + "]";
    }

}
