/*
 * Keys for CaroGame.show, which builds and caches one screen per value.
 */
package vpoint.gameonline;

public enum GameScreen {
	HOME, OPTION, ONE_PLAYER, TWO_PLAYER, REVIEW
}
