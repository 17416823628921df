// Host platform stand-in (stubs/kd), not the host's code: how a route condition matched.
package kd.ebg.aqap.business.payment.route;

public enum MatchTypeEnum {
    EQUALS("等于"), LARGER("大于");

    private final String desc;

    MatchTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
