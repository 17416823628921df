/*
 * Queries an account's transaction details from the bank over XML and turns the reply into
 * DetailInfo records. pack builds a request under business code 200110 with the account, currency
 * and a yyyyMMdd date range. parse checks the reply code, then takes the pipe-separated records
 * either from a downloaded file or from the inline serial_record element, and maps each matching
 * record to a DetailInfo. Current and historical queries both go through doBiz, and configFactory
 * sets the HTTP headers for the connection. Within one parse call, records that produce the same
 * receipt number are told apart by a counter suffix.
 */
package kd.ebg.aqap.banks.hnb.dc.service.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.service.proxy.DetailFileDownLoad;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Packer;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.DetailFieldUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailFieldConf;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        // The head carries the business code and the bank sequence number of the current request,
        // both read from the request context.
        Element request = HNB_DC_Packer.buildHead(this.getBizCode(), RequestContextUtils.getRequestContext().getBankRequestSeq());

        Element body = JDomUtils.addChild(request, "body");
        JDomUtils.addChild(body, "acno", bankDetailRequest.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", bankDetailRequest.getBankCurrency());
        // BASIC_ISO_DATE renders dates as yyyyMMdd, so March 1, 2018 becomes 20180301.
        JDomUtils.addChild(body, "start_date", bankDetailRequest.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(body, "end_date", bankDetailRequest.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        String encoding = RequestContextUtils.getCharset();
        // The XML is serialized in the request charset without an XML declaration, and
        // buildCommonMsg then wraps it into the message that is returned.
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(request, encoding);
        return HNB_DC_Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        return new EBBankDetailResponse(parseNormalDetail(request, responseStr));
    }

    /**
     * 解析明细
     */
    private static List<DetailInfo> parseNormalDetail(BankDetailRequest request, String rspStr) throws EBServiceException {
        List<DetailInfo> detailList = new ArrayList<>(16);
        String encoding = RequestContextUtils.getCharset();
        // Any text before the first "<ap>" is dropped so that only the XML root is parsed. A reply
        // without "<ap>" gives indexOf -1, and substring then throws.
        rspStr = rspStr.substring(rspStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = HNB_DC_Parser.parseResponeCode(root);

        // 0_0000代表响应成功，具体查询结果根据笔数跟file_flag判断
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            // Any code other than 0_0000 (case-insensitive) aborts the whole query, with the
            // bank's code and message in the exception text.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细失败，原因:%1$s,%2$s", "DetailImpl_0", "ebg-aqap-banks-hnb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        Element head = root.getChild("head");
        String file_flag = head.getChildTextTrim("file_flag");

        logger.info("交易明细返回file_flag:为" + file_flag);

        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        String field_num = body.getChildTextTrim("field_num");
        // 没有交易记录
        if ("0".equalsIgnoreCase(record_num)) {
            // A record count of exactly "0" returns the empty list before file_flag is checked, so
            // an unexpected flag is not reported when there are no records.
            return detailList;
        }

        // 分隔符后的字段数
        String[] splits = new String[0];
        // file_flag 1 means the records are in a file fetched by name through a second download
        // call. Its content is split on "|" in the same way as the inline case.
        if ("1".equalsIgnoreCase(file_flag)) {
            String file_name = body.getChildTextTrim("file_name");
            //再次(预留)查询获取文件内容
            DetailFileDownLoad fileDownLoad = new DetailFileDownLoad();
            String detailContent = fileDownLoad.doBiz(file_name);
            // 将明细文件的内容进行解析
            splits = StringUtils.split(detailContent, "|");
        } else {
            // Only the flags 0 and 1 are accepted. Any other value, including an empty one, fails
            // the query.
            if (!"0".equalsIgnoreCase(file_flag)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询失败。原因：银行返回的file_flag字段不正确，导致银企云无法获取明细记录。", "DetailImpl_1", "ebg-aqap-banks-hnb-dc", new Object[0]));
            }
            //如果是0,则序列化后的明细记录在serial_record字段里
            String serial_record = body.getChildTextTrim("serial_record");
            splits = StringUtils.split(serial_record, "|");
        }

        // 总笔数
        int recordNum = Integer.parseInt(record_num);
        // 每笔字段数
        int fieldNum = Integer.parseInt(field_num);

        logger.info("进行明细文件截取");
        String msg = "";

        //当银行明细中无流水号的情况，需要根据某些字段拼接生成流水号，若同一天同名字段拼接后流水号一致，进行编号递增，形如：20180301001、20180301001-0001、20180302001、20180302001-0001
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);

        DetailFieldConf detailField = DetailFieldUtil.getInstance().getDetailField(EBContext.getContext().getBankVersionID(), "200110");
        // Record i occupies splits[fieldNum*i] to splits[fieldNum*i + fieldNum - 1], so the first
        // fieldNum tokens are never read as a record. For example, with fieldNum 40, record 1
        // reads tokens 40 to 79 and record 2 reads 80 to 119. The fixed offsets below reach +38,
        // so each record needs at least 39 fields.
        for (int i = 1; i <= recordNum; i++) {
            StringBuilder buffer = new StringBuilder();
            for (int j = 0; j < fieldNum; j++) {
                buffer.append(splits[fieldNum * i + j].trim());
                buffer.append("|");
            }
            // msg holds the record's trimmed fields, each followed by "|", as in "a|b|c|".
            // Configured field matching later parses this string.
            msg = buffer.toString();

            // 第i笔交易记录的内容
            logger.info("第{}条交易明细的内容：{}", i, msg);

            // 账号
            String acno = splits[fieldNum * i + 1];
            // 币种
            String cur_code = splits[fieldNum * i + 2];
            // 交易日期
            String tr_acdt = splits[fieldNum * i + 3];
            // 交易时间
            String tr_time = splits[fieldNum * i + 4];
            // 交易流水号
            String host_serial_no = splits[fieldNum * i + 5];
            // 账号名称
            String acname = splits[fieldNum * i + 7];
            // 对方账号
            String oppAcntNumber = splits[fieldNum * i + 8];
            // 对手户名
            String oppName = splits[fieldNum * i + 10];
            // 对方银行名称
            String oppBank = splits[fieldNum * i + 11];
            // 收付标志  D表示支出，C表示收入
            String crdr_flag = splits[fieldNum * i + 23];
            // 交易金额
            String amt = splits[fieldNum * i + 24];
            // 余额
            String balance = splits[fieldNum * i + 25];
            //交易摘要
            String summary = splits[fieldNum * i + 34];
            //交易附言
            String postscript = splits[fieldNum * i + 35];
            // A record for any other account (compared case-insensitively) is skipped entirely, so
            // it never reaches the receipt counter or the result list.
            if (!request.getAcnt().getAccNo().equalsIgnoreCase(acno)) {
                logger.info("===请求账号[" + request.getAcnt().getAccNo() + "]和银行返回账号[" + acno + "]不一致，被过滤的明细===");
                continue;
            }

            DetailInfo detail = new DetailInfo();
            // 明细里的账号
            detail.setAccNo(acno);
            // 明细里的账号户名
            detail.setAccName(acname);
            // 对方账号
            detail.setOppAccNo(oppAcntNumber);
            // 对方账户名称
            detail.setOppAccName(oppName);
            // 对方银行名称
            detail.setBankName(oppBank);
            // 币种
            detail.setCurrency(cur_code);

            try {
                // The empty-date exception is thrown inside the try, so the catch below rewraps
                // it, like any parse error, into one time-format exception.
                if (StringUtils.isEmpty(tr_acdt)) {
                    EBServiceException ex = EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的交易日期为空。", "DetailImpl_2", "ebg-aqap-banks-hnb-dc", new Object[0]));
                    logger.error("", ex);
                    throw ex;
                }

                // Date and time are joined and parsed together, so "20180301" + "093015" gives
                // 2018-03-01T09:30:15. tr_time must therefore be exactly six digits.
                detail.setTransTime(LocalDateTime.parse(tr_acdt + tr_time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                detail.setTransDate(LocalDateUtil.parserDate(tr_acdt, "yyyyMMdd"));
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败,原因：交易时间格式化异常.%s", "DetailImpl_3", "ebg-aqap-banks-hnb-dc", new Object[0]), e.getMessage()), e);
            }

            //账户余额 可以没有
            if (!StringUtils.isEmpty(balance)) {
                // When present, the balance must be decimal text. Otherwise BigDecimal throws, and
                // because this is outside the try, that error is not rewrapped.
                detail.setBalance(new BigDecimal(balance));
            }

            // The flag is trimmed only for this comparison, and the JSON keeps the raw value. D
            // sets the debit amount with zero credit, C does the reverse, and any other value
            // fails the whole parse.
            if ("D".equalsIgnoreCase(crdr_flag.trim())) {
                //支出
                detail.setDebitAmount(new BigDecimal(amt));
                detail.setCreditAmount(new BigDecimal("0.00"));
            } else if ("C".equalsIgnoreCase(crdr_flag.trim())) {
                //收入
                detail.setDebitAmount(new BigDecimal("0.00"));
                detail.setCreditAmount(new BigDecimal(amt));
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的借贷标志crdr_flag为%s,期待返回C或者D", "DetailImpl_4", "ebg-aqap-banks-hnb-dc", new Object[0]), crdr_flag));
            }
            // 摘要或备注
            detail.setExplanation(postscript);


            JSONObject jsonObject = new JSONObject();
            String json = null;
            // The fields configured for business code 200110 and this bank version are matched
            // against msg using the configured separator. With no configuration or an empty
            // result, the JSON starts out empty.
            if (detailField != null) {
                json = MatchRule.getInstance().getDetailJsonWithNonStructuredData(detailField.getDetailFields(), msg, detailField.getSplit());
            }
            if (StringUtils.isNotEmpty(json)) {
                jsonObject = JSON.parseObject(json);
            }
            // The fixed keys are put after matching, so they overwrite any configured key with the
            // same name.
            jsonObject.put("tr_acdt", tr_acdt);
            jsonObject.put("host_serial_no", host_serial_no);
            // D表示支出，C表示收入
            jsonObject.put("crdr_flag", crdr_flag);
            jsonObject.put("amt", amt);
            jsonObject.put("accNo", acno);
            jsonObject.put("oppAcntNumber", oppAcntNumber);
            jsonObject.put("summary", summary);
            jsonObject.put("postscript", postscript);
            String reserved2 = splits[fieldNum * i + 38];
            jsonObject.put("reserved2", reserved2);
            //当银行明细中无流水号的情况，需要根据某些字段拼接生成流水号，若同一天同名字段拼接后流水号一致，进行编号递增，形如：20180301001、20180301001-0001、20180302001、20180302001-0001
            String transDateStr = LocalDateUtil.formatDate(detail.getTransDate());
            // The base receipt number is derived from the requested account, the formatted
            // transaction date and the JSON text. Two records with identical values therefore get
            // the same base.
            String receiptNo = MatchRule.getInstance().getReceiptNo(request.getAcnt().getAccNo(), transDateStr, jsonObject.toJSONString());
            // countMap is local to this call. The first occurrence keeps the base number and
            // stores count 0, the second gets "-0001" and the third gets "-0002". Numbering
            // restarts with each response parsed.
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detail.setReceiptNo(receiptNo);
            // 解析得到的json串
            detail.setJsonMap(jsonObject.toJSONString());
            // The bank's own serial number is stored apart from the derived receipt number, and it
            // may differ from it.
            detail.setBankDetailNo(host_serial_no);
            detailList.add(detail);
        }
        return detailList;
    }

    @Override
    public String getDeveloper() {
        return "jordan";
    }

    @Override
    public String getBizCode() {
        // This value is used as the business code in the message head. The detail-field lookup in
        // parse repeats the same literal.
        return "200110";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询账户明细", "DetailImpl_5", "ebg-aqap-banks-hnb-dc", new Object[0]);
    }

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        return doBiz(request);
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        // Historical queries reuse the current-detail path, so they build the same request and
        // parse the reply in the same way.
        return detail(request);
    }

    /**
     * 报文头设置指定的报头参数
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        // These headers declare the body as form-urlencoded with GBK content encoding.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", "GBK");
    }
}
