package ionline123.us.game.offline.gomoku;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    public final static String TWITTER_CONSUMER_KEY = "";
    public final static String TWITTER_CONSUMER_SECRET = "";
}
