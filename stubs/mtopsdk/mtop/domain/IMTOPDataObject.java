// Stand-in for the request-gateway client's marker of request and answer objects.
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
