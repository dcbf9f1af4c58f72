// Stand-in for the request-gateway client's typed-answer base: a subclass names the type of "data".
package mtopsdk.mtop.domain;

public abstract class BaseOutDo implements IMTOPDataObject {
    public abstract Object getData();
}
