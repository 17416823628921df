// Host platform stand-in (stubs/kd), not the host's code: a balance query for one account.
package kd.ebg.aqap.business.balance.bank;

import java.util.Collections;
import java.util.List;

import kd.ebg.aqap.common.model.BankAcnt;

public class BankBalanceRequest {
    private final BankAcnt acnt;
    private final String bankCurrency;

    public BankBalanceRequest(BankAcnt acnt, String bankCurrency) {
        this.acnt = acnt;
        this.bankCurrency = bankCurrency;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public List<BankAcnt> getBankAcntList() {
        return Collections.singletonList(acnt);
    }
}
