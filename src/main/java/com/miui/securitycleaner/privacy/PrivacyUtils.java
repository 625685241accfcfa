/*
 * Shows the consent and revocation dialogs and sends the signed revocation request. Agreeing in
 * the privacy dialog stores the authorized flag; confirming the revoke dialog reports through
 * ResultCallback and then hands doRevoke to TaskExecutor, which calls requestNotify and clears the
 * flag only when the server answers with success. requestNotify builds its form with buildParams,
 * which signs the fields through sign and md5Hex, opens the connection with openConnection and
 * writes the body with postForm, which encodes it with buildQuery. Outcomes reach the caller only
 * as integer codes passed to ResultCallback.onResult.
 */
package com.miui.securitycleaner.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycleaner.Application;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.concurrent.TaskExecutor;
import com.miui.securitycleaner.settings.SettingsStore;
import com.miui.securitycleaner.state.ScanState;
import com.miui.securitycleaner.util.AdvertisingIdHelper;
import com.miui.securitycleaner.util.SettingsUtils;
import com.miui.securitycleaner.widgets.dialog.ThemedAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyUtils {

    /**
     * Receives the result codes sent by the dialogs and doRevoke; the values used are 1 through 6,
     * each from a different outcome path.
     */
    public interface ResultCallback {
        void onResult(int type);
    }

    /**
     * Joins the entries as URL-encoded key=value pairs separated by '&', in the map's iteration
     * order, so for a HashMap the pair order is not fixed; an empty map gives an empty string.
     */
    private static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            // isFirst is true only on the first pass, so '&' goes between pairs and never before
            // the first one or after the last.
            for (boolean isFirst = true; iter.hasNext(); isFirst = false) {
                Map.Entry<String, String> param = iter.next();
                if (!isFirst) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException("Encoding not supported: " + query, e);
        }
        return query.toString();
    }

    // MD5 of the Base64 form of "k1=v1&k2=v2...&secret", keys sorted
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        ArrayList<KeyValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new KeyValuePair(entry.getKey(), entry.getValue()));
        }
        // Sorting by key makes the signed text independent of map iteration order; keys come from
        // a Map, so no two pairs tie.
        Collections.sort(pairs);

        // Values go in raw, not URL-encoded, so the signed text differs from the posted body; for
        // pairs b=2, a=1 and secret s the text is a=1&b=2&s.
        for (int i = 0, size = pairs.size(); i < size; i++) {
            if (i > 0) sb.append("&");
            KeyValuePair pair = pairs.get(i);
            sb.append(pair.key).append("=").append(pair.value);
        }
        sb.append("&").append(secret);

        // NO_WRAP keeps the Base64 text on one line, so no line break enters the digest input.
        String sign = Base64.encodeToString(toUtf8Bytes(sb.toString()), Base64.NO_WRAP);
        return md5Hex(sign);
    }

    /**
     * Orders pairs by String.compareTo on the key, which compares UTF-16 code units, so uppercase
     * keys sort before lowercase ones; compareTo casts, so comparing with another type throws
     * ClassCastException.
     */
    private static class KeyValuePair implements Comparable<Object> {
        private String key;
        private String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public int compareKey(KeyValuePair obj) {
            return key.compareTo(obj.key);
        }

        @Override
        public int compareTo(Object o) {
            return compareKey((KeyValuePair) o);
        }
    }

    /**
     * Connect and read timeouts are both 15 seconds (15 * 1000 ms), so a stalled server makes the
     * later call throw after that time; the caller still sets the method and body before anything
     * is sent.
     */
    public static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(15 * 1000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }


    /**
     * Shows a non-cancelable dialog whose HTML text carries two links: a privacy page keyed by the
     * device country and default locale, and a terms page picked by whether the configuration
     * language is Chinese. LinkMovementMethod makes those links tappable.
     */
    public static void showPrivacyDialog(final Context context, final ResultCallback callback) {
        View dialogView = View.inflate(context, R.layout.op_activity_dialog, null);
        TextView content = dialogView.findViewById(R.id.tv_content);
        Resources resources = context.getResources();
        String locale = Locale.getDefault().toString();
        String content_url = "https://www.vendor.example/res/doc/privacy.html?region=" + resources.getConfiguration().locale.getCountry() + "&lang=" + locale;
        String terms_url;
        if (resources.getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            terms_url = "https://api.sec.vendor.example/docs/disclaimer/cm/" + "cn_junk.html";
        } else {
            terms_url = "https://api.sec.vendor.example/docs/disclaimer/cm/"+ "en_junk.html";
        }
        content.setText(Html.fromHtml(resources.getString(R.string.privacy_content, content_url,terms_url)));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setLinkTextColor(Color.BLACK);
        String positive = resources.getString(R.string.privacy_agree);
        String negative = resources.getString(R.string.privacy_deny);

        new ThemedAlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(resources.getString(R.string.privacy_title))
                .setView(dialogView)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commitAsync() writes asynchronously, so the callback may run before the flag
                        // reaches disk.
                        SettingsStore.getInstance(context).edit()
                                .putPrivacyAuthorized(true)
                                .commitAsync();
                        // Agree reports 1 after the flag write has been started.
                        if (callback != null) {
                            callback.onResult(1);
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deny reports 2 and leaves the stored flag unchanged.
                        if (callback != null) {
                            callback.onResult(2);
                        }
                    }
                })
                .create().show();
    }

    /**
     * An IOException from close is swallowed, so cleanup in a finally block does not replace the
     * method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes the form only when params has at least one entry; with null or empty params doOutput
     * stays unset and no body or Content-Type is added.
     */
    public static void postForm(HttpURLConnection connection, Map<String, String> params) throws IOException {
        byte[] requestBodyBytes = null;
        if (params != null && params.size() > 0) {
            String query = buildQuery(params);
            if (ScanState.enabled) {
                Log.d("PrivacyUtils", " post body : " + query);
            }
            // getBytes() uses the platform default charset, but the query is already URL-encoded
            // and so holds only ASCII characters.
            requestBodyBytes = query.getBytes();
        }
        if (requestBodyBytes != null) {
            // doOutput has to be set before getOutputStream is called, which is why it comes
            // first.
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(requestBodyBytes);
            outputStream.close();
        }
    }

    public static final String KEY_NOTIFY_SERVER = "notify_server";

    public static boolean requestNotify() {
        boolean success = false;
        // With the feature switch off, no request is made and the method returns false.
        boolean enabled = SettingsUtils.isFeatureEnabled(Application.getInstance());
        if (enabled) {
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            try {
                Map<String, String> params = buildParams();
                // The host is a placeholder; the setting KEY_NOTIFY_SERVER names the server.
                String path = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                        .getString(KEY_NOTIFY_SERVER, "https://adv.sec.vendor.example");

                StringBuilder builder = new StringBuilder();
                builder.append(path);

                builder.append("/info/right/notify");
                String url = builder.toString();
                if (ScanState.enabled) {
                    Log.d("PrivacyUtils", "request start : " + url);
                }
                // The request runs on the calling thread; from the revoke dialog it is reached
                // through doRevoke, which runs as a TaskExecutor task.
                HttpURLConnection conn = openConnection(new URL(url));
                conn.setRequestMethod("POST");
                postForm(conn, params);
                int responseCode = conn.getResponseCode();
                if (ScanState.enabled) {
                    Log.d("PrivacyUtils", " responseCode :  " + responseCode);
                }
                // Only an HTTP 200 reply is read; any other status leaves success false.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    baos = new ByteArrayOutputStream();
                    byte[] data = new byte[256];
                    int len = -1;
                    // Reads the body in 256-byte chunks until read returns -1 at the end of the
                    // stream.
                    while ((len = is.read(data)) != -1) {
                        baos.write(data, 0, len);
                    }
                    String result = baos.toString();
                    if (ScanState.enabled) {
                        Log.i("PrivacyUtils", "request: " + result);
                    }
                    if(TextUtils.isEmpty(result)){
                        // An empty body returns false here; the finally block still closes both
                        // streams.
                        return false;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when code is missing or not numeric, so only a JSON body with
                    // code 200 counts as success; for {"code":500} the result stays false.
                    if (jsonObject.optInt("code") == 200) {
                        success = true;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a timeout, a malformed URL or unparsable JSON, is printed
                // and leaves the result false.
                e.printStackTrace();
            } finally {
                closeQuietly(is);
                closeQuietly(baos);
            }
        }
        return success;
    }

    /**
     * Falls back to the default charset only if UTF-8 were unsupported.
     */
    private static byte[] toUtf8Bytes(String string) {
        byte[] bytes;
        try {
            bytes = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = string.getBytes();
        }
        return bytes;
    }

    private static String md5Hex(String str) {
        byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(toUtf8Bytes(str));
            digest = messageDigest.digest();
            // BigInteger(1, digest) reads the 16 bytes as a positive number, and %1$032X prints it
            // as 32 uppercase hex digits with leading zeros kept, so a digest starting with byte
            // 0x00 still yields 32 characters.
            final String s = String.format("%1$032X", new BigInteger(1, digest));
            return s;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the revocation form: the advertising id, or an empty string when the helper returns
     * null, plus the app id, the operation and the signature.
     */
    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        String id = AdvertisingIdHelper.fetchAdvertisingId(Application.getInstance());
        params.put("gaid", id == null ? "" : id);
        params.put("appid", "YOUR_APP_ID");
        params.put("operate", "delete");
        // sign covers only the three entries already in the map, so the sign key must be added
        // last and is never part of its own input.
        params.put("sign", sign(params, "YOUR_APP_SECRET"));
        return params;
    }

    /**
     * Confirm reports 3 at once and then hands doRevoke to TaskExecutor.postLight, so the network
     * call does not run inside the click listener; cancel reports 5 and sends nothing.
     */
    public static void showRevokeDialog(final Context context, final ResultCallback callback) {
        View dialogView = View.inflate(context, R.layout.op_activity_dialog, null);
        TextView content = dialogView.findViewById(R.id.tv_content);
        content.setText(context.getString(R.string.privacy_revocation_content));
        Resources resources = context.getResources();
        String positive = resources.getString(R.string.privacy_revocation_confirm);
        String negative = resources.getString(R.string.privacy_revocation_cancel);

        new ThemedAlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(resources.getString(R.string.privacy_revocation_title))
                .setView(dialogView)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(3);
                        }
                        TaskExecutor.postLight(new Runnable() {
                            @Override
                            public void run() {
                                doRevoke(callback);
                            }
                        });
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(5);
                        }
                    }
                })
                .create().show();

    }

    /**
     * Reports 4 and clears the authorized flag when requestNotify succeeds; otherwise reports 6
     * and keeps the flag. Either callback runs on the thread that TaskExecutor.postLight runs the
     * task on.
     */
    private static void doRevoke(final ResultCallback callback) {

        boolean success = requestNotify();
        if (success) {
            if (callback != null) {
                callback.onResult(4);
            }
            // commit() writes synchronously, and the flag is cleared only after the callback for 4
            // has returned.
            SettingsStore.getInstance(Application.getInstance()).edit()
                    .putPrivacyAuthorized(false)
                    .commit();
        } else {
            if (callback != null) {
                callback.onResult(6);
            }
        }

    }

}
