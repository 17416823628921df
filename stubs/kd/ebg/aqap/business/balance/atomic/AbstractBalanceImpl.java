// Host platform stand-in (stubs/kd), not the host's code: base of a balance service.
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.AbstractBankServiceImpl;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractBalanceImpl extends AbstractBankServiceImpl<BankBalanceRequest, EBBankBalanceResponse> {
    /** The queried account that the bank's answer names. */
    protected void setBankAcnt(BalanceInfo balanceInfo, List<BankAcnt> acnts, String accNo) {
        for (BankAcnt acnt : acnts) {
            if (acnt.getAccNo().equals(accNo)) {
                balanceInfo.setBankAcnt(acnt);
                return;
            }
        }
        throw EBExceiptionUtil.serviceException("银行返回的账号[" + accNo + "]不是查询的账号");
    }

    /** The currency in the host's code, that of the request. */
    protected void setBankCurrency(BalanceInfo balanceInfo, String requestCurrency, String bankCurrency) {
        balanceInfo.setCurrency(requestCurrency);
    }

    protected void setCurrentBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setCurrentBalance(toAmount(amount));
    }

    protected void setAvailableBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setAvailableBalance(toAmount(amount));
    }

    protected void setFreezeBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setFreezeBalance(toAmount(amount));
    }

    private static BigDecimal toAmount(String amount) {
        return StringUtils.isEmpty(amount) ? null : new BigDecimal(amount);
    }
}
