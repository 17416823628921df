/*
 * Turns the bank's single-character transaction status codes into localized descriptions. The
 * table is filled once in a static block and read only through getByStateID. SingleQueryPayImpl
 * uses the text when it builds its result message.
 */
package kd.ebg.aqap.banks.hnb.dc.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;

public class HNB_DCSeqState {

    /**
     * Fifteen keys, "0" to "9" and "A" to "E". Lookup is exact, so a lowercase "a" finds nothing.
     */
    private static Map<String, String> bankCodes = new HashMap<>(16);

    static {
        bankCodes.put("0", ResManager.loadKDString("等待复核","HNB_DCSeqState_0", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("1",ResManager.loadKDString("已作废","HNB_DCSeqState_1", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("2",ResManager.loadKDString("等待审批","HNB_DCSeqState_2", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("3",ResManager.loadKDString("等待落地处理","HNB_DCSeqState_3", "ebg-aqap-banks-hnb-dc",new Object[0])) ;

        bankCodes.put("4",ResManager.loadKDString("等待提交","HNB_DCSeqState_4", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("5",ResManager.loadKDString("已提交，等待响应。","HNB_DCSeqState_5", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("6",ResManager.loadKDString("交易失败","HNB_DCSeqState_6", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("7",ResManager.loadKDString("已撤消","HNB_DCSeqState_7", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("8",ResManager.loadKDString("结果未知，待查询。","HNB_DCSeqState_8", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("9",ResManager.loadKDString("交易成功","HNB_DCSeqState_9", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("A",ResManager.loadKDString("等待银行审批","HNB_DCSeqState_10", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("B",ResManager.loadKDString("交易异常","HNB_DCSeqState_11", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("C",ResManager.loadKDString("交易预约中","HNB_DCSeqState_12", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("D",ResManager.loadKDString("正在落地处理","HNB_DCSeqState_13", "ebg-aqap-banks-hnb-dc",new Object[0]));

        bankCodes.put("E",ResManager.loadKDString("正在审批处理","HNB_DCSeqState_14", "ebg-aqap-banks-hnb-dc",new Object[0]));
    }

    public static String getByStateID(String stateID) {
        // Null, empty and blank input all give the "status empty" text instead of a lookup.
        if (stateID == null || stateID.trim().length() < 1)
            return ResManager.loadKDString("流水状态为空","HNB_DCSeqState_15", "ebg-aqap-banks-hnb-dc",new Object[0]);
        // The lookup uses the untrimmed value, so " 9" passes the blank check but matches no key.
        String stateMsg = bankCodes.get(stateID);
        // Unlisted codes give the "unknown status" text, so the method never returns null.
        if (StringUtils.isEmpty(stateMsg)) {
            return ResManager.loadKDString("未知的流水状态。","HNB_DCSeqState_16", "ebg-aqap-banks-hnb-dc",new Object[0]);
        }
        return stateMsg;
    }

}
