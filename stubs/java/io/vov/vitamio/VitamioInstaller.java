/*
 * Stand-in for the Vitamio plug-in installer: the stand-in player plays by itself, so the check
 * passes.
 */
package io.vov.vitamio;

import android.content.Context;

public class VitamioInstaller {
	public static class VitamioNotCompatibleException extends Exception {
	}

	public static class VitamioNotFoundException extends Exception {
	}

	public static void checkVitamioInstallation(Context context)
			throws VitamioNotCompatibleException, VitamioNotFoundException {
	}

	public static String getCompatiblePackage() {
		return "io.vov.vitamio";
	}
}
