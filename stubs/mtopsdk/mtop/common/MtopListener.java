// Stand-in for the mtop SDK's MtopListener (outside code that no registry may serve here).
package mtopsdk.mtop.common;

public interface MtopListener {
}
