// Stand-in for the mtop SDK's IMtopFilter (outside code that no registry may serve here).
package mtopsdk.framework.filter;

public interface IMtopFilter {
    String getName();
}
