// Stand-in for the network channel's client interface.
package anetwork.channel;

public interface Network {
    Response syncSend(Request request, Object context);
}
