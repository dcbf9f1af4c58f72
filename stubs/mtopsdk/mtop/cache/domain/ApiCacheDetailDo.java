// Stand-in for the request-gateway client's cache-block details fetched from its URL.
package mtopsdk.mtop.cache.domain;

import java.util.List;

public class ApiCacheDetailDo {
    public String cacheBlock;
    public List<String> apis;
}
