// Host platform stand-in (stubs/kd), not the host's code: keeps the payments as the host records them, in memory.
package kd.ebg.aqap.common.framework.services;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoService {
    private static final PaymentInfoService INSTANCE = new PaymentInfoService();
    private final List<PaymentInfo> payments = new ArrayList<>();

    public static PaymentInfoService getInstance() {
        return INSTANCE;
    }

    public synchronized void save(List<PaymentInfo> paymentInfos) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (!payments.contains(paymentInfo)) {
                payments.add(paymentInfo);
            }
        }
    }

    public synchronized List<PaymentInfo> selectByBankBatchSeqID(String bankBatchSeqID) {
        List<PaymentInfo> batch = new ArrayList<>();
        for (PaymentInfo paymentInfo : payments) {
            if (bankBatchSeqID.equals(paymentInfo.getBankBatchSeqID())) {
                batch.add(paymentInfo);
            }
        }
        return batch;
    }
}
