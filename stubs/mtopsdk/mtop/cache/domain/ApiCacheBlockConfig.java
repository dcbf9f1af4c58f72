// Stand-in for the request-gateway client's cache-block descriptor: where its details are, and their version.
package mtopsdk.mtop.cache.domain;

public class ApiCacheBlockConfig {
    public String url;
    public long v;
}
