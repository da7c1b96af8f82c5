/* Stand-in for an unknown library's dialog (obfuscated, not served): a plain Dialog; the app only dismisses it. */
package com.b.a.a.a;

import android.app.Dialog;
import android.content.Context;

public class c_2 extends Dialog {
    public c_2(Context context) {
        super(context);
    }
}
