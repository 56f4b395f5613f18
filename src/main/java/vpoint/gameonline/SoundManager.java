/*
 * Holds sounds and music that init fetches from the AssetManager. The two on flags gate playback,
 * and turning music on starts the looping background track at once.
 */
package vpoint.gameonline;

import java.util.EnumMap;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays the game's sounds and its background music, each while it is turned on.
 */
public class SoundManager {

	public enum GameSound {
		Click, Put, Win, Lose, Draw, Quit
	}

	public enum GameMusic {
		Background
	}

	private final EnumMap<GameSound, Sound> sounds = new EnumMap<GameSound, Sound>(GameSound.class);
	private final EnumMap<GameMusic, Music> musics = new EnumMap<GameMusic, Music>(GameMusic.class);
	private boolean soundOn = true;
	private boolean musicOn = true;

	/** Takes the sounds that the splash screen loaded into the manager. */
	public void init(CaroGame game) {
		// File names come from the lowercased constant, so Click maps to data/sounds/click.mp3.
		for (GameSound s : GameSound.values())
			sounds.put(s, game.manager.get("data/sounds/" + s.name().toLowerCase() + ".mp3", Sound.class));
		musics.put(GameMusic.Background, game.manager.get("data/sounds/bg.mp3", Music.class));
	}

	public void play(GameSound sound) {
		Sound s = sounds.get(sound);
		// Before init the map is empty, so play does nothing instead of failing.
		if (soundOn && s != null) s.play();
	}

	public void play(GameMusic music) {
		Music m = musics.get(music);
		// Skipping music that is already playing keeps repeated calls from restarting the track.
		if (musicOn && m != null && !m.isPlaying()) {
			m.setLooping(true);
			m.play();
		}
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	public void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
		// Turning music off stops every track, so turning it back on restarts the background track
		// from its start.
		if (musicOn) play(GameMusic.Background);
		else for (Music m : musics.values()) m.stop();
	}
}
