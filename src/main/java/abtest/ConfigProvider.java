/*
 * A single lookup by test id and key, with no type conversion.
 */
package abtest;

/** Reads one value of an AB-test config. */
public interface ConfigProvider {
    String getCfgValue(int abTestId, String key);
}
