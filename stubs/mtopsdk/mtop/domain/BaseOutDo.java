// Stand-in for the mtop SDK's BaseOutDo (outside code that no registry may serve here): the base of a
// response bean that the gateway's JSON is bound to.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo implements java.io.Serializable {

    private String api;
    private String v;
    private String[] ret;

    public abstract Object getData();

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }
}
