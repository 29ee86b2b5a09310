package app.overlay.http;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** The header lines of an SDK request or response. */
public class Headers implements Serializable {
    private static final long serialVersionUID = 1L;
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public Headers add(String name, String value) {
        values.put(name, value);
        return this;
    }

    public String get(String name) {
        return values.get(name);
    }

    public Map<String, String> toMap() {
        return values;
    }
}
