/*
 * An unchecked exception that carries an int code; its message comes from the wrapped cause.
 */
package errors;

public final class CodedException extends RuntimeException {
    public final int code;

    public CodedException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
