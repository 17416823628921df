/*
 * Asks the bank (code 200112) for the batch transfer results of one day and finds the bank serial
 * number that belongs to the request's batch. pack builds a request holding the corporate number,
 * with the start and end date both set to the first payment's submit-success date. parse reads
 * record_num and field_num from the reply and takes the tokens from PayParse.parserCommon, which
 * also checks the response code. It then maps each record's batch number to its serial number and
 * stores the serial found for the batch as "serial_no" on every payment in the request.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment.batch;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.service.payment.PayParse;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 *
 * 按批次号查询流水号
 *
 *
 */
public class BatchNoQuery extends AbstractQueryPayImpl {

    /**
     * 单次处理的最大笔数
     */
    @Override
    public int getBatchSize() {
        // At most 1000 payments are handled per query.
        return 1000;
    }

    @Override
    public String pack(BankPayRequest request) {
        Element root = HNB_DC_Packer.buildHead(this.getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Only the first payment is read: its submit date bounds the query here, and its batch ID
        // is the key looked up in parse.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        // BASIC_ISO_DATE gives the eight-digit yyyyMMdd form; start and end are the same day, so
        // the query covers that one day.
        JDomUtils.addChild(body, "start_date", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "end_date", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.BASIC_ISO_DATE));
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return HNB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequestData, String responseStr) {
        List<PaymentInfo> paymentInfos = bankPayRequestData.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);
        Element body = root.getChild("body");
        // These counts are read straight from the body because parserCommon returns only the
        // tokens; a missing or non-numeric value makes parseInt throw.
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");
        String[] splits = PayParse.parserCommon(responseStr);
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        Map<String, String> map = new HashMap<>(1);
        // Record i takes tokens fieldNum*i to fieldNum*i+fieldNum-1, and row 0 is skipped; with
        // fieldNum 5, record 1 uses tokens 5 to 9, its serial at 5 and its batch number at 6.
        for (int i = 1; i <= recordNum; i++) {
            StringBuilder buffer = new StringBuilder();
            for (int j = 0; j < fieldNum; j++) {
                buffer.append(splits[fieldNum * i + j].trim()).append("|");
            }
            String serialNo = splits[fieldNum * i + 0];
            String batch_no = splits[fieldNum * i + 1];
            // If two records share a batch number, the later one overwrites the earlier.
            map.put(batch_no, serialNo);
        }
        // A batch that is absent from the reply gives null here and ends in the exception below.
        String serialNo = map.get(paymentInfos.get(0).getBankBatchSeqID());
        if (StringUtils.isNotEmpty(serialNo)) {
            // Every payment in the request gets the same serial number, since they share one
            // batch.
            PaymentInfoSysFiled.set(paymentInfos, "serial_no", serialNo);
            return new EBBankPayResponse(paymentInfos);
        } else {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("银行流水号serial_no为空。", "BatchNoQuery_0", "ebg-aqap-banks-hnb-dc", new Object[0]));
        }
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "200112";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量转账结果查询", "BatchNoQuery_1", "ebg-aqap-banks-hnb-dc", new Object[0]);
    }

}
