/*
 * Declares three named flush modes with no further behavior.
 */
package notification;

public enum FlushMode {

    IMMEDIATE,

    BOUNDARY,

    END

}
