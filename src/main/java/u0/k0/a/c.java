/*
 * Deserializes an h0 into a T with the given adapter. It opens a JsonReader over the body's
 * charStream, reads one value, requires that nothing follows it, and then closes the body.
 */
package u0.k0.a;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import q0.h0;

import u0.j;

public final class c<T> implements j {
    public final Gson a;
    public final TypeAdapter<T> b;

    public c(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public Object a(Object value) throws IOException {
        h0 body = (h0) value;
        JsonReader jsonReader = a.newJsonReader(body.charStream());
        try {
            T result = b.read(jsonReader);
            // Trailing content after the first value raises JsonIOException rather than being
            // dropped. For example, {"a":1}{"a":2} fails here.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Runs in finally, so the body is closed on success, on a read error and on the
            // trailing-content error.
            body.close();
        }
    }
}
