// Host platform stand-in (stubs/kd), not the host's code: user-facing messages.
package kd.ebg.aqap.business.util;

public class ShowTipUtil {
    public static String getSubBizTypeCheckMsg(String subBizType) {
        return "不支持的子业务类型：" + subBizType;
    }
}
