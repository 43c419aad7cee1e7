/*
 * Result of a network request: onSuccess gets a reader over the response and may throw on I/O or
 * JSON errors, while onError gets a message.
 */
package we.jay.zhixue.callback;

import java.io.IOException;

import org.json.JSONException;

import we.jay.zhixue.html.NetUtils;

public interface ResultCallback {
    void onSuccess(NetUtils.ResponseReader response) throws IOException, JSONException;

    void onError(String error);
}
