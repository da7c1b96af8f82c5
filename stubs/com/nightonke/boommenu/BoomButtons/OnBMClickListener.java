/* Stand-in for BoomMenu's OnBMClickListener (a view library, not served here): told which shown button was tapped. */
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
