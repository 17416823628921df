// Host platform stand-in (stubs/kd), not the host's code: a multi-language text, here its default text.
package kd.ebg.egf.common.framework.lang;

public class MultiLangEnumBridge {
    private final String description;

    public MultiLangEnumBridge(String description, String key, String project) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
