/*
 * Serializes a value to JSON with the adapter given at construction. A JsonWriter from the shared
 * Gson writes through a UTF-8 OutputStreamWriter over an e that wraps a fresh f_2 buffer. The
 * buffered bytes then go, with the media constant c, to f0.create.
 */
package u0.k0.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import q0.a0;
import q0.f0;

import r0.e;
import r0.f_2;

import u0.j;

public final class b<T> implements j {
    public static final a0 c = a0.a("application/json; charset=UTF-8");
    public static final Charset d = Charset.forName("UTF-8");

    public final Gson a;
    public final TypeAdapter<T> b;

    public b(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public Object a(Object value) throws IOException {
        f_2 buffer = new f_2();
        Writer writer = new OutputStreamWriter(new e(buffer), d);
        JsonWriter jsonWriter = a.newJsonWriter(writer);
        b.write(jsonWriter, (T) value);
        // Closing the JsonWriter also closes and flushes the OutputStreamWriter. Without that,
        // readByteString could run while characters still sit unflushed in the writer.
        jsonWriter.close();
        return f0.create(c, buffer.readByteString());
    }
}
