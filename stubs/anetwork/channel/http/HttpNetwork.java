// Stand-in for the network channel's HTTP client: a plain HttpURLConnection GET.
package anetwork.channel.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;

public class HttpNetwork implements Network {
    public HttpNetwork(Context context) {
    }

    @Override
    public Response syncSend(Request request, Object context) {
        int code;
        byte[] data = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) request.getURL().openConnection();
            conn.setInstanceFollowRedirects(request.getFollowRedirects());
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                data = out.toByteArray();
            }
            conn.disconnect();
        } catch (IOException e) {
            code = -1;
        }
        final int statusCode = code;
        final byte[] bytes = data;
        return new Response() {
            @Override
            public int getStatusCode() {
                return statusCode;
            }

            @Override
            public byte[] getBytedata() {
                return bytes;
            }
        };
    }
}
