/*
 * Looks up a batch's bank serial number by its batch number, sending trade code 200100 with the
 * first payment's submit-success day as both the start and the end date. parse reads the flat
 * record array and maps each record's batch number (second field) to its serial number (first
 * field). It then picks the serial for the first payment's bank batch id and stores it on all
 * payments of the request. If no serial is found, parse throws a payment-unknown exception instead
 * of returning.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment.salary;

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
 * 查询银行流水号
 */
public class SalaryNoQuery extends AbstractQueryPayImpl {
    @Override
    public int getBatchSize() {
        return 1000;
    }

    @Override
    public String pack(BankPayRequest request) {

        //1.获取交易码 | 2.流水号
        Element root = HNB_DC_Packer.buildHead(this.getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");

        // Only the first payment's date is used, for both bounds of a one-day search range.
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);

        // 6.2   起始日期
        JDomUtils.addChild(body, "start_date", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.BASIC_ISO_DATE));

        // 6.3  结束日期
        JDomUtils.addChild(body, "end_date", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.BASIC_ISO_DATE));

        //报文重新编码
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

        return HNB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        String encoding = RequestContextUtils.getCharset();
        // Text before the first <ap> tag is cut off so parsing starts at the XML root.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));

        //解析报文
        Element root = JDomUtils.string2Root(responseStr, encoding);
        Element body = root.getChild("body");

        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");
        // As in the other queries, record i occupies indices fieldNum*i to fieldNum*i+fieldNum-1
        // of the split array.
        String[] splits = PayParse.parserCommon(responseStr);
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        // The map is keyed by batch number, so if the bank lists the same batch number twice, the
        // later record's serial number wins.
        Map<String, String> map = new HashMap<>(1);
        for (int i = 1; i <= recordNum; i++) {
            StringBuilder buffer = new StringBuilder();
            for (int j = 0; j < fieldNum; j++) {
                buffer.append(splits[fieldNum * i + j].trim());
                buffer.append("|");
            }
            // For example, with fieldNum 5, record 1 takes serial_no from index 5 and batch_no
            // from index 6.
            String serialNo = splits[fieldNum * i + 0];
            String batch_no = splits[fieldNum * i + 1];
            map.put(batch_no, serialNo);
        }
		// Only the first payment's batch id is looked up, and every payment in the request then
		// receives that one serial.
		String serialNo = map.get(paymentInfos.get(0).getBankBatchSeqID());

		if (StringUtils.isNotEmpty(serialNo)) {
			PaymentInfoSysFiled.set(paymentInfos, "serial_no", serialNo);
		} else {
			// An empty or absent serial leaves the batch untrackable, so the query ends in a
			// payment-unknown error rather than a normal response.
			throw EBExceiptionUtil.payUnknownException(
					ResManager.loadKDString("银行流水号serial_no为空。", "SalaryNoQuery_0", "ebg-aqap-banks-hnb-dc", new Object[0]));
		}

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "200100";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量代发结果查询", "SalaryNoQuery_1", "ebg-aqap-banks-hnb-dc", new Object[0]);
    }
}
