/*
 * Desktop entry point: opens a 480x800 window, matching the screens' fixed world size, and runs
 * CaroGame with a StandInPlatform for ads, analytics and sharing.
 */
package com.ixtavex.caro.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import vpoint.gameonline.CaroGame;
import vpoint.gameonline.StandInPlatform;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(CaroGame.NAME);
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new CaroGame(new StandInPlatform()), config);
	}
}
