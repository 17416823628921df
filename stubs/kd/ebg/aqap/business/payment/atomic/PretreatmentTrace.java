// Host platform stand-in (stubs/kd), not the host's code: base of a payment routing, which records the route taken.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;

public abstract class PretreatmentTrace {
    private final StringBuilder route = new StringBuilder();

    protected boolean isPay(PaymentInfo paymentInfo) {
        return "pay".equals(paymentInfo.getSubBizType());
    }

    protected boolean isPay_for_salary(PaymentInfo paymentInfo) {
        return "pay_for_salary".equals(paymentInfo.getSubBizType());
    }

    protected boolean isPay_for_capital_allocation(PaymentInfo paymentInfo) {
        return "pay_for_capital_allocation".equals(paymentInfo.getSubBizType());
    }

    protected boolean isSameBank(PaymentInfo paymentInfo) {
        return paymentInfo.getSameBank();
    }

    protected void setImplClassName(PaymentInfo paymentInfo, String implClassName) {
        paymentInfo.setImplClassName(implClassName);
    }

    /** One condition of the route: the field, how it was matched and the value. */
    protected void addRoute(boolean negate, String field, String matchType, String value) {
        route.append(field).append(negate ? " 非" : " ").append(matchType).append(' ').append(value).append(';');
    }

    /** Stores the route on the payment (the class chosen and the conditions) and starts a new one. */
    protected void setPayRouteTrace(PaymentInfo paymentInfo) {
        paymentInfo.setPayRouteTrace(paymentInfo.getImplClassName() + (route.length() > 0 ? " (" + route + ")" : ""));
        route.setLength(0);
    }
}
