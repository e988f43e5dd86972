package dalvovan.platform;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
