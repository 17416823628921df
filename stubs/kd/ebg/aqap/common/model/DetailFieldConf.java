// Host platform stand-in (stubs/kd), not the host's code: a configured layout of detail records.
package kd.ebg.aqap.common.model;

import java.util.List;

public class DetailFieldConf {
    private final List<String> detailFields;
    private final String split;

    public DetailFieldConf(List<String> detailFields, String split) {
        this.detailFields = detailFields;
        this.split = split;
    }

    public List<String> getDetailFields() {
        return detailFields;
    }

    public String getSplit() {
        return split;
    }
}
