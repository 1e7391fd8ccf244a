// Part of the backend stand-in (BackendServer): reads a request's query, form and multipart parameters.
package host;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestData {

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /** The URI's path; through the proxy the request line holds an absolute URI. */
    public final String path;
    /** Text parameters (query and body) by name; a later value of the same name wins. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The contents of the file parts by part name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    RequestData(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        Matcher boundary = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (type.startsWith("multipart/") && boundary.find()) {
            parseMultipart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    /** The text parameter, or "" when absent. */
    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The named file part's content, or else the first file part's, or null. */
    public byte[] file(String name) {
        byte[] part = files.get(name);
        return part != null || files.isEmpty() ? part : files.values().iterator().next();
    }

    private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits the body at the "--boundary" lines; each part is headers, a blank line, then content. */
    private void parseMultipart(byte[] body, byte[] delimiter) {
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // past the delimiter and its CRLF ("--" ends the body)
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blankLine, start);
            if (next < 0 || body[start - 2] == '-' || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String disposition = "", type = "";
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    disposition = line.substring(20).trim();
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            // the CRLF before the next delimiter belongs to the delimiter
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = NAME.matcher(disposition), fileName = FILE_NAME.matcher(disposition);
            Matcher charset = CHARSET.matcher(type);
            if (name.find() && fileName.find()) {
                files.put(name.group(1), content);
            } else if (name.find(0)) {
                boolean known = charset.find() && Charset.isSupported(charset.group(1));
                params.put(name.group(1), new String(content, known ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
