/*
 * Checks a bank reply and turns its detail records into one flat array of pipe-separated tokens.
 * It drops any text before the first <ap> tag and parses the XML. Any response code other than
 * 0_0000, and a record_num of "0", raise an unknown-payment exception. The records are then read
 * either from a file downloaded by name (file_flag 1) or from the inline serial_record element
 * (file_flag 0). Callers work out record boundaries from the reply's field_num, because the split
 * itself does not separate rows.
 */
package kd.ebg.aqap.banks.hnb.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hnb.dc.service.proxy.QueryPayFileDownLoad;
import kd.ebg.aqap.banks.hnb.dc.util.HNB_DC_Parser;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayParse {
    public static String[] parserCommon(String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        // Text before <ap> is dropped so the parser starts at the root element; if the reply has
        // no <ap>, substring gets -1 and throws.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);
        BankResponse rsp = HNB_DC_Parser.parseResponeCode(root);
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.payUnknownException(rsp.getResponseMessage());
        }
        Element head = root.getChild("head");
        String file_flag = head.getChildTextTrim("file_flag");
        Element body = root.getChild("body");
        String record_num = body.getChildTextTrim("record_num");
        // An empty result is raised as an unknown payment outcome rather than returned as an empty
        // array.
        if ("0".equalsIgnoreCase(record_num)) {
            throw EBExceiptionUtil.payUnknownException(
                    ResManager.loadKDString("银行返回记录为空", "PayParse_1", "ebg-aqap-banks-hnb-dc", new Object[0]));
        }

        String[] splits = new String[0];
        // Any file_flag other than "1" or "0", including a missing one, ends in the file exception
        // below.
        if ("1".equalsIgnoreCase(file_flag)) {
            String file_name = body.getChildTextTrim("file_name");
            QueryPayFileDownLoad queryPayFileDownLoad = new QueryPayFileDownLoad();
            String content = queryPayFileDownLoad.doBiz(file_name);
            // The downloaded content is split on "|" only, so every row's fields land in the same
            // array one after another.
            splits = StringUtils.split(content, "|");
        } else if ("0".equalsIgnoreCase(file_flag)) {
            String serial_record = body.getChildTextTrim("serial_record");
            splits = StringUtils.split(serial_record, "|");
        } else {
            throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("文件异常", "PayParse_2", "ebg-aqap-banks-hnb-dc", new Object[0]));
        }
        return splits;
    }
}
