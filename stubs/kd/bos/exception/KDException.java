package kd.bos.exception;

/** Stand-in for the host's KDException: a business error. */
public class KDException extends RuntimeException {

    public KDException(String message) {
        super(message);
    }
}
