// Stand-in for the app's backend server (not available): one request, with the query, form and
// multipart fields merged into params and the uploaded files by field name.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    /** An uploaded file part. */
    public static class Upload {
        public final String filename;
        public final byte[] data;

        public Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    public final Server server;
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();

    Request(Server server, String method, String path) {
        this.server = server;
        this.method = method;
        this.path = path;
    }

    void addFile(String name, Upload upload) {
        List<Upload> list = files.get(name);
        if (list == null) {
            list = new ArrayList<Upload>();
            files.put(name, list);
        }
        list.add(upload);
    }

    /** True when the field was sent, even empty. */
    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The field's value; "" when it is missing or the app sent the text "null". */
    public String param(String name) {
        String value = params.get(name);
        if (value == null || value.equals("null")) {
            return "";
        }
        return value.trim();
    }

    /** The field as an int; def when it is missing, empty or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The field as a number; def when it is missing, empty or not a number. */
    public double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The first file sent under this field name, or null. */
    public Upload file(String name) {
        List<Upload> list = files.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
