/*
 * Supplies the property configuration for the HNB_DC bank version. It ties itself to the version
 * ID declared in HnbMetaDataImpl and returns the same localized text as both name and description.
 * Its full item list is just the additional items reported by the base class.
 */
package kd.ebg.aqap.banks.hnb.dc;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    public String getBankVersionID() {
        return HnbMetaDataImpl.BANK_VERSION_ID;
    }

    public String getConfigName() {
        return ResManager.loadKDString("海南银行直连配置","BankBusinessConfig_0",
                "ebg-aqap-banks-hnb-dc", new Object[0]);
    }

    public String getConfigDesc() {
        return ResManager.loadKDString("海南银行直连配置","BankBusinessConfig_0",
                "ebg-aqap-banks-hnb-dc", new Object[0]);
    }

    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return this.getBankAddtionalPropertyConfigItems();
    }
}
