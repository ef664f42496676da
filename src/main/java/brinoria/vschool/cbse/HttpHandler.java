/*
 * Sends a JSON object as a UTF-8 HTTP POST and reads the whole reply back as text, with any I/O
 * failure logged and turned into null.
 */
package brinoria.vschool.cbse;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    /** Posts the JSON object to the url and returns the reply's body, or null when the call fails. */
    public String makeServiceCall(String reqUrl, JSONObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // getInputStream throws an IOException for a status of 400 or more, so such replies
            // come back as null, not as their error body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so each line gets '\n' back; a non-empty body always
                // ends with one, and an empty body gives an empty string.
                sb.append(line).append('\n');
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "makeServiceCall: " + e);
            return null;
        }
    }
}
