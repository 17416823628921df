/*
 * Sends one outbound payment to the bank. match accepts only items whose sub-business type is
 * "pay" and whose total count is 1. pack writes payer, payee, amount and routing flags into an XML
 * body under a head keyed by the detail sequence id. parse turns the bank's response code into a
 * submitted or unknown state and never into success or failure. The final outcome is left to
 * SingleQueryPayImpl, which defaultQueryClass names.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment.single;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Packer;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 单笔对外支付
 *
 */
public class SinglePayImpl extends AbstractPayImpl implements IPay {

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        return this.doBiz(request);
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return SingleQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "developer_two";
    }

    @Override
    public String getBizCode() {
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔对外支付", "SinglePayImpl_0", "ebg-aqap-banks-hnb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Both conditions must hold, so a "pay" item that belongs to a multi-item batch is not
        // handled here.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.getTotalCount().intValue() == 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        // The detail sequence id is both the message sequence in the head and the cert_no value
        // below, tying the request to that single item.
        Element root = HNB_DC_Packer.buildHead(this.getBizCode(), paymentInfo.getBankDetailSeqId());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName());
        // The as_flag is fixed at "0", and the as_acno and as_acname fields after it are sent
        // empty.
        JDomUtils.addChild(body, "as_flag", "0");
        JDomUtils.addChild(body, "as_acno", "");
        JDomUtils.addChild(body, "as_acname", "");
        JDomUtils.addChild(body, "pay_accaddr", "");
        JDomUtils.addChild(body, "cert_type", "");
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankDetailSeqId());
        JDomUtils.addChild(body, "rcv_acno", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(body, "rcv_accaddr", "");
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfo.getIncomeBankName());
        // The amount is truncated, not rounded, to two decimals: 12.345 becomes "12.34" and 5
        // becomes "5.00".
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toString();
        JDomUtils.addChild(body, "amt", amount);
        // The flags use different codings: same bank gives "0" (else "1"), urgent gives "1" (else
        // "0") and same city gives "0" (else "1").
        JDomUtils.addChild(body, "bank_flag", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", paymentInfo.is2Urgent() ? "1" : "0");
        JDomUtils.addChild(body, "area_flag", paymentInfo.is2SameCity() ? "0" : "1");
        JDomUtils.addChild(body, "bank_kind", "");
        JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation());
        JDomUtils.addChild(body, "postscript", "");
        // A booking_flag of "0" goes with an empty booking date and time.
        JDomUtils.addChild(body, "booking_flag", "0");
        JDomUtils.addChild(body, "booking_date", "");
        JDomUtils.addChild(body, "booking_time", "");
        JDomUtils.addChild(body, "saverecvinfo_flag", "");
        JDomUtils.addChild(body, "mobiles", paymentInfo.getMobiles());
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return HNB_DC_Packer.buildCommonMsg(xmlStr);
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Any text before "<ap>" is dropped so the XML parses; if the tag is absent, substring
        // throws.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = HNB_DC_Parser.parseResponeCode(root);
        // Only "0_0000" marks the items SUBMITED; every other code gives UNKNOWN, leaving the real
        // result to the query class.
        if ("0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "SinglePayImpl_1", "ebg-aqap-banks-hnb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "SinglePayImpl_2", "ebg-aqap-banks-hnb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }


    @Override
    public void configFactory(ConnectionFactory factory) {
        // The headers match the ones used by the salary result query.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }

}
