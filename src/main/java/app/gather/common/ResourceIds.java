/*
 * Drawable ids of the three pickup contract images, in display order.
 */
package app.gather.common;

import com.fr.gather_1.vw.R;

public class ResourceIds {
    public static final int[] resourceIds = new int[]{
            R.drawable.pickup_contract_1,
            R.drawable.pickup_contract_2,
            R.drawable.pickup_contract_3,
    };
}
