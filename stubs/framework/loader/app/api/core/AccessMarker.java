/* Stand-in for the marker parameter type of com.google.android.gms.dynamite.DynamiteModule.LoadingException
   (Play services basement, not served here): no members are used. */
package framework.loader.app.api.core;

public final class AccessMarker {
}
