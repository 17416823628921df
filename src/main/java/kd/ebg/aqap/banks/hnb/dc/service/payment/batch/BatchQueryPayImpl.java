/*
 * Queries the bank for the per-record results of a batch transfer and maps each record's status
 * onto the matching payment. pack builds an XML request under trade code 200202 with a fresh
 * sequence, filling it with the first payment's bank batch id and a bank serial number. When that
 * payment has no stored serial number, pack first runs a BatchNoQuery round trip and stores the
 * number it returns on the request's payments. parse cuts the reply at its "<ap>" tag, reads the
 * record and field counts, and walks the flat field array from PayParse.parserCommon to update
 * each payment's state in place.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment.batch;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.service.payment.PayParse;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 批量转账结果明细查询
 */
public class BatchQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BatchQueryPayImpl.class);

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public int getBatchSize() {
        return 1000;
    }

    @Override
    public String getDeveloper() {
        return "deng_xu";
    }

    @Override
    public String getBizCode() {
        // 200202 is the trade code that buildHead writes into the request header in pack.
        return "200202";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量转账结果明细查询", "BatchQueryPayImpl_0", "ebg-aqap-banks-hnb-dc", new Object[0]);
    }


    @Override
    public String pack(BankPayRequest request) {

        //1.获取交易码 | 2.流水号
        Element root = HNB_DC_Packer.buildHead(this.getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");


        //3.批量转账结果明细查询
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);

        // 6.2    上送字段
        JDomUtils.addChild(body, "batch_no", paymentInfo.getBankBatchSeqID());

        // 6.3   银行流水号，没有时先查询获取
        String serial_no = PaymentInfoSysFiled.get(paymentInfo, "serial_no");
        // A serial number saved by an earlier query is reused; otherwise BatchNoQuery is sent
        // first, and only the first payment of its reply is read.
        if (StringUtils.isEmpty(serial_no)) {
            EBBankPayResponse ebBankPayResponse = new BatchNoQuery().doBiz(request);
            serial_no = PaymentInfoSysFiled.get(ebBankPayResponse.getPaymentInfos().get(0), "serial_no");
            // Storing the number on the request's payments lets a repeated query for the same
            // batch skip the extra round trip.
            PaymentInfoSysFiled.set(request.getPaymentInfos(), "serial_no", serial_no);
        }
        JDomUtils.addChild(body, "serial_no", serial_no);


        //7.非必输字段
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        // tr_acdt is the first payment's submit-success date as eight digits (year, month, day)
        // with no separators.
        JDomUtils.addChild(body, "tr_acdt", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.BASIC_ISO_DATE));

        //报文重新编码
        String encoding = RequestContextUtils.getCharset();
        // The XML is serialized in the context charset without a declaration, and buildCommonMsg
        // then wraps it into the message that is sent.
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

        return HNB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        String encoding = RequestContextUtils.getCharset();
        // Everything before the first <ap> tag is dropped so the XML parser starts at the root
        // element.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));

        //解析报文
        Element root = JDomUtils.string2Root(responseStr, encoding);
        Element body = root.getChild("body");

        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");
        // The reply becomes one flat array in which each record fills fieldNum consecutive cells,
        // and the first block of fieldNum cells is not a record, so record i starts at index
        // fieldNum*i.
        String[] splits = PayParse.parserCommon(responseStr);
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);

        // For example, with fieldNum 30, record 1 spans indices 30 to 59, so its cert_no is at 34,
        // STAT at 55 and ERR_MSG at 56.
        for (int i = 1; i <= recordNum; i++) {
            StringBuilder buffer = new StringBuilder();
            for (int j = 0; j < fieldNum; j++) {
                buffer.append(splits[fieldNum * i + j].trim());
                buffer.append("|");
            }
            String cert_no = splits[fieldNum * i + 4];
            //成功标志
            String STAT = splits[fieldNum * i + 25];
            //错误提示信息
            String ERR_MSG = splits[fieldNum * i + 26];
            // Records whose cert_no matches no payment in the request are ignored, and those
            // payments keep their previous state.
            PaymentInfo payInfo = EBGBusinessUtils.selectPaymentInfo(paymentInfos, cert_no);
            if (null != payInfo) {
                // Status 6 means failure, 9 success and 3 still processing at the bank, and any
                // other value is unknown; the raw code is saved with the state, and the bank
                // message is saved except on success.
                if ("6".equalsIgnoreCase(STAT)) {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "BatchQueryPayImpl_1", "ebg-aqap-banks-hnb-dc", new Object[0]), STAT, ERR_MSG);
                } else if ("9".equalsIgnoreCase(STAT)) {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "BatchQueryPayImpl_2", "ebg-aqap-banks-hnb-dc", new Object[0]), STAT, ResManager.loadKDString("交易成功", "BatchQueryPayImpl_2", "ebg-aqap-banks-hnb-dc", new Object[0]));
                } else if ("3".equalsIgnoreCase(STAT)) {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "BatchQueryPayImpl_3", "ebg-aqap-banks-hnb-dc", new Object[0]), STAT, ERR_MSG);
                } else {
                    EBGBusinessUtils.setPaymentState(payInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "BatchQueryPayImpl_4", "ebg-aqap-banks-hnb-dc", new Object[0]), STAT, ERR_MSG);
                }
            }
        }
        // The same payment list is returned, with its states updated in place.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Requests go out form-encoded with a GBK content-encoding header.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");

    }
}
