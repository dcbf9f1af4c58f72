// Stand-in for the network channel's request.
package anetwork.channel;

import java.net.URL;

public interface Request {
    URL getURL();

    void setBizId(int bizId);

    void setFollowRedirects(boolean follow);

    boolean getFollowRedirects();
}
