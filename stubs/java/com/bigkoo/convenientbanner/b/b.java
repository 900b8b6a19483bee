// Stand-in for ConvenientBanner's page holder (named as the app calls it).
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b<T> {
    /** Creates the page view. */
    View a(Context context);

    /** Fills the page view with the item at position. */
    void a(Context context, int position, T data);
}
