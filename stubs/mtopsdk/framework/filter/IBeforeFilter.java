// Stand-in for the mtop SDK's IBeforeFilter (outside code that no registry may serve here): runs before a
// call; "STOP" ends the chain.
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IBeforeFilter extends IMtopFilter {
    String doBefore(MtopContext context);
}
