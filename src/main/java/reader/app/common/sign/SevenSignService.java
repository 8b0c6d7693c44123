package reader.app.common.sign;

/** The seven-day sign-in config in force (its id, from the reading config); the sign-in statistics carry it. */
public class SevenSignService {
    private String sevenSignCfgId = "";

    public void setSevenSignCfgId(String id) {
        sevenSignCfgId = id == null ? "" : id;
    }

    /** The config id, "" until the reading config arrived. */
    public String getSignId() {
        return sevenSignCfgId;
    }
}
