/*
 * Offers a static noop that does nothing; first use runs a static block.
 */
package app.info;

import java.util.HashMap;

public class EmptyHelper {

    static {
        new HashMap<>();
    }

    public static void noop() {
    }
}
