/*
 * Builds and parses the bank request that fetches per-item results of a batch salary transfer.
 * pack writes the batch number, a serial number, the corporate number and the submit date into the
 * XML body. When the payment info carries no serial number, pack first runs SalaryNoQuery to
 * obtain one. parse reloads the batch's items from the database, reads the response as records of
 * field_num fields, and matches each record to an item by receiving account, receiving name and
 * two-decimal amount. It then sets each matched item's state from the record's status field.
 * Records whose key the pre-check marked as shared by several items are also stored in the context
 * result map, before the batch duplicate handler runs on the request's items.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment.salary;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.service.payment.PayParse;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.util.PayStatusMatchUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.EBContext;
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
public class SalaryQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(SalaryQueryPayImpl.class);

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
        return "developer_one";
    }

    @Override
    public String getBizCode() {
        return "200201";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量转账结果明细查询", "SalaryQueryPayImpl_0", "ebg-aqap-banks-hnb-dc", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {
        // The head gets a freshly generated sequence, unlike the single payment, which reuses the
        // detail sequence id.
        Element root = HNB_DC_Packer.buildHead(this.getBizCode(), Sequence.genSequence());
        Element body = JDomUtils.addChild(root, "body");
        // Only the first payment info is read, so its batch sequence id and submit time stand for
        // the whole batch.
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        JDomUtils.addChild(body, "batch_no", paymentInfo.getBankBatchSeqID());
        String serial_no = PaymentInfoSysFiled.get(paymentInfo, "serial_no");
        // Without a serial number the query cannot be sent, so an extra SalaryNoQuery round trip
        // runs first and its first returned item supplies the value.
        if (StringUtils.isEmpty(serial_no)) {
            EBBankPayResponse response = new SalaryNoQuery().doBiz(request);
            serial_no = PaymentInfoSysFiled.get(response.getPaymentInfos().get(0), "serial_no");
            // The fetched serial number is set on the request's payment infos so that it travels
            // with them.
            PaymentInfoSysFiled.set(request.getPaymentInfos(), "serial_no", serial_no);
        }
        JDomUtils.addChild(body, "serial_no", serial_no);
        JDomUtils.addChild(body, "cms_corp_no", RequestContextUtils.getBankParameterValue("CORP_NO"));
        // BASIC_ISO_DATE renders the submit success time as eight digits (year, month, day) with
        // no separators.
        JDomUtils.addChild(body, "tr_acdt", paymentInfo.getSubmitSuccessTime().format(DateTimeFormatter.BASIC_ISO_DATE));
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return HNB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        // Any text before the first "<ap>" is dropped so the XML parser sees the root element; if
        // "<ap>" is missing, indexOf gives -1 and substring throws.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);
        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");
        // The split array is indexed as fieldNum * record + field, so record i occupies
        // splits[fieldNum*i] to splits[fieldNum*i + fieldNum - 1].
        String[] splits = PayParse.parserCommon(responseStr);
        int recordNum = Integer.parseInt(record_num);
        int fieldNum = Integer.parseInt(field_num);
        // This replaces the request's payment infos with the batch items read from the database,
        // so matching and the returned response use those objects.
        List<PaymentInfo> paymentInfos = preBatchSameItemCheck(request);

        List<Map<String, String>> bankData = new ArrayList<>(1);

        // The count starts at 1, so the first fieldNum entries (block 0) are never read as a
        // record; with fieldNum 11, record 1 reads splits[11] to splits[21].
        for (int i = 1; i <= recordNum; i++) {
            StringBuilder buffer = new StringBuilder();
            for (int j = 0; j < fieldNum; j++) {
                buffer.append(splits[fieldNum * i + j].trim());
                buffer.append("|");
            }
            // Within a record, offset 1 is the receiving account, 3 the receiving name and 5 the
            // amount; offsets 9 and 10 below are the status and the message.
            String accno = splits[fieldNum * i + 1];
            String accname = splits[fieldNum * i + 3];
            String amount = splits[fieldNum * i + 5];
            BigDecimal biga = new BigDecimal(amount);
            //按收款账号、收款户名和金额匹配付款明细
            String key = accno + "_" + accname + "_" + BigDecimalHelper.plain2(biga);
            PaymentInfo payInfo = selectPaymentInfo(paymentInfos, key);
            // A record with no matching item is logged and skipped, so it neither changes a state
            // nor reaches bankData.
            if (null == payInfo) {
                //找不到时打印日志，继续往下解析
                logger.info("info为空，key：" + key);
                continue;
            }
            String STAT = splits[fieldNum * i + 9];
            String ERR_MSG = splits[fieldNum * i + 10];

            Map<String, String> result = new HashMap<>(1);
            result.put("accno", accno);
            result.put("accname", accname);
            result.put("amount", amount);
            result.put("STAT", STAT);
            result.put("ERR_MSG", ERR_MSG);
            result.put("payKey", key);

            bankData.add(result);

            // payInfo is an element of paymentInfos, so the state set here is what the returned
            // response carries.
            handlePayStatus(payInfo, STAT, ERR_MSG);

        }
        // This must run before backBatchSameItemHandler so that the bank-side results for shared
        // keys are already in the context.
        processingBankItemDataHandler(bankData);

        PayStatusMatchUtil.backBatchSameItemHandler(request.getPaymentInfos(), false, false);
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * 银行明细数据处理
     *
     * @param elementList 银行返回的明细数据
     */
    public void processingBankItemDataHandler(List<Map<String, String>> elementList) {
        // The context result holds the batch-query scratch map; when it is null the method does
        // nothing.
        EBContext context = EBContext.getContext();
        //批量查询数据处理
        Map batchQueryPayTempData = (Map) context.getResult();
        if (batchQueryPayTempData != null) {
            // HashSetKeys holds the match keys that more than one item of the batch shares.
            Set<String> HashSetKeys = (Set<String>) batchQueryPayTempData.get("HashSetKeys");
            //存在重复数据时，进行再次处理
            if (HashSetKeys.size() > 0) {
                // Results go into a key-to-list map under "bankDateMap", and any list already
                // there is appended to.
                Map<String, List<PaymentInfo>> bankDataMap = (Map<String, List<PaymentInfo>>) batchQueryPayTempData.get("bankDateMap");
                if (bankDataMap == null) {
                    bankDataMap = new HashMap<>(16);
                }
                for (Map<String, String> element : elementList) {
                    String bankDataKey = element.get("payKey");
                    //若不包括，则不处理
                    if (!(HashSetKeys.contains(bankDataKey))) {
                        continue;
                    }
                    String orderState = element.get("STAT");
                    String errorMessage = element.get("ERR_MSG");
                    // A new PaymentInfo per bank record keeps its own state, so two records with
                    // the same key yield two list entries in response order.
                    PaymentInfo tempInfo = new PaymentInfo();
                    tempInfo.setToGiveUp(false);
                    handlePayStatus(tempInfo, orderState, errorMessage);
                    List<PaymentInfo> tempList = bankDataMap.get(bankDataKey);
                    if (tempList == null) {
                        tempList = new ArrayList<>(16);
                    }
                    tempList.add(tempInfo);
                    bankDataMap.put(bankDataKey, tempList);
                    batchQueryPayTempData.put("bankDateMap", bankDataMap);

                }
            }
            // The updated map is put back as the context result so later steps read the added
            // lists.
            context.setResult(batchQueryPayTempData);
        }
    }

    /**
     * Maps the bank status code to a state: "6" becomes FAIL, "9" SUCCESS with the success text
     * replacing the bank message, and "3" SUBMITED. Any other value, including null
     * (equalsIgnoreCase(null) is false), becomes UNKNOWN. The same object is returned after it is
     * updated.
     */
    public PaymentInfo handlePayStatus(PaymentInfo payInfo, String STAT, String ERR_MSG) {
        if ("6".equalsIgnoreCase(STAT)) {
            EBGBusinessUtils.setPaymentState(payInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "SalaryQueryPayImpl_1", "ebg-aqap-banks-hnb-dc", new Object[0]), STAT, ERR_MSG);
        } else if ("9".equalsIgnoreCase(STAT)) {
            EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "SalaryQueryPayImpl_2", "ebg-aqap-banks-hnb-dc", new Object[0]), STAT, ResManager.loadKDString("交易成功", "SalaryQueryPayImpl_2", "ebg-aqap-banks-hnb-dc", new Object[0]));
        } else if ("3".equalsIgnoreCase(STAT)) {
            EBGBusinessUtils.setPaymentState(payInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "SalaryQueryPayImpl_3", "ebg-aqap-banks-hnb-dc", new Object[0]), STAT, ERR_MSG);
        } else {
            EBGBusinessUtils.setPaymentState(payInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "SalaryQueryPayImpl_4", "ebg-aqap-banks-hnb-dc", new Object[0]), STAT, ERR_MSG);
        }
        return payInfo;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // These are the same headers that the single payment sends.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }

    /**
     * 批量相同明细检查
     *
     * @param request 请求参数
     */
    private List<PaymentInfo> preBatchSameItemCheck(BankPayRequest request) {
        //从数据库读取本批次的付款明细
        List<PaymentInfo> paymentInfos = PaymentInfoService.getInstance().selectByBankBatchSeqID(request.getPaymentInfos().get(0).getBankBatchSeqID());
        request.setPaymentInfos(paymentInfos);
        PayStatusMatchUtil.preBatchSameItemCheck(paymentInfos, false, false);
        return paymentInfos;
    }

    private PaymentInfo selectPaymentInfo(List<PaymentInfo> paymentInfos, String key) {
        // Linear search where the first item with an equal key wins; items sharing a key are left
        // to the batch duplicate handling.
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo paymentInfo = paymentInfos.get(i);
            // The key is built with plain2, as the bank-side key is, so an amount held as 100 matches
            // "100.00".
            if (key.equals(paymentInfo.getIncomeAccNo() + "_" + paymentInfo.getIncomeAccName() + "_" + BigDecimalHelper.plain2(paymentInfo.getAmount()))) {
                return paymentInfo;
            }
        }
        return null;
    }

}
