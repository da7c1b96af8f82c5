/* Stand-in for BoomMenu's BoomEnum (a view library, not served here): the path the buttons fly along; here they fade in. */
package com.nightonke.boommenu.Animation;

public enum BoomEnum {
    /**
     * Only this value, where the library has many.
     */
    PARABOLA_1
}
