/*
 * Debug-level logging under the "Caro" tag; it is skipped while Gdx.app is unset.
 */
package vpoint.gameonline;

import com.badlogic.gdx.Gdx;

public class Debug {
	public static void log(String message) {
		if (Gdx.app != null) Gdx.app.debug("Caro", message);
	}
}
