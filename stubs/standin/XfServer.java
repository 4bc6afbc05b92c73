/*
 * Stand-in for the XF sign-in server (https://api.mediavendor.example:2020): authorize, token,
 * refresh and user info, in the reply shape XFLoginActivity parses. Codes and tokens are derived
 * from the request and kept; one this server never issued is refused.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class XfServer {

    /** code → { client id, user id } */
    private static final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
    /** access token → user id */
    private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** refresh token → user id */
    private static final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
    private static final AtomicLong issued = new AtomicLong();

    private XfServer() {
    }

    static void register() {
        StandInServer.route("/auth2/authorize", XfServer::authorize);
        StandInServer.route("/auth2/token", XfServer::token);
        StandInServer.route("/auth2/refreshToken", XfServer::refreshToken);
        StandInServer.route("/api/users/getInfo", XfServer::userInfo);
    }

    /** A code for the client and the XF app's authorization result that the request carries. */
    private static StandInServer.Reply authorize(StandInServer.Request request) {
        String clientId = request.param("client_id");
        String appResult = request.param("accessToken");
        if (clientId.isEmpty() || appResult.isEmpty() || !"code".equals(request.param("response_type"))) {
            return reply(1001, "invalid authorize request", null);
        }
        String code = StandInServer.derive(24, "code", clientId, appResult, "" + issued.incrementAndGet());
        codes.put(code, new String[] {clientId, "xf" + StandInServer.derive(10, "user", appResult)});
        return reply(0, "ok", new JSONObject().fluentPut("code", code));
    }

    private static StandInServer.Reply token(StandInServer.Request request) {
        String[] grant = codes.get(request.param("code"));
        if (grant == null || !grant[0].equals(request.param("client_id"))
                || !"authorization_code".equals(request.param("grant_type"))) {
            return reply(1002, "invalid code", null);
        }
        codes.remove(request.param("code"));
        return issueToken(grant[1], request.param("code"));
    }

    private static StandInServer.Reply refreshToken(StandInServer.Request request) {
        String userId = refreshTokens.remove(request.param("refresh_token"));
        if (userId == null) {
            return reply(1004, "invalid refresh token", null);
        }
        return issueToken(userId, request.param("refresh_token"));
    }

    private static StandInServer.Reply issueToken(String userId, String grant) {
        String accessToken = StandInServer.derive(32, "access", userId, grant);
        String refreshToken = StandInServer.derive(32, "refresh", userId, grant);
        tokens.put(accessToken, userId);
        refreshTokens.put(refreshToken, userId);
        // Tokens issued here never lapse, so a token still works after the 7200 seconds this reply
        // names. Under OAuth 2.0, expires_in is the token's lifetime, and a server stops accepting
        // the token once it has passed.
        return reply(0, "ok", new JSONObject().fluentPut("access_token", accessToken)
                .fluentPut("refresh_token", refreshToken).fluentPut("userId", userId)
                .fluentPut("expires_in", 7200));
    }

    private static StandInServer.Reply userInfo(StandInServer.Request request) {
        String userId = tokens.get(request.param("access_token"));
        if (userId == null || !userId.equals(request.param("userId"))) {
            return reply(1003, "invalid access token", null);
        }
        return reply(0, "ok", new JSONObject().fluentPut("userId", userId)
                .fluentPut("username", "XF user " + userId.substring(2, 6))
                .fluentPut("headImage", "https://api.mediavendor.example:2020/head/" + userId + ".png"));
    }

    private static StandInServer.Reply reply(int errorCode, String msg, JSONObject data) {
        return StandInServer.Reply.json(new JSONObject()
                .fluentPut("error", new JSONObject().fluentPut("errorCode", errorCode).fluentPut("msg", msg))
                .fluentPut("data", data == null ? new JSONObject() : data));
    }
}
