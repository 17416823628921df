// Host platform stand-in (stubs/kd), not the host's code: a payment's state.
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    SUBMITED, SUCCESS, FAIL, UNKNOWN
}
