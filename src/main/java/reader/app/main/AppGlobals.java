package reader.app.main;

/** The signed-in user's id and session token for this run ("" when signed out). */
public final class AppGlobals {
    public static volatile String userId = "";
    public static volatile String sessionToken = "";

    private AppGlobals() {
    }
}
