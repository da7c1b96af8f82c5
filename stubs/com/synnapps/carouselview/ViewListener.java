/* Stand-in for CarouselView's ViewListener (a view library, not served here): makes the view of one page. */
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
