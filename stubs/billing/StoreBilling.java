/*
 * Stand-in for the app store's billing service, which is not rebuilt here:
 * every purchase answers unpaid, unless a test's own call sets it paid.
 */
package billing;

import android.app.Activity;

public final class StoreBilling {

    private static boolean paid = false;

    /** Only for tests: the answer of the following purchases. */
    public static void setPaid(boolean answer) {
        paid = answer;
    }

    /** Whether the purchase of the product went through. */
    public static boolean purchase(Activity activity, String product) {
        return paid;
    }
}
