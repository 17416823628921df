/*
 * Queries the bank for the status of one submitted payment through transaction 200205. pack builds
 * an XML request from the first payment's bank detail sequence ID and submit date, framed by
 * HNB_DC_Packer. parse strips the framing, checks the reply code and the echoed req_no, then maps
 * the bank's stat code onto a payment state. Only the first payment is packed and compared, yet
 * every payment in the list receives the resulting state. queryPay passes the request to the
 * inherited doBiz.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment.single;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DCSeqState;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Packer;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

//查询企业交易流水状态【200205】
public class SingleQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String getDeveloper() {
        return "dev_author";
    }

    @Override
    public String getBizCode() {
        return "200205";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询企业交易流水状态 (200205交易)","SingleQueryPayImpl_0", "ebg-aqap-banks-hnb-dc",new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        // Only the first PaymentInfo is sent, so an empty list throws IndexOutOfBoundsException
        // here.
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        // The head's req_no is a freshly generated sequence, while the body carries the payment's
        // own detail sequence ID as both cert_no and req_no; parse checks the body value.
        Element root = HNB_DC_Packer.buildHead(this.getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "cert_no", paymentInfo.getBankDetailSeqId());
        JDomUtils.addChild(body, "req_no", paymentInfo.getBankDetailSeqId());
        // BASIC_ISO_DATE gives year, month and day as digits without separators; the submit
        // success time must be set or this throws.
        JDomUtils.addChild(body, "tr_acdt", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.BASIC_ISO_DATE));
        // The corporate number goes into the body only, because buildHead leaves the head's
        // cms_corp_no empty.
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        // Adds the "00" marker and, for TCP, a ten-place length field in front of the XML.
        return HNB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(final BankPayRequest request, String responseStr) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        // Skips any length field and "00" marker before the XML root; if the reply has no "<ap>",
        // indexOf gives -1 and substring throws.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);

        BankResponse rsp = HNB_DC_Parser.parseResponeCode(root);
        // Any code other than "0_0000" (case-insensitive) means the query was not answered, so the
        // payments become UNKNOWN rather than FAIL, keeping the bank's code and message.
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN
                    , ResManager.loadKDString("交易结果未知","SingleQueryPayImpl_1", "ebg-aqap-banks-hnb-dc",new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        Element body = root.getChild("body");
        String reqNo = body.getChildTextTrim("req_no");
        String ret_code = body.getChildTextTrim("stat");
        String error_info = body.getChildTextTrim("error_info");

        PaymentInfo paymentInfo = paymentInfos.get(0);
        // Guards against a reply for another transaction: a different or missing req_no leaves the
        // outcome UNKNOWN, with both sequence numbers in the message.
        if (!paymentInfo.getBankDetailSeqId().equalsIgnoreCase(reqNo)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "",
                    String.format(ResManager.loadKDString("交易结果未知交易流水号[%1$s]与返回流水[%2$s]不一致，无法确定交易状态","SingleQueryPayImpl_2", "ebg-aqap-banks-hnb-dc",new Object[0])
                            , paymentInfo.getBankDetailSeqId(), reqNo));
            return new EBBankPayResponse(paymentInfos);
        }
        // getByStateID never returns null, so the message always has a description, even for an
        // empty or unlisted stat.
        String stateMsg = HNB_DCSeqState.getByStateID(ret_code);
        String eMsg = String.format(ResManager.loadKDString("银行返回结果[状态码:%1$s,状态码描述:%2$s,错误描述:%3$s]","SingleQueryPayImpl_3", "ebg-aqap-banks-hnb-dc",new Object[0])
                , ret_code, stateMsg, error_info);
        // Only three codes are final or pending: "6" gives FAIL, "9" gives SUCCESS, "3" gives
        // SUBMITED. For example, stat "3" yields SUBMITED with a message built from code 3 and its
        // description.
        if ("6".equalsIgnoreCase(ret_code)) {
            //交易失败
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL
                    , ResManager.loadKDString("交易失败","SingleQueryPayImpl_4", "ebg-aqap-banks-hnb-dc",new Object[0]), ret_code, eMsg);
        } else if ("9".equalsIgnoreCase(ret_code)) {
            //交易成功
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS
                    , ResManager.loadKDString("交易成功","SingleQueryPayImpl_5", "ebg-aqap-banks-hnb-dc",new Object[0]), ret_code, ResManager.loadKDString("交易成功","SingleQueryPayImpl_5", "ebg-aqap-banks-hnb-dc",new Object[0]));
        } else if ("3".equalsIgnoreCase(ret_code)) {
            //等待落地处理
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED
                    , ResManager.loadKDString("银行处理中","SingleQueryPayImpl_6", "ebg-aqap-banks-hnb-dc",new Object[0]), ret_code, eMsg);
        } else {
            // Every other code, such as "5" or "8", and a missing stat all end here as UNKNOWN,
            // carrying the built message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN
                    , ResManager.loadKDString("交易结果未知","SingleQueryPayImpl_1", "ebg-aqap-banks-hnb-dc",new Object[0]), ret_code, eMsg);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Headers applied to the connection used for this query.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }

}
