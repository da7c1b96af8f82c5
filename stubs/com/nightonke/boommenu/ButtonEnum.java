/* Stand-in for BoomMenu's ButtonEnum (a view library, not served here): the kind of boom buttons; one kind is drawn here. */
package com.nightonke.boommenu;

public enum ButtonEnum {
    TextInsideCircle
}
