// Stand-in for the mtop SDK's MtopStatistics (outside code that no registry may serve here): the
// timings of one gateway call, measured by MtopBuilder.
package mtopsdk.mtop.util;

public class MtopStatistics {

    public String eagleEyeTraceId;
    public long buildParamsTime;
    public long netTotalTime;
    public long totalTime;
    public long computeSignTime;
    /** The network layer's figures; this stand-in's calls measure none, so it stays null. */
    public NetStats netStats;

    /** What the callers read of the network layer's figures. */
    public static class NetStats {
        public long serverRT;
    }

    @Override
    public String toString() {
        return "MtopStatistics[traceId=" + eagleEyeTraceId + ", buildParamsTime=" + buildParamsTime
                + ", netTotalTime=" + netTotalTime + ", totalTime=" + totalTime + "]";
    }
}
