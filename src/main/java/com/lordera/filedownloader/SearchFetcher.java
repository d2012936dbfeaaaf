/*
 * Runs each search on a new background thread: fetch does a blocking GET on the configured address
 * with the encoded keywords appended, turns the JSON array of title/url objects into results, and
 * posts the outcome to the main looper. Each fetcher is registered in SearchRequests before the
 * thread starts, and the callback fires only if finish still finds it there, so a cancelAll in
 * between silences the answer.
 */
package com.lordera.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lordera.filedownloader.util.SearchRequests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

// 向搜索服务查询文件，在主线程回调结果；失败时回调 null
public class SearchFetcher {

    public interface Callback {
        void onResults(String keywords, ArrayList<SearchResult> results);
    }

    /**
     * Applies to connecting and to reading separately, so a stalled service makes fetch give up
     * and return null.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final Callback callback;

    public SearchFetcher(Callback callback) {
        this.callback = callback;
    }

    public void search(Context context, final String keywords) {
        // The keywords are appended directly to this address, so the configured string must end
        // where the query value begins.
        final String address = context.getString(R.string.search_url);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Registered before the thread starts so that the later finish call on the main thread can
        // find this request.
        SearchRequests.add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SearchResult> results = fetch(address, keywords);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SearchRequests.finish(SearchFetcher.this)) {
                            callback.onResults(keywords, results);
                        }
                    }
                });
            }
        }).start();
    }

    private static ArrayList<SearchResult> fetch(String address, String keywords) {
        HttpURLConnection connection = null;
        try {
            // URLEncoder turns spaces into '+', so "holiday PHOTO" is sent as "holiday+PHOTO".
            connection = (HttpURLConnection) new URL(address + URLEncoder.encode(keywords, "UTF-8")).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status other than 200 is reported like a failure, as null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            JSONArray array = new JSONArray(read(connection.getInputStream()));
            ArrayList<SearchResult> results = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing "title" or "url" throws JSONException, so one bad entry makes the
                // whole search null rather than partial.
                results.add(new SearchResult(item.getString("title"), item.getString("url")));
            }
            return results;
        } catch (IOException | JSONException ex) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including early returns and caught failures.
                connection.disconnect();
            }
        }
    }

    /**
     * Reads until end of stream and decodes the collected bytes as UTF-8 only once all of them
     * have arrived.
     */
    private static String read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, count);
        }
        input.close();
        return output.toString("UTF-8");
    }
}
