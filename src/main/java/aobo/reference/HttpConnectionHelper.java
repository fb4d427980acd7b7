/*
 * Performs blocking HTTP GET and POST requests and returns each response body as a string, copying
 * bytes through copyStream and decoding them with the platform default charset. instance() hands
 * out one shared object. instance(Activity) replaces that object with a fresh one bound to the
 * activity, which isConnecting needs, and this also resets the only-once flag to false. Neither
 * request method throws to its caller: on failure each returns a small JSON object with Error and
 * Result keys. doPost retries with growing waits unless only-once is set.
 */
package aobo.reference;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONObject;

public class HttpConnectionHelper {
    private Activity ctx = null;
    public Activity getContext() {
        return ctx;
    }
    /**
     * Every call discards the previous shared object, so an only-once setting made on it is lost
     * for later instance() callers.
     */
    public static HttpConnectionHelper instance(Activity ctx) {
        sharedInstance = new HttpConnectionHelper();
        sharedInstance.ctx = ctx;
        return sharedInstance;
    }
    private boolean isOnlyOnce = false;
    public final boolean isOnlyOnce() {
        return isOnlyOnce;
    }
    public final void setOnlyOnce(boolean onlyOnce) {
        isOnlyOnce = onlyOnce;
    }
    private HttpConnectionHelper() {}

    private static HttpConnectionHelper sharedInstance = new HttpConnectionHelper();

    public static HttpConnectionHelper instance() {
        return sharedInstance;
    }

    /**
     * Precondition: instance(Activity) has been called, since the connectivity service is looked
     * up through that activity.
     */
    public boolean isConnecting() {
        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null) && info.isConnected();
    }
    private String inputstream2str(InputStream is) {
        // The \A delimiter matches only at the start of input, so the whole stream is read as one
        // token; an empty stream yields an empty string.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
    private String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        copyStream(is, os);
        // Decodes with the platform default charset rather than any charset the response declares.
        String webPage = os.toString();
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return webPage;
    }
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
            // A read error is passed on, so a cut-off body is not taken for a whole one.
            int count=is.read(bytes, 0, buffer_size);
            if(count==-1) break;
            os.write(bytes, 0, count);
        }
    }
    public String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection)requestUrl.openConnection();
            conn.setRequestMethod("GET");

            InputStream is = conn.getInputStream();
            String html = convertStreamToString(is);
            is.close();
            return html;
        } catch (Exception e) {
            e.printStackTrace();
            // A LinkedHashMap keeps Error before Result in the JSON, as in
            // {"Error":"timeout","Result":"NG"}, so a failure reads as Result equal to NG.
            Map<String, String> respData = new LinkedHashMap<String, String>();
            respData.put("Error", e.getMessage());
            respData.put(JSON_PARSE_RESULT, JSON_PARSE_NG);
            return new JSONObject(respData).toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }
    private static final int MAX_ATTEMPTS = 3;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    public static final String JSON_PARSE_RESULT = "Result";
    public static final String JSON_PARSE_NG = "NG";

    public String doPost(String serverUrl, Map<String, String> params) {
        String responseStr = "";
        // Starts between 2000 and 2999 ms. A start of 2400 gives a wait of 2400 after the first
        // failure and 4800 after the second, and the third failure returns without waiting.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        boolean sent = false;

        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            // Reached only after a success on an earlier attempt; a success on the last attempt
            // ends the loop without this log line.
            if (sent) {
                Log.v("WebServer", responseStr);
                break;
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(serverUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Connection", "close");

                StringBuilder bodyBuilder = new StringBuilder();
                Iterator<Map.Entry<String, String>> iterator = params.entrySet()
                        .iterator();

                // constructs the POST body using the parameters
                while (iterator.hasNext()) {
                    Map.Entry<String, String> param = iterator.next();
                    // Keys and values are appended without URL encoding, so they must arrive
                    // already encoded; an empty map gives an empty body of length zero.
                    bodyBuilder.append(param.getKey()).append('=')
                            .append(param.getValue());
                    if (iterator.hasNext()) {
                        bodyBuilder.append('&');
                    }
                }

                String body = bodyBuilder.toString();
                Log.v("WebServer", "Posting '" + body + "' to " + serverUrl);
                byte[] bytes = body.getBytes();

                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Fixed-length mode needs the byte count, not the character count, so multi-byte
                // text is measured after getBytes.
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                InputStream is = conn.getInputStream();
                responseStr = convertStreamToString(is);
                is.close();

                sent = true;
            } catch (Exception e) {
                e.printStackTrace();
                Map<String, String> respData = new LinkedHashMap<String, String>();
                respData.put("Error", e.getMessage());
                respData.put(JSON_PARSE_RESULT, JSON_PARSE_NG);
                responseStr = new JSONObject(respData).toString();

                // With only-once set, the first failure returns its error JSON and no retry is
                // made.
                if (isOnlyOnce) break;
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag; the next attempt still runs, without the wait.
                    Thread.currentThread().interrupt();
                }
                // increase backoff exponentially
                backoff *= 2;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Holds either the body from the successful attempt or the error JSON from the last failed
        // one.
        return responseStr;
    }
}
