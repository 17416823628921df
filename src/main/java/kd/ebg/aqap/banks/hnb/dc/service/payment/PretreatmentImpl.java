/*
 * Picks which payment implementation handles a payment by setting its implementation class name,
 * and records the route condition that led there. appendData runs the selection and then calls
 * setPayRouteTrace, so the route added in getBusiImplInfo is in place before the trace is set.
 * Plain payments go to single or batch by total count, capital allocation to another bank goes to
 * single, and salary goes to the salary implementation. The other IPretreat methods here return
 * null or false; selection goes only through appendData.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment;

import kd.ebg.aqap.banks.hnb.dc.service.payment.batch.BatchPayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.salary.SalaryPayImpl;
import kd.ebg.aqap.banks.hnb.dc.service.payment.single.SinglePayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.route.MatchTypeEnum;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // The returned BusiImplInfo is not used here; the effect comes from setImplClassName on
        // the payment itself.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        // The returned object carries only an empty package key; the chosen class is stored on the
        // payment.
        busiImplInfo.setPackageKey("");
        if (isPay(paymentInfo)) {
            // A count of exactly 1 goes to SinglePayImpl; any other count, for example 5, goes to
            // BatchPayImpl with a "larger than 1" route.
            if (paymentInfo.getTotalCount() == 1) { //从单
                setImplClassName(paymentInfo, SinglePayImpl.class.getName());
                addRoute(false, "totalCount", MatchTypeEnum.EQUALS.getDesc(), "1");
            } else { //从批
                setImplClassName(paymentInfo, BatchPayImpl.class.getName());
                addRoute(false, "totalCount", MatchTypeEnum.LARGER.getDesc(), "1");
            }
        } else if (isPay_for_capital_allocation(paymentInfo) && !isSameBank(paymentInfo)) {
            setImplClassName(paymentInfo, SinglePayImpl.class.getName());
        } else if (isPay_for_salary(paymentInfo)) {
            setImplClassName(paymentInfo, SalaryPayImpl.class.getName());
        } else {
            // Every other sub-business type is rejected with a tip naming that type.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequestData) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
