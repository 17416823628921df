// Host platform stand-in (stubs/kd), not the host's code: builds config items.
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue) {
        return new BankLoginConfig(key, name, name, defaultValue);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name,
                                                       MultiLangEnumBridge description, String defaultValue,
                                                       boolean... flags) {
        return new BankLoginConfig(key, name, description, defaultValue, flags);
    }
}
