/*
 * Wraps an upload return code in which 0 means success; the type, JSON and Throwable arguments of
 * the other constructors are not stored.
 */
package anr.upload;

import org.json.JSONObject;

public class UploadResult {

    public final int retCode;

    public UploadResult(int retCode) {
        this.retCode = retCode;
    }

    public UploadResult(int retCode, String type) {
        this.retCode = retCode;
    }

    public UploadResult(int errorCode, JSONObject errorMessage) {
        this.retCode = errorCode;
    }

    public UploadResult(int errorCode, Throwable errorMessage) {
        this.retCode = errorCode;
        if (errorMessage != null) {
            errorMessage.getMessage();
        }
    }

    public boolean isSuccess() {
        // Any nonzero code, negative or positive, counts as failure.
        return this.retCode == 0;
    }

}
