/*
 * Shows a splash background while the shared asset manager loads the rest of the game's assets.
 * The constructor draws the background from its own atlas. show() queues the atlases, the fonts
 * with linear filtering, the music and the sounds. render() advances loading each frame, and once
 * update() reports everything loaded it sets up sound and the skin, then opens the home screen.
 * ReviewScreen reads theme.pack from the manager in its field initialisers, so it can only be
 * built after this loading finishes.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import vpoint.gameonline.GameScreen;

public class SplashScreen extends AbstractScreen {
    private final TextureAtlas atlas;

    public SplashScreen() {
        // This atlas is loaded directly rather than through the manager, so it can be drawn before
        // anything queued has loaded; hide() frees it, as the splash is never shown again.
        atlas = new TextureAtlas(game.resolve("data/graphics/splash.pack"));
        Image bg = new Image(atlas.findRegion("bg"));
        bg.setFillParent(true);
        addActor(bg);
    }

    @Override
    public void show() {
        super.show();
        game.manager.load("data/graphics/bg.pack", TextureAtlas.class);
        game.manager.load("data/graphics/ui.pack", TextureAtlas.class);
        game.manager.load("data/graphics/theme.pack", TextureAtlas.class);
        // Linear filtering for both magnification and minification keeps the fonts smooth when
        // they are scaled.
        BitmapFontLoader.BitmapFontParameter bfp = new BitmapFontLoader.BitmapFontParameter();
        bfp.magFilter = Texture.TextureFilter.Linear;
        bfp.minFilter = Texture.TextureFilter.Linear;
        game.manager.load("data/graphics/arial.fnt", BitmapFont.class, bfp);
        game.manager.load("data/graphics/arial-small.fnt", BitmapFont.class, bfp);
        game.manager.load("data/graphics/arial-normal.fnt", BitmapFont.class, bfp);
        game.manager.load("data/graphics/arial-20.fnt", BitmapFont.class, bfp);
        game.manager.load("data/sounds/bg.mp3", Music.class);
        game.manager.load("data/sounds/click.mp3", Sound.class);
        game.manager.load("data/sounds/draw.mp3", Sound.class);
        game.manager.load("data/sounds/lose.mp3", Sound.class);
        game.manager.load("data/sounds/put.mp3", Sound.class);
        game.manager.load("data/sounds/quit.mp3", Sound.class);
        game.manager.load("data/sounds/win.mp3", Sound.class);
    }

    @Override
    public void hide() {
        super.hide();
        atlas.dispose();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // update() loads part of the queue on each call and returns true once nothing is left, so
        // the set-up calls run only after every queued asset is available.
        if (game.manager.update()) {
            game.sound.init(game);
            game.initSkin();
            game.show(GameScreen.HOME);
        }
    }
}
