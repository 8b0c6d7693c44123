/*
 * Builds an attribution payload and posts it as JSON to the device endpoint each time it is run.
 * Data comes from a lazily created shared collector, is placed under "attData" and passed to the
 * payload builder, and the upload is handed to an UploadCallback that retries failed calls.
 */
package attribution;

import android.content.Context;
import android.util.Log;

import com.sntech.net.DomainProvider;

import attdata.AttDataCollector;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.permissions.AttPayloadBuilder;
import app.permissions.Permissions;

public final class AttributionUploader implements Runnable {

  public Context context;

  public AttributionUploader(Context context) {
    this.context = context;
  }

  @Override public final void run() {

    Permissions.isEnabled();

    JSONObject attData = null;
    // attribution data
    try {
      AttDataCollector collector;
      // Locking on the collector class ensures only one shared instance is created, even when
      // several uploaders run concurrently.
      synchronized (AttDataCollector.class) {
        if (AttDataCollector.instance == null) {
          AttDataCollector.instance = new AttDataCollector(context);
        }
        collector = AttDataCollector.instance;
      }
      attData = collector.collect();
    } catch (JSONException e) {
      Permissions.isEnabled();
    }

    JSONObject body = null;
    try {
      JSONObject uploadData = new JSONObject();
      // If collection threw, attData stays null and an empty object still goes to the payload
      // builder.
      if (attData != null) {
        uploadData.put("attData", attData);
      }
      body = AttPayloadBuilder.build(context, uploadData);
    } catch (Exception e) {
      if (Permissions.isEnabled()) {
        Log.getStackTraceString(e);
      }
    }

    // Any failure while building the payload ends the run without sending a request.
    if (body == null) {
      return;
    }

    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());

    final Request request = new Request.Builder().url(DomainProvider.baseDeviceUrl() + "att")
      .post(requestBody)
      .build();
    final OkHttpClient client = new OkHttpClient.Builder().build();

    // The call runs asynchronously, and the client is passed along so that retries reuse it.
    client.newCall(request).enqueue(new UploadCallback(client));
  }
}
