// Stand-in for the mtop SDK's FilterManager (outside code that no registry may serve here): the before
// and after filters, run in order until one answers "STOP".
package mtopsdk.framework.manager;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.framework.filter.IBeforeFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilterManager {

    public static final String STOP = "STOP";

    private final List<IBeforeFilter> before = new CopyOnWriteArrayList<IBeforeFilter>();
    private final List<IAfterFilter> after = new CopyOnWriteArrayList<IAfterFilter>();

    public void addBefore(IBeforeFilter filter) {
        before.add(filter);
    }

    public void addAfter(IAfterFilter filter) {
        after.add(filter);
    }

    public void start(MtopContext context) {
        for (IBeforeFilter f : before) if (STOP.equals(f.doBefore(context))) return;
    }

    public void callback(MtopContext context) {
        for (IAfterFilter f : after) if (STOP.equals(f.doAfter(context))) return;
    }
}
