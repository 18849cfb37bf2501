/*
 * Runs one GET request on a background thread. doInBackground reads the whole body of the first
 * url as UTF-8 text, and onPostExecute hands it to the OnResponse listener on the main thread. Any
 * exception is logged and turned into a null result.
 */
package az.ustad.novyymilyoner.Service;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url with GET in the background and hands the body to OnResponse; a failed fetch
 * hands on null.
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String> {
    public interface OnResponse {
        void onEvent(String JsonResult);
    }

    private OnResponse onResponse;

    public void setOnResponse(OnResponse onResponse) {
        this.onResponse = onResponse;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop. The body is
                // collected in chunks of up to 4096 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // Decoding once at the end keeps a multi-byte character intact even when it was
                // split across two buffers.
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("HttpAsyncTask", e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (onResponse != null) onResponse.onEvent(result);
    }
}
