// Host platform stand-in (stubs/kd), not the host's code: builds the service errors.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String message) {
        return serviceException(message, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    /** The payment's outcome is not known: it stays to be queried again. */
    public static EBServiceException payUnknownException(String message) {
        return serviceException(message, null);
    }
}
