/*
 * Builds outgoing bank messages. buildHead creates the ap root with a filled head, the caller adds
 * a body and serializes it, and buildCommonMsg frames the text with "00" and, for TCP, a length
 * field. getLength and formatLen read the "charset" bank parameter; on an error they log it and
 * return 0 or an empty string rather than throwing.
 */
package kd.ebg.aqap.banks.hnb.dc.util;

import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringFormater;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HNB_DC_Packer {

private static EBGLogger logger = EBGLogger.getInstance().getLogger(HNB_DC_Packer.class);

    //封装报文头
    public static Element buildHead(String tr_code,String req_no) {
        // The root is "ap", which parse in SingleQueryPayImpl later searches for in replies.
        Element root = JDomUtils.createRoot("ap");

        Element head = JDomUtils.addChild(root, "head");//报文头
        JDomUtils.addChild(head, "tr_code", tr_code);//交易码
        JDomUtils.addChild(head, "cms_corp_no", "");//cms企业客户号
        JDomUtils.addChild(head, "user_no", "");//操作员
        JDomUtils.addChild(head, "org_code", "");//组织机构代码
        JDomUtils.addChild(head, "serial_no", "");//外部系统流水号，可不送
        JDomUtils.addChild(head, "req_no", req_no);//请求流水号
        // One Date feeds both tr_acdt and tr_time, so the date and time come from the same moment.
        Date now = new Date();
        JDomUtils.addChild(head, "tr_acdt", DateTimeUtils.format(now, "yyyyMMdd"));//交易日期
        JDomUtils.addChild(head, "tr_time", DateTimeUtils.format(now, "HHmmss"));//交易时间
        JDomUtils.addChild(head, "channel", "5");//请求渠道号
        JDomUtils.addChild(head, "sign", "0");//对文件加数字签名标志
        JDomUtils.addChild(head, "file_flag", "0");//附件标志
        JDomUtils.addChild(head, "reserved", "");//保留域

        return root;
    }

    //组织报文头+报文体
    public static String buildCommonMsg(String xmlStr) throws EBServiceException {
        // Length is counted in bytes of the configured charset, not in characters.
        int length = getLength(xmlStr);
        StringBuilder buffer = new StringBuilder();
        String bankParameterValue = RequestContextUtils.getBankParameterValue("exchangeProtocol");
        if ("TCP".equals(bankParameterValue)) {
            // The +2 counts the "00" marker added next. A 100-byte XML gives "102", padded with
            // '0' to ten places.
            buffer.append(formatLen(Integer.toString(length + 2), 10));
        }
        // Sent with every protocol; without TCP, the message is just "00" followed by the XML.
        buffer.append("00");
        buffer.append(xmlStr);
        return buffer.toString();
    }

    //将字符串格式化为定长，不足补0
    public static String formatLen(String orgStr, int exptecedLength) {
        try {
            String encoding = RequestContextUtils.getBankParameterValue("charset");
            // Pads with '0' to the expected length, counting in the configured charset.
            return StringFormater.formatLen(orgStr,exptecedLength,true,'0',encoding);
        } catch (Exception e) {
            logger.info("格式化字符串出错，", e);
        }
        // Reached only after an error, so a caller gets an empty length field.
        return "";

    }

    //按配置字符集获取报文字节长度
    public static int getLength(String msg) throws EBServiceException {
        String encoding = RequestContextUtils.getBankParameterValue("charset");
        try {
            // Multi-byte characters count as several bytes, so this can exceed msg.length().
            return msg.getBytes(encoding).length;
        } catch (Exception e) {
            logger.info("获取报文头+报文体长度是出错，", e);
        }
        // Reached only after an error, such as an unknown charset name, so the TCP length field
        // would come from "2".
        return 0;

    }

}
