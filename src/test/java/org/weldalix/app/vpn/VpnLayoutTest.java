/*
 * Inflates the home layout in a MyTheme_Green context and measures it at 1080 px square. It then
 * checks that the FABProgressCircle holds the connect FloatingActionButton as its first child and
 * that the location container starts hidden.
 */
package org.weldalix.app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.FloatingActionButton;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jorgecastilloprz.FABProgressCircle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weldalix.app.R;

@RunWith(RobolectricTestRunner.class)
public class VpnLayoutTest {

    @Test
    public void homeLayoutBuildsWithTheConnectButtonInItsProgressCircle() {
        // FloatingActionButton requires an AppCompat-based theme, so the layout is inflated
        // through a themed wrapper and not through the bare application context.
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.MyTheme_Green)).inflate(R.layout.vpn_activity_main_home, null);
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        // Measuring runs the custom views' onMeasure, where problems show up that inflation alone
        // would miss.
        root.measure(spec, spec);

        FABProgressCircle circle = (FABProgressCircle) root.findViewById(R.id.fabProgressCircle);
        assertTrue(circle.getChildAt(0) instanceof FloatingActionButton);
        assertEquals(R.id.buttonConnect, circle.getChildAt(0).getId());
        assertEquals(View.GONE, root.findViewById(R.id.containerLocation).getVisibility());
    }
}
