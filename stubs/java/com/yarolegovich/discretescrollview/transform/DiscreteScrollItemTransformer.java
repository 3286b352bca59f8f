// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: the item's distance from the centre in item widths, from -1 to 1 (0 = centred). */
    void transformItem(View item, float position);
}
