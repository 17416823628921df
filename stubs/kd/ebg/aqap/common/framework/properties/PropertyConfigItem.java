// Host platform stand-in (stubs/kd), not the host's code: one business property with its default.
package kd.ebg.aqap.common.framework.properties;

public class PropertyConfigItem {
    private final String key;
    private final String defaultValue;

    public PropertyConfigItem(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
