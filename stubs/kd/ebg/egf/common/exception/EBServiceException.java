// Host platform stand-in (stubs/kd), not the host's code: the unchecked service error.
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {
    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
