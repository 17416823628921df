// Host platform stand-in (stubs/kd), not the host's code: what a routing chose.
package kd.ebg.aqap.business.payment.atomic;

public class BusiImplInfo {
    private String packageKey;

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }
}
