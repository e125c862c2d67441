// Plain stand-in for the obfuscated crash-report service start-up b.a.a.a.f (Fabric's
// Fabric.with). No reports are sent anywhere: it only notes the start in the log.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

public class f {

	private f() {
	}

	/** Starts the given kits (Fabric.with); here it only logs their names. */
	public static f a(Context context, Object... kits) {
		for (Object kit : kits) {
			Log.i("Fabric", "started " + kit.getClass().getSimpleName() + " (stand-in, reports nothing)");
		}
		// Fabric.with hands back its one shared instance; this stub makes a new one on every call.
		return new f();
	}
}
