// Stand-in for the mtop SDK's mock response record (outside code that no registry may serve here): the
// code, headers and body of a mocked answer for an api.
package mtopsdk.mtop.domain;

import java.util.List;
import java.util.Map;

public class a {
    public String a;
    public int b;
    public Map<String, List<String>> c;
    public byte[] d;
}
