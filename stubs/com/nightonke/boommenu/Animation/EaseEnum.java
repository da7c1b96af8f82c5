/* Stand-in for BoomMenu's EaseEnum (a view library, not served here): the easing of the show animation. */
package com.nightonke.boommenu.Animation;

public enum EaseEnum {
    /**
     * Only this value, where the library has many.
     */
    EaseOutQuad
}
