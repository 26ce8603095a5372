// Stand-in for the mtop SDK's MtopContext (outside code that no registry may serve here): one call's
// request and answer, as the filters see them.
package mtopsdk.framework.domain;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopContext {
    public MtopRequest mtopRequest;
    public MtopResponse mtopResponse;
    public String seqNo;
}
