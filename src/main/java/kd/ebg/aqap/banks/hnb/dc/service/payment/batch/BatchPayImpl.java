/*
 * Submits a batch external payment (code 300006) whose details travel as an uploaded file. pack
 * builds the request head from the first payment and writes one pipe-separated row per payment
 * under a header row. It uploads this text as the batch ID plus ".txt" and returns the XML message
 * that names that file and gives the count and total amount. The upload runs inside pack, before
 * the message is handed back for sending. parse turns a 0_0000 reply into SUBMITED and any other
 * code into UNKNOWN; the final result is then fetched through BatchQueryPayImpl. match accepts
 * sub-business type "pay" with more than one payment.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment.batch;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.service.proxy.FileUpload;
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
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 *
 * 批量对外支付，明细通过文件上传
 *
 *
 */
public class BatchPayImpl extends AbstractPayImpl implements IPay {

    /**
     * The header row lists 22 columns, each closed by "|"; every detail row written in pack must
     * supply the same 22 fields in this order, ending with "|".
     */
    public static final String template_batchpay = "cert_type|cert_no|rcv_acno|rcv_cur_code|rcv_acname|rcv_accaddr|amt|as_flag|as_acno|as_acname|rcv_bank_no|rcv_bank_name|bank_flag|area_flag|urgency_flag|purpose|postscript|booking_flag|booking_date|booking_time|mobiles|saverecvinfo_flag|"; //明细文件表头，其后每行一笔明细

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        return this.doBiz(request);
    }

    @Override
    public int getBatchSize() {
        return 1000;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Results of a submitted batch are fetched with BatchQueryPayImpl.
        return BatchQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "simon";
    }

    @Override
    public String getBizCode() {
        return "300006";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量对外支付", "BatchPayImpl_0", "ebg-aqap-banks-hnb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // This mirrors the batch branch of PretreatmentImpl: "pay" and a total count above 1.
        return "pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.getTotalCount() > 1;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Batch-level fields (batch ID, account, currency, name, explanation) come from the first
        // payment; count is the list size.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = HNB_DC_Packer.buildHead(this.getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "batch_no", paymentInfo.getBankBatchSeqID()); //batch_no	批次号
        JDomUtils.addChild(body, "pay_acno", paymentInfo.getAccNo()); //pay_acno	付款帐号
        JDomUtils.addChild(body, "pay_cur_code", paymentInfo.getCurrency()); //pay_cur_code	币种
        JDomUtils.addChild(body, "pay_acname", paymentInfo.getAccName()); //pay_acname	帐号名称
        JDomUtils.addChild(body, "pay_accaddr", ""); //pay_accaddr	帐户地址
        JDomUtils.addChild(body, "count", String.valueOf(paymentInfos.size())); //count	记录总数
        JDomUtils.addChild(body, "purpose", paymentInfo.getExplanation()); //purpose	付款用途
        JDomUtils.addChild(body, "postscript", paymentInfo.getExplanation()); //postscript	转账附言
        // The same name goes into the XML and into the upload, so the file the bank receives
        // matches the request; batch ID B01 gives "B01.txt".
        String file_name = paymentInfo.getBankBatchSeqID() + ".txt";
        JDomUtils.addChild(body, "file_name", file_name); //file_name	附加文件，形如：批次号.txt
        /** 文件上传 */
        BigDecimal totalAmt = new BigDecimal("0.00");
        StringBuilder fileTextBuffer = new StringBuilder();
        // The header line is followed by CRLF, and the detail rows come after it.
        fileTextBuffer.append(template_batchpay).append("\r\n");
        for (int i = 0; i < paymentInfos.size(); i++) {
            // The leading "|" closes an empty cert_type; cert_no then carries the payment's bank
            // detail sequence ID.
            fileTextBuffer.append("|"); //cert_type	证件类型，留空
            totalAmt = totalAmt.add(paymentInfos.get(i).getAmount());
            fileTextBuffer.append(paymentInfos.get(i).getBankDetailSeqId()).append("|"); //cert_no	证件号码
            fileTextBuffer.append(paymentInfos.get(i).getIncomeAccNo()).append("|"); //rcv_acno	收款人账号
            // Each row's currency is fixed to CNY, whatever pay_cur_code the head carries.
            fileTextBuffer.append("CNY").append("|"); //rcv_cur_code	币种
            fileTextBuffer.append(paymentInfos.get(i).getIncomeAccName()).append("||"); //rcv_acname	帐号名称，rcv_accaddr 留空
            // After the amount, "|0|||" writes as_flag 0 and two empty fields, as_acno and
            // as_acname.
            fileTextBuffer.append(paymentInfos.get(i).getAmount().toString()).append("|0|||"); //amt	金额，as_flag 为 0，as_acno、as_acname 留空
            fileTextBuffer.append(paymentInfos.get(i).getIncomeCnaps()).append("|").append(paymentInfos.get(i).getIncomeBankName()).append("|");
            // getSameBank, getSameCity and getUrgent are unboxed here, and each maps to a 0 or 1
            // flag for its column.
            fileTextBuffer.append(paymentInfos.get(i).getSameBank() ? "0" : "1").append("|"); //bank_flag	银行标志区分本、异行。0:系统内转账,1:系统外转账
            fileTextBuffer.append(paymentInfos.get(i).getSameCity() ? "0" : "1").append("|"); //area_flag	地域标志。0:本地转账,1:异地转账
            fileTextBuffer.append(paymentInfos.get(i).getUrgent() ? "1" : "0").append("|"); //urgency_flag	加急标志
            fileTextBuffer.append(paymentInfos.get(i).getExplanation()).append("|"); //purpose	付款用途
            fileTextBuffer.append(paymentInfos.get(i).getExplanation()).append("|"); //postscript	转账附言
            // Writes booking_flag 0 and four empty fields: booking_date, booking_time, mobiles and
            // saverecvinfo_flag.
            fileTextBuffer.append("0|||||"); //booking_flag	预约转账标志，其余字段留空
            // CRLF goes only between rows, so the file has no trailing line break.
            if (i < paymentInfos.size() - 1) {
                fileTextBuffer.append("\r\n");
            }
        }
        // The sum is cut to two decimals, not rounded: amounts 10.005 and 2.10 add to 12.105,
        // which gives 12.10.
        JDomUtils.addChild(body, "amt", totalAmt.setScale(2, BigDecimal.ROUND_DOWN).toString()); //amt	总金额
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        FileUpload fileUpLoad = new FileUpload();
        fileUpLoad.setFileContent(fileTextBuffer.toString());
        fileUpLoad.doBiz(file_name);
        return HNB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // These HTTP headers are set on the connection used to send the batch request.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = HNB_DC_Parser.parseResponeCode(root);
        // Only 0_0000 counts as accepted; any other code leaves the payments UNKNOWN rather than
        // failed, so their final state is settled by the query.
        if ("0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "BatchPayImpl_1", "ebg-aqap-banks-hnb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "BatchPayImpl_2", "ebg-aqap-banks-hnb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }
}
