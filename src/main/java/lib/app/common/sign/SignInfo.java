package lib.app.common.sign;

/** The user's sign-in state as the reading screen keeps it. */
public final class SignInfo {
    private SignInfo() {
    }

    /** One user's record: last sign date (yyyy-MM-dd), sign level, last date a sign video was watched. */
    public static class Record {
        public String signDate = "";
        public int levelId;
        public String watchVideoDate = "";
    }
}
