package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One call to the stand-in shop server: its form fields, uploaded files and the helpers the API
 * classes use to read them.
 */
final class Req {

    /** A refusal: code 400 (bad input) or 401 (not logged in), with the message the app shows. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A file part of a multipart request. */
    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final ShopServer s;
    final Map<String, String> p = new HashMap<>();
    final List<Part> files = new ArrayList<>();
    /** The success message; a call may set its own. */
    String message = "成功";

    private Req(ShopServer s) {
        this.s = s;
    }

    static Fail fail(String message) {
        return new Fail(400, message);
    }

    static Req parse(ShopServer s, HttpExchange ex) throws IOException {
        Req r = new Req(s);
        r.form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            r.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void form(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                String ct = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        ct = line.substring(13).trim();
                    }
                }
                files.add(new Part(fileName, ct, data));
            } else if (name != null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The field, or null when absent or empty. */
    String str(String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    /** The field, refused with the message when absent or empty. */
    String need(String key, String message) {
        String v = str(key);
        if (v == null) {
            throw fail(message);
        }
        return v;
    }

    int integer(String key, int def) {
        String v = str(key);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw fail("参数错误：" + key);
        }
    }

    int needInt(String key, String message) {
        need(key, message);
        return integer(key, 0);
    }

    /** The logged-in user: userId and token must name a live session. */
    Store.User user() {
        Store.User u = optUser();
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    Store.User optUser() {
        String token = str("token");
        Integer id = token == null ? null : s.store.tokens.get(token);
        return id != null && id.toString().equals(str("userId")) ? s.store.users.get(id) : null;
    }

    /** One page of items: start is a page number from 1, count the page size. */
    JsonObject page(List<? extends JsonElement> all, String key, int defCount) {
        int count = Math.max(1, integer("count", defCount));
        int from = Math.max(0, (integer("start", 1) - 1) * count);
        List<JsonElement> part = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + count); i++) {
            part.add(all.get(i));
        }
        return Json.obj(key, Json.arr(part), "total", all.size());
    }
}
