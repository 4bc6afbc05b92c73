/*
 * Stand-in for the platform login server (https://api.seltedor.com/Login/Do) and WeChat's OAuth
 * server (https://api.weixin.qq.com/sns/...). A login is accepted when its sign matches the
 * request's values and the key of its app; tokens are derived from the request and kept, and an
 * unknown one is refused. Only a WeChat app bound to an open-platform account gets unionids.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginServer {

    /** The platform apps this server knows, app id → app key: the ones the program is configured with. */
    public static final Map<String, String> APP_KEYS = Map.of("100023", "9f8a0f4389620923");
    /** The WeChat apps this server knows, app id → app secret. */
    public static final Map<String, String> WECHAT_SECRETS = Map.of(
            "wx8a2f6c0e4b9d1357", "5e0c9a7b3d2f4e6a8c1b0d9f7e3a5c2b",
            "wx4d6f8b0a2c3e5791", "a7c2e9f4b1d6083e5a9c7f2b4d1e6a80");
    /** The WeChat apps bound to an open-platform account. */
    private static final Set<String> WECHAT_BOUND = Set.of("wx8a2f6c0e4b9d1357");

    /** Platform token → open id of each login made. */
    private static final Map<String, String> platformTokens = new ConcurrentHashMap<>();
    /** WeChat access token → { app id, open id, code } */
    private static final Map<String, String[]> wechatTokens = new ConcurrentHashMap<>();

    private LoginServer() {
    }

    static void register() {
        StandInServer.route("/Login/Do", LoginServer::login);
        StandInServer.route("/sns/oauth2/access_token", LoginServer::wechatToken);
        StandInServer.route("/sns/userinfo", LoginServer::wechatUser);
    }

    private static StandInServer.Reply login(StandInServer.Request request) {
        String appId = request.param("AppId");
        String appKey = APP_KEYS.get(appId);
        if (appKey == null) {
            return loginReply(1002, "unknown AppId", null, null);
        }
        String signed = appId + appKey + request.param("RandNum") + request.param("UserName")
                + request.param("Password") + request.param("Partner") + request.param("Source")
                + request.param("nickName") + request.param("headImgUrl") + request.param("systemType");
        if (!md5(signed).equals(request.param("sign"))) {
            return loginReply(1001, "sign error", null, null);
        }
        if (request.param("UserName").isEmpty()) {
            return loginReply(1003, "UserName is empty", null, null);
        }
        String openId = StandInServer.derive(16, "openid", appId, request.param("Partner"), request.param("UserName"));
        String token = StandInServer.derive(32, "token", openId, request.param("RandNum"));
        platformTokens.put(token, openId);
        return loginReply(0, "", openId, token);
    }

    private static StandInServer.Reply loginReply(int code, String msg, String openId, String token) {
        JSONObject reply = new JSONObject().fluentPut("RetCode", code).fluentPut("RetMsg", msg);
        if (openId != null) {
            reply.fluentPut("OpenID", openId).fluentPut("Token", token);
        }
        return StandInServer.Reply.json(reply);
    }

    private static StandInServer.Reply wechatToken(StandInServer.Request request) {
        String appId = request.param("appid");
        String secret = WECHAT_SECRETS.get(appId);
        if (secret == null || !secret.equals(request.param("secret"))) {
            return wechatError(40125, "invalid appsecret");
        }
        // A code may be used again here and gives the same token each time; WeChat accepts each
        // code only once.
        String code = request.param("code");
        // A wrong grant_type answers 40029 in this stub; WeChat answers 40002 for it.
        if (code.isEmpty() || !"authorization_code".equals(request.param("grant_type"))) {
            return wechatError(40029, "invalid code");
        }
        String openId = "o" + StandInServer.derive(27, "wx-openid", appId, code);
        String token = StandInServer.derive(40, "wx-token", appId, code);
        // Kept with no expiry, though the reply says 7200 seconds as WeChat does.
        wechatTokens.put(token, new String[] {appId, openId, code});
        return StandInServer.Reply.json(new JSONObject().fluentPut("access_token", token)
                .fluentPut("expires_in", 7200).fluentPut("refresh_token", StandInServer.derive(40, "wx-refresh", token))
                .fluentPut("openid", openId).fluentPut("scope", "snsapi_userinfo")
                .fluentPut("unionid", unionId(appId, openId)));
    }

    private static StandInServer.Reply wechatUser(StandInServer.Request request) {
        String[] grant = wechatTokens.get(request.param("access_token"));
        if (grant == null || !grant[1].equals(request.param("openid"))) {
            return wechatError(40001, "invalid credential, access_token is invalid");
        }
        String openId = grant[1];
        return StandInServer.Reply.json(new JSONObject().fluentPut("openid", openId)
                .fluentPut("nickname", "WeChat user " + openId.substring(1, 7))
                .fluentPut("sex", openId.charAt(1) % 2 + 1).fluentPut("province", "Guangdong")
                .fluentPut("city", "Shenzhen").fluentPut("country", "CN")
                .fluentPut("headimgurl", "https://thirdwx.qlogo.cn/mmopen/" + openId + "/132")
                .fluentPut("unionid", unionId(grant[0], openId)));
    }

    /** The user's unionid, or null (left out of the reply) for an app bound to no open-platform account. */
    private static String unionId(String appId, String openId) {
        return WECHAT_BOUND.contains(appId) ? "u" + StandInServer.derive(27, "wx-unionid", openId) : null;
    }

    private static StandInServer.Reply wechatError(int code, String msg) {
        return StandInServer.Reply.json(new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", msg));
    }

    /** The open id a platform token was issued to, or null for a token never issued. */
    static String userOfToken(String token) {
        return platformTokens.get(token);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
