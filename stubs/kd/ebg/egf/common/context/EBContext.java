// Host platform stand-in (stubs/kd), not the host's code: the bank version in use and a result object that
// the services of one query share.
package kd.ebg.egf.common.context;

public class EBContext {
    private static final EBContext CONTEXT = new EBContext();
    private String bankVersionID;
    private Object result;

    public static EBContext getContext() {
        return CONTEXT;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
