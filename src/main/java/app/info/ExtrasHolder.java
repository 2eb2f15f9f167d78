/*
 * Holds one process-wide mutable map of extras shared by every caller; HashMap is not
 * synchronized.
 */
package app.info;

import java.util.HashMap;

public class ExtrasHolder {

    public static HashMap<String, Object> extras = new HashMap<>();
}
