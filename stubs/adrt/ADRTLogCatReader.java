/*
 * Its one hook takes a context and a package name and does nothing with them.
 */
package adrt;

import android.content.Context;

/**
 * Stand-in for the debug log relay of the IDE that the app was written in. That relay belongs to
 * the IDE, not to the app, so this one does nothing.
 */
public class ADRTLogCatReader {

	public static void onContext(Context context, String ide_package) {
	}
}
