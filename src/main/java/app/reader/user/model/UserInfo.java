package app.reader.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account as the server returns it and UserManager stores it.
 */
public class UserInfo {
    @SerializedName("userId")
    public String userId;
    @SerializedName("token")
    public String token;
    /** 0 unknown, 1 female, any other value male. */
    @SerializedName("sex")
    public int sex;
    /** 1 when the account is bound (phone or WeChat). */
    @SerializedName("bindStatus")
    public int bindStatus;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("wechatId")
    public String wechatId;
    /** 1 when the account may be managed (bind, log out, close). */
    @SerializedName("accountState")
    public int accountState;
    /** 1 when the server has flagged the account. */
    @SerializedName("flag")
    public int flag;

    public String getToken() {
        return token == null ? "" : token;
    }

    public boolean isFlagged() {
        return flag == 1;
    }
}
