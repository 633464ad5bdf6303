/*
 * Holds a shared empty string array for classes implementing this interface.
 */
package info.alvora.ProADM;

public interface iConstants {
    // generic constants
    String[] NO_ITEMS = new String[]{};
}
