package app.overlay.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Multipart forms: files and text fields, as the screenshot uploads send them. */
public final class HttpFactory {
    private HttpFactory() {
    }

    public static FormBuilder formBuilder() {
        return new FormBuilder();
    }

    public static FormBuilder form() {
        return new FormBuilder();
    }

    public static FormBuilder createFormBuilder() {
        return new FormBuilder();
    }

    public static final class FormBuilder {
        /** Field name to value: a File is sent as a file part, anything else as text. */
        public final Map<String, Object> params = new LinkedHashMap<>();

        public Form build() {
            return new Form(new LinkedHashMap<>(params));
        }
    }

    public static final class Form {
        private final Map<String, Object> params;

        Form(Map<String, Object> params) {
            this.params = params;
        }

        RequestBody toRequestBody() {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> field : params.entrySet()) {
                if (field.getValue() instanceof File) {
                    File file = (File) field.getValue();
                    body.addFormDataPart(field.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    body.addFormDataPart(field.getKey(), String.valueOf(field.getValue()));
                }
            }
            return body.build();
        }
    }
}
