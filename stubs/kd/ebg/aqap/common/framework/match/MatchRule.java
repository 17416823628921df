// Host platform stand-in (stubs/kd), not the host's code: detail matching helpers.
package kd.ebg.aqap.common.framework.match;

import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kd.ebg.egf.common.utils.string.StringUtils;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /** The record's values, split by the separator, under the configured field names. */
    public String getDetailJsonWithNonStructuredData(List<String> fields, String record, String separator) {
        String[] values = StringUtils.split(record, separator);
        JSONObject json = new JSONObject();
        for (int i = 0; i < fields.size() && i < values.length; i++) {
            json.put(fields.get(i), values[i]);
        }
        return json.toJSONString();
    }

    /** A stable number: the date, then a hash of the account, the date and the record's JSON. */
    public String getReceiptNo(String accNo, String transDate, String json) {
        String text = accNo + "|" + transDate + "|" + json;
        return transDate + Hashing.sha256().hashString(text, StandardCharsets.UTF_8).toString().substring(0, 12);
    }
}
