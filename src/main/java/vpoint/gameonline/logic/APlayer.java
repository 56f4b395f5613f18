/*
 * Abstract player bound to one GameLogic via setGame; putStone forwards a move to that game, which
 * calls back getTurn, nextTurn, win or lose on the players.
 */
package vpoint.gameonline.logic;

public abstract class APlayer {

	private GameLogic game;
	public Flag flag;

	public APlayer(Flag flag){
		this.flag = flag;
	}
	public void setGame(GameLogic game) {
		this.game = game;
	}
	public GameLogic getGame() {
		return game;
	}
	public abstract void getTurn();
	public abstract void lose();
	public abstract void nextTurn();
	public abstract void win();
	public void putStone(int x, int y) {
		// Fails early when no game is attached, since setGame is only called from the GameLogic
		// constructors.
		if (game == null) throw new NullPointerException("Game null");
		game.putStone(x, y, this);
	}

	public enum Flag {
		X,O
	};
}
