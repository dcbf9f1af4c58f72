// Stand-in for the network channel's request implementation.
package anetwork.channel.entity;

import java.net.MalformedURLException;
import java.net.URL;

import anetwork.channel.Request;

public class RequestImpl implements Request {
    private final URL url;
    private boolean followRedirects = true;

    public RequestImpl(URL url) {
        this.url = url;
    }

    public RequestImpl(String url) {
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public void setBizId(int bizId) {
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        followRedirects = follow;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }
}
