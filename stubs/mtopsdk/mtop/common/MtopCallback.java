// Stand-in for the mtop SDK's MtopCallback (outside code that no registry may serve here).
package mtopsdk.mtop.common;

public interface MtopCallback {

    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
