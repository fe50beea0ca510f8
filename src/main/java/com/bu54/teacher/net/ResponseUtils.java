/*
 * httpCallback parses the body on the calling thread and posts only the finished flag and objects
 * to the main looper, so the listener runs on the UI thread. A missing status counts as ok, and
 * both "ok" and "success" succeed. A non-200 status, a null result or a body that fails to parse
 * give false with null objects, unlike a server failure, which gives a one-element array.
 */
package com.bu54.teacher.net;

import android.os.Handler;
import android.os.Looper;

import com.bu54.teacher.handler.IHttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the answer of a ubus command ({"status":"ok", ..., "Error_msg":...}) and hands the result
 * to the listener on the main thread. For CommandCode.COMMAND_PERFORM, objects[0] holds the rows
 * (ArrayList of HashMap&lt;String,String&gt;, from the first array of the answer or of its "data"
 * object) and objects[1] the other plain values as strings (page_no, all_page_num...). A failure
 * gives false and the server's message, if any, as objects[0].
 */
public class ResponseUtils<T> implements IHttpCallback {

    /**
     * Shared by all instances; bound to the main looper so that posted results run on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int command;
    /**
     * Called for every answer, failed ones too; it must not be null, since run() calls it without
     * a check.
     */
    private final OnResultListener<Boolean> listener;

    public ResponseUtils(int command, OnResultListener<Boolean> listener) {
        this.command = command;
        this.listener = listener;
    }

    @Override
    public void httpCallback(int status, String result) {
        boolean ok = false;
        Object[] objects = null;
        if (status == 200 && result != null) {
            try {
                JSONObject body = new JSONObject(result);
                // With no status field the default "ok" applies, so such an answer counts as
                // success.
                String s = body.optString("status", "ok");
                ok = "ok".equals(s) || "success".equals(s);
                if (!ok) {
                    objects = new Object[]{body.optString("Error_msg", null)};
                } else if (command == CommandCode.COMMAND_PERFORM) {
                    // Rows and values come from the "data" object when there is one, else from the
                    // top level of the answer.
                    JSONObject source = body.optJSONObject("data") != null ? body.optJSONObject("data") : body;
                    ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> values = new HashMap<String, String>();
                    boolean rowsRead = false;
                    for (Iterator<String> it = source.keys(); it.hasNext(); ) {
                        String key = it.next();
                        Object value = source.get(key);
                        if (value instanceof JSONArray) {
                            // Only the first array met is read as rows; the order of keys()
                            // decides which one when there are several, and later arrays are
                            // dropped.
                            if (!rowsRead) {
                                rowsRead = true;
                                JSONArray array = (JSONArray) value;
                                for (int i = 0; i < array.length(); i++) {
                                    // Array elements that are not objects are skipped.
                                    JSONObject row = array.optJSONObject(i);
                                    if (row != null) {
                                        rows.add(toStrings(row));
                                    }
                                }
                            }
                        } else if (!(value instanceof JSONObject) && value != JSONObject.NULL) {
                            values.put(key, String.valueOf(value));
                        }
                    }
                    objects = new Object[]{rows, values};
                } else {
                    objects = new Object[]{body};
                }
            } catch (Exception e) {
                ok = false;
                objects = null;
            }
        }
        final boolean fOk = ok;
        final Object[] fObjects = objects;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(fOk, fObjects);
            }
        });
    }

    private static HashMap<String, String> toStrings(JSONObject row) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String key = it.next();
            // A JSON null is kept as a Java null instead of being turned into text.
            map.put(key, row.isNull(key) ? null : row.optString(key));
        }
        return map;
    }
}
