/* Stand-in for BoomMenu's PiecePlaceEnum (a view library, not served here): how the dots on the menu button are placed; one way is drawn here. */
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    DOT_4_1
}
