/*
 * Builds Gson-backed converters. Each of the two factory methods asks the shared Gson for a
 * TypeAdapter matching the requested Type. The first wraps it in a c, which reads JSON out of an
 * h0. The second wraps it in a b, which writes a value as JSON. The annotations and the e0
 * argument are ignored.
 */
package u0.k0.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import q0.f0;
import q0.h0;

import u0.e0;
import u0.j;

/**
 * A converter factory which uses Gson for JSON conversion.
 */
public final class a extends j.a {

    public final Gson a;

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public a(Gson gson) {
        this.a = gson;
    }

    @Override
    public j<h0, ?> a(Type type, Annotation[] annotations, e0 retrofit) {
        TypeAdapter<?> adapter = a.getAdapter(TypeToken.get(type));
        return new c<>(a, adapter);
    }

    @Override
    public j<?, f0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, e0 retrofit) {
        TypeAdapter<?> adapter = a.getAdapter(TypeToken.get(type));
        return new b<>(a, adapter);
    }

}
