/*
 * Carries one sign-in result: the fixed platform, plus mutable user id, tokens, open id and
 * expiry.
 */
package social;

/**
 * What a third-party sign-in handed back.
 */
public class LoginInfo {
    public final String platform;
    public String userId;
    public String accessToken;
    public long expiresIn;
    public String openId;
    public String token;

    public LoginInfo(String platform) {
        this.platform = platform;
    }
}
