/*
 * Handles the result of the attribution upload. Failed calls are retried with growing delays, and
 * a successful response has its body read and parsed as JSON. The same instance is re-enqueued for
 * each retry, so its counter spans the whole upload.
 */
package attribution;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.permissions.Permissions;

public final class UploadCallback implements Callback {

  public final OkHttpClient client;
  /**
   * Counts the retries made so far, across every re-enqueued call.
   */
  public int retryCount;

  public UploadCallback(OkHttpClient client) {
    this.client = client;
    retryCount = 0;
  }

  @Override
  public final void onFailure(final Call call, IOException e) {
    if (Permissions.isEnabled()) {
      e.printStackTrace();
      Log.getStackTraceString(e);
    }

    // The post-increment compares the old value, so retries happen at counts 0, 1 and 2: at most
    // three retries, sleeping 5, 10 and then 15 seconds.
    if (retryCount++ < 3
      && call != null
      && call.request() != null) {
      try {
        Thread.sleep(retryCount * 5000); // back off longer on each retry
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
      // A fresh request is built from the original because an OkHttp call can be executed only
      // once.
      Request newCopy = call.request().newBuilder().url(call.request().url()).build();
      client.newCall(newCopy).enqueue(this);
    }
  }

  @Override
  public final void onResponse(Call call, Response response) throws IOException {
    // Uses -1 as the code when there is no response object.
    int requestFlag = response == null ? -1 : response.code();
    if (Permissions.isEnabled()) {
      String logInfo = "request: " + requestFlag;
    }
    if (response.isSuccessful()) {
      String responseData = response.body().string();
      try {
        JSONObject responseJson = new JSONObject(responseData);
        "200".equals(responseJson.optString("code"));
      } catch (JSONException e) {
        if (Permissions.isEnabled()) {
          e.printStackTrace();
        }
      }
    } else {
      // Unsuccessful responses are closed without reading their body.
      response.close();
    }
  }
}
