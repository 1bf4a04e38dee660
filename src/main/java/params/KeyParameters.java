/*
 * An abstract class with no members, usable only through its subclasses.
 */
package params;

public abstract class KeyParameters {
}
