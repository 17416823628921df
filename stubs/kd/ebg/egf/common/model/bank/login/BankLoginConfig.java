// Host platform stand-in (stubs/kd), not the host's code: one config item of a bank version.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge name;
    private final MultiLangEnumBridge description;
    private final String defaultValue;
    /** The flags given with the item (read-only, required, hidden, in that order). */
    private final boolean[] flags;
    private boolean nullable;
    private boolean integer;
    private boolean readOnly;
    private Boolean hidden;
    private Integer maxValueNum;

    public BankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge description, String defaultValue,
                           boolean... flags) {
        this.key = key;
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.flags = flags;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name.getDescription();
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public BankLoginConfig set2Nullable() {
        nullable = true;
        return this;
    }

    public BankLoginConfig set2Integer() {
        integer = true;
        return this;
    }

    public BankLoginConfig set2ReadOnly() {
        readOnly = true;
        return this;
    }

    public BankLoginConfig setHidden(Boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public BankLoginConfig set2MaxValueNum(int maxValueNum) {
        this.maxValueNum = maxValueNum;
        return this;
    }
}
