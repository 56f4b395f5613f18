/*
 * Robolectric shadow for libGDX's AndroidGraphics, matched by class name because that class is
 * outside the Android SDK; its single method replaces checkGL20.
 */
package com.ixtavex.caro.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * AndroidGraphics.checkGL20() asks EGL, whose native init can't run under Robolectric: answer that
 * GLES 2.0 is available.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
