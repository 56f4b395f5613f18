package ionline123.us.game.offline.gomoku;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
