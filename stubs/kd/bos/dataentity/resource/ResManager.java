// Host platform stand-in (stubs/kd), not the host's code: multi-language texts give their default text.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String defaultText, String key, String project, Object... args) {
        return defaultText;
    }
}
