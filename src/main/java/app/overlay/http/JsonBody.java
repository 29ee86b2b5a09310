package app.overlay.http;

/** A request body of JSON text. */
public class JsonBody {
    public final String json;

    public JsonBody(String json) {
        this.json = json;
    }
}
