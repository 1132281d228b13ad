// Stand-in for the Alipay SDK's resource map: the stand-in pay has no UI of its own, so there is nothing to map.
package com.alipay.android.app.lib;

import android.content.Context;

public class ResourceMap {

    public static void init(Context context) {
    }
}
