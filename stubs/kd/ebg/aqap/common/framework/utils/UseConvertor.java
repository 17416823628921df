// Host platform stand-in (stubs/kd), not the host's code: tells salary from reimbursement by the payment's use.
package kd.ebg.aqap.common.framework.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class UseConvertor {
    public static boolean isReim(PaymentInfo paymentInfo) {
        return "reimbursement".equalsIgnoreCase(paymentInfo.getUse());
    }

    public static boolean isSalary(PaymentInfo paymentInfo) {
        return "salary".equalsIgnoreCase(paymentInfo.getUse());
    }
}
