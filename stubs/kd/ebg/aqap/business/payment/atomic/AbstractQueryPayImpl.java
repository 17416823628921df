// Host platform stand-in (stubs/kd), not the host's code: base of a payment result query.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankServiceImpl;

public abstract class AbstractQueryPayImpl extends AbstractBankServiceImpl<BankPayRequest, EBBankPayResponse> {
    public abstract int getBatchSize();
}
