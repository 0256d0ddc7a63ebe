/*
 * Callback that is invoked with the activity it should act on.
 */
package com.sybedex.util;

import android.app.Activity;

public interface GTRCallback {

    void executeCallback(Activity act);
}
