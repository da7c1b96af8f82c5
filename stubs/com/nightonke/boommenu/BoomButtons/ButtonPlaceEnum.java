/* Stand-in for BoomMenu's ButtonPlaceEnum (a view library, not served here): where the shown buttons go; one way is drawn here. */
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    /**
     * Only this value, where the library has many.
     */
    SC_4_1
}
