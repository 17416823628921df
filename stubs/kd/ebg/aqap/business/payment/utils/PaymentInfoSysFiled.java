// Host platform stand-in (stubs/kd), not the host's code: named extra fields kept on a payment.
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoSysFiled {
    public static String get(PaymentInfo paymentInfo, String name) {
        return paymentInfo.getSysFields().get(name);
    }

    public static void set(List<PaymentInfo> paymentInfos, String name, String value) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.getSysFields().put(name, value);
        }
    }
}
