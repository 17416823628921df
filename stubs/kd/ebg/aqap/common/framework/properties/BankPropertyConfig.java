// Host platform stand-in (stubs/kd), not the host's code: a bank version's business property configuration.
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

public abstract class BankPropertyConfig {
    public abstract String getBankVersionID();

    public abstract String getConfigName();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /** The host adds no properties of its own to a bank version. */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems() {
        return new ArrayList<>();
    }
}
