// Host platform stand-in (stubs/kd), not the host's code: base of a payment service.
package kd.ebg.aqap.business.payment.atomic;

import java.time.LocalDateTime;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.AbstractBankServiceImpl;

public abstract class AbstractPayImpl extends AbstractBankServiceImpl<BankPayRequest, EBBankPayResponse> {
    /** Keeps the payments as the host records them, sends them, and stamps the time they were sent. */
    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        PaymentInfoService.getInstance().save(request.getPaymentInfos());
        EBBankPayResponse response = super.doBiz(request);
        LocalDateTime now = LocalDateTime.now();
        for (PaymentInfo paymentInfo : request.getPaymentInfos()) {
            paymentInfo.setSubmitSuccessTime(now);
        }
        return response;
    }
}
