// Stand-in for the request-gateway client's answer format choice (the replacement gateway always answers plain JSON).
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON, ORIGINALJSON
}
