package app.event.result;

import java.util.List;

/** onRequestPermissionsResult's arguments. */
public final class RequestPermissionsResult {
    public final int requestCode;
    public final List<String> permissions;
    public final int[] grantResults;

    public RequestPermissionsResult(int requestCode, List<String> permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
