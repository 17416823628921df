// Host platform stand-in (stubs/kd), not the host's code: gives identical payments of one batch (same income
// account, income name and amount) each their own state from the bank's rows.
package kd.ebg.aqap.business.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.EBContext;

public class PayStatusMatchUtil {
    /** Puts into the context's result the keys that more than one payment shares, under "HashSetKeys". */
    public static void preBatchSameItemCheck(List<PaymentInfo> paymentInfos, boolean option1, boolean option2) {
        Set<String> keys = new HashSet<>();
        Set<String> sameKeys = new HashSet<>();
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (!keys.add(key(paymentInfo))) {
                sameKeys.add(key(paymentInfo));
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("HashSetKeys", sameKeys);
        EBContext.getContext().setResult(result);
    }

    /** Gives the payments of each shared key, in order, the states gathered for it under "bankDateMap". */
    @SuppressWarnings("unchecked")
    public static void backBatchSameItemHandler(List<PaymentInfo> paymentInfos, boolean option1, boolean option2) {
        Map<String, Object> result = (Map<String, Object>) EBContext.getContext().getResult();
        Map<String, List<PaymentInfo>> bankData = result == null ? null : (Map<String, List<PaymentInfo>>) result.get("bankDateMap");
        if (bankData == null) {
            return;
        }
        Map<String, Integer> used = new HashMap<>();
        for (PaymentInfo paymentInfo : paymentInfos) {
            String key = key(paymentInfo);
            List<PaymentInfo> states = bankData.get(key);
            int index = used.merge(key, 1, Integer::sum) - 1;
            if (states != null && index < states.size()) {
                PaymentInfo state = states.get(index);
                EBGBusinessUtils.setPaymentState(paymentInfo, state.getState(), state.getStateMsg(),
                        state.getBankStatus(), state.getBankMsg());
            }
        }
    }

    private static String key(PaymentInfo paymentInfo) {
        return paymentInfo.getIncomeAccNo() + "_" + paymentInfo.getIncomeAccName() + "_"
                + BigDecimalHelper.plain2(paymentInfo.getAmount());
    }
}
