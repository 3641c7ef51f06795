package app.deviceid;

/**
 * Lightweight container for results from content provider queries
 */
public class QueryResult {
    public long expiryTime;
    public String value;
    public int code;

    public QueryResult(String value, int code) {
        this.code = code;
        this.expiryTime = System.currentTimeMillis() + 86400000L; // 24 hours from now
        this.value = value;
    }
}
