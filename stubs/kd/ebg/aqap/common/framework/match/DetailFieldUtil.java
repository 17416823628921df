// Host platform stand-in (stubs/kd), not the host's code: the host's detail field configuration, of which
// there is none here.
package kd.ebg.aqap.common.framework.match;

import kd.ebg.aqap.common.model.DetailFieldConf;

public class DetailFieldUtil {
    private static final DetailFieldUtil INSTANCE = new DetailFieldUtil();

    public static DetailFieldUtil getInstance() {
        return INSTANCE;
    }

    public DetailFieldConf getDetailField(String bankVersionID, String bizCode) {
        return null;
    }
}
