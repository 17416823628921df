// Host platform stand-in (stubs/kd), not the host's code: a bank account that a query is for.
package kd.ebg.aqap.common.model;

public class BankAcnt {
    private final String accNo;

    public BankAcnt(String accNo) {
        this.accNo = accNo;
    }

    public String getAccNo() {
        return accNo;
    }
}
