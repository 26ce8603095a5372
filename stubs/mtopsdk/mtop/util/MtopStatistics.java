// Stand-in for the mtop SDK's MtopStatistics (outside code that no registry may serve here): the
// timings of one gateway call, measured by MtopBuilder.
package mtopsdk.mtop.util;

public class MtopStatistics {

    public String eagleEyeTraceId;
    public long buildParamsTime;
    public long netTotalTime;
    public long totalTime;
    public long computeSignTime;
    public String netStats;

    @Override
    public String toString() {
        return "MtopStatistics[traceId=" + eagleEyeTraceId + ", buildParamsTime=" + buildParamsTime
                + ", netTotalTime=" + netTotalTime + ", totalTime=" + totalTime + "]";
    }
}
