// Stand-in for the mtop SDK's IAfterFilter (outside code that no registry may serve here): runs after a
// call; "STOP" ends the chain.
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IAfterFilter extends IMtopFilter {
    String doAfter(MtopContext context);
}
