/*
 * Holds a numeric code and URL, key, token and value strings.
 */
package app.statistics;

public class ClientInfo {
    public int code;
    public String url;
    public String key;
    public String token;
    public String value;
}
