// Stand-in for the network channel's answer.
package anetwork.channel;

public interface Response {
    int getStatusCode();

    byte[] getBytedata();
}
