// Host platform stand-in (stubs/kd), not the host's code: today's balance service.
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IBalance extends IBankService {
    EBBankBalanceResponse balance(BankBalanceRequest request);
}
