package com.norrirex.shaishai.util.download;

import android.text.TextUtils;
import android.util.Pair;

import com.norrirex.shaishai.session.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's HTTP calls. Each returns the status and the body text (UTF-8) as a pair.
 * <p>
 * Parameters: a null map sends none, and a null value leaves its key out. An array value is sent
 * as its elements joined with commas (e.g. ids=3,5,8); any other value as its toString(). GET sends
 * them as the query string, POST as a form body, postMultipart as form-data parts, where a File
 * value becomes a file part named after the key.
 * <p>
 * When the last argument is true and a user is logged in, the session and token that UserPrefs
 * stored at login go with the request as a cookie header:
 * {@code Cookie: session=<session>; token=<token>} (each value URL-encoded). The calls without that
 * argument (login, registration, cover girl) send no cookie.
 */
public final class HttpUtil {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private HttpUtil() {
    }

    public static Pair<Integer, String> get(String url, Map<String, Object> params) throws IOException {
        return get(url, params, false);
    }

    public static Pair<Integer, String> get(String url, Map<String, Object> params, boolean withSession)
            throws IOException {
        String query = encode(params);
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return read(open(url, withSession));
    }

    public static Pair<Integer, String> post(String url, Map<String, Object> params) throws IOException {
        return post(url, params, false);
    }

    public static Pair<Integer, String> post(String url, Map<String, Object> params, boolean withSession)
            throws IOException {
        HttpURLConnection conn = open(url, withSession);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(encode(params).getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return read(conn);
    }

    public static Pair<Integer, String> postMultipart(String url, Map<String, Object> params, boolean withSession)
            throws IOException {
        String boundary = "----shaishai" + System.nanoTime();
        HttpURLConnection conn = open(url, withSession);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    if (value == null) {
                        continue;
                    }
                    StringBuilder head = new StringBuilder("--").append(boundary)
                            .append("\r\nContent-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                    if (value instanceof File) {
                        File file = (File) value;
                        head.append("; filename=\"").append(file.getName())
                                .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                        out.write(head.toString().getBytes("UTF-8"));
                        InputStream in = new FileInputStream(file);
                        try {
                            copy(in, out);
                        } finally {
                            in.close();
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    } else {
                        head.append("\r\n\r\n").append(toText(value)).append("\r\n");
                        out.write(head.toString().getBytes("UTF-8"));
                    }
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return read(conn);
    }

    /**
     * Saves the body of a 200 reply to dest. Returns false, leaving no file, on any other status
     * or an I/O error.
     */
    public static boolean download(String url, File dest) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, false);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, boolean withSession) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        if (withSession && UserPrefs.isLoggedIn()) {
            conn.setRequestProperty("Cookie", "session=" + URLEncoder.encode(UserPrefs.getSession(), "UTF-8")
                    + "; token=" + URLEncoder.encode(UserPrefs.getToken(), "UTF-8"));
        }
        return conn;
    }

    private static Pair<Integer, String> read(HttpURLConnection conn) throws IOException {
        try {
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
            }
            return new Pair<Integer, String>(status, body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(toText(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String toText(Object value) {
        if (value instanceof Object[]) {
            return TextUtils.join(",", (Object[]) value);
        }
        return String.valueOf(value);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
