/*
 * Player with a name whose turn, next-turn, win and lose callbacks do nothing, so the player never
 * acts on its own.
 */
package vpoint.gameonline.logic.players;

import vpoint.gameonline.logic.APlayer;

public class Human extends APlayer {

	private String name;

	public Human(String name, Flag flag) {
		super(flag);
		this.name = name;
	}

	@Override
	public void getTurn() {

	}

	@Override
	public void nextTurn() {

	}

	@Override
	public void win() {

	}

	@Override
	public void lose() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
