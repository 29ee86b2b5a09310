/*
 * Supplies a click handler for the CMCC SDK that ignores every click.
 */
package app.auth.login;

import android.content.Context;

import com.cmic.sso.sdk.utils.rglistener.CustomInterface;

public final class NoOpClickListener implements CustomInterface {

    @Override
    public void onClick(Context context) {}
}
