// Host platform stand-in (stubs/kd), not the host's code: the current request context, which the host sets.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class RequestContextUtils {
    private static RequestContext requestContext = new RequestContext();

    public static RequestContext getRequestContext() {
        return requestContext;
    }

    public static void setRequestContext(RequestContext context) {
        requestContext = context;
    }

    /** The bank parameters: exchangeProtocol and charset from the metadata, and each config item's value by its key. */
    public static String getBankParameterValue(String key) {
        return requestContext.getBankParameters().get(key);
    }

    public static String getCharset() {
        return requestContext.getCharset();
    }

    public static class RequestContext {
        private Map<String, String> bankParameters = new HashMap<>();
        private String charset;
        private String bankRequestSeq;

        public Map<String, String> getBankParameters() {
            return bankParameters;
        }

        public void setBankParameters(Map<String, String> bankParameters) {
            this.bankParameters = bankParameters;
        }

        public String getCharset() {
            return charset;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public String getBankRequestSeq() {
            return bankRequestSeq;
        }

        public void setBankRequestSeq(String bankRequestSeq) {
            this.bankRequestSeq = bankRequestSeq;
        }
    }
}
