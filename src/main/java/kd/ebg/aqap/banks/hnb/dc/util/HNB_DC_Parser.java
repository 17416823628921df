package kd.ebg.aqap.banks.hnb.dc.util;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

/**
 * Reads the result of a bank answer from its head.
 */
public class HNB_DC_Parser {

    /**
     * The code is succ_flag + "_" + ret_code, so "0_0000" is success; the message is ret_info.
     */
    public static BankResponse parseResponeCode(Element root) {
        Element head = root.getChild("head");
        BankResponse rsp = new BankResponse();
        // A missing child makes its half "null", e.g. "null_0000". A missing head throws
        // NullPointerException.
        rsp.setResponseCode(head.getChildTextTrim("succ_flag") + "_" + head.getChildTextTrim("ret_code"));
        rsp.setResponseMessage(head.getChildTextTrim("ret_info"));
        return rsp;
    }
}
