package draroNia.MA1207.NephroDemo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
