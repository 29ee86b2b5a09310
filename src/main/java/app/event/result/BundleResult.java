package app.event.result;

import android.os.Bundle;
import android.os.PersistableBundle;

/** A saved state with its persistable part. */
public final class BundleResult {
    public final Bundle bundle;
    public final PersistableBundle persistableBundle;

    public BundleResult(Bundle bundle, PersistableBundle persistableBundle) {
        this.bundle = bundle;
        this.persistableBundle = persistableBundle;
    }
}
