package com.jalmenix.opensdk;

/**
 * Shared constants for the SDK. The message codes 1267 to 1276 are the "what" of each message sent
 * through BaseHandleMessage, so every code must stay unique. The URL fields below end in "?" or
 * "access_token=", so callers append "key=value" pairs or the raw token directly, with no
 * separator of their own.
 */
public class Constants {
    /** Message code for the access token received from the server. */
    public static final int OPENSDK_GETACCESSTOKEN = 1268;

    /** Message code for the user information received from the server. */
    public static final int OPENSDK_GETUSERINFO = 1269;

    /** Message code for the refreshed token. */
    public static final int OPENSDK_REFRESHTOKEN = 1270;

    /** Message code for the authorization code. */
    public static final int OPENSDK_GET_CODE = 1267;

    /** Message code for a failed authorization code request. */
    public static final int OPENSDK_GET_CODE_ERROR = 1271;

    /** Message code for a failed access token request. */
    public static final int OPENSDK_GETACCESSTOKEN_ERROR = 1272;

    /** Message code for a failed user information request. */
    public static final int OPENSDK_GETUSERINFO_ERROR = 1273;

    /** Message code for a failed token refresh. */
    public static final int OPENSDK_REFRESHTOKEN_ERROR = 1274;

    /** Message code for opening the login authorization page. */
    public static final int OPENSDK_XFLOGINACTIVITY = 1275;

    /**
     * Message code for handing the payment page intent to the host.
     */
    public static final int OPENSDK_XF_PAY_ACTIVITY = 1276;

    /** Package name of the player app. */
    public static final String JALMENIX_PACKAGE = "com.jalmenix.play";

    /** Class name of the player app's authorization login page. */
    public static final String AUTHORIZE_ACTIVITY = "com.xfopensdk.auth.XFSdkAuthorizeActivity";

    /**
     * Class name of the player app's payment page. It must live in JALMENIX_PACKAGE, because XFPay
     * builds its ComponentName from both.
     */
    public static final String PAY_ACTIVITY = "com.xfopensdk.xfpay.XFPayActivity";
    /** Web address of the player app. */
    public static final String JALMENIX_WEB_URL = "http://phone.mediavendor.example/?t=wx&v=50401";

    /** Server API address, authorization service base URL */
    public static final String AUTH_BASE_URL = "https://api.mediavendor.example:2020/auth2";
    /** API address of the authorization and resource server, resource service base URL */
    public static final String API_BASE_URL = "https://api.mediavendor.example:2020/api";
    /**
     * Request parameter names as the servers spell them. The mix of snake_case and camelCase is
     * part of the wire format, so they must not be renamed to match each other.
     */
    public static final String SIGN_KEY = "sign";

    /** Key for the access token returned by the server. */
    public static final String ACCESS_TOKEN_KEY = "accessToken";
    public static final String RESPONSE_TYPE_KEY = "response_type";
    public static final String CLIENT_ID_KEY = "client_id";
    public static final String STATE_KEY = "state";
    public static final String GRANT_TYPE_KEY = "grant_type";
    public static final String CODE_KEY = "code";
    public static final String REFRESH_TOKEN_KEY = "refresh_token";

    /** Key for the app package name passed to the authorization interface when requesting a code. */
    public static final String APP_PACKAGE_KEY = "appPackage";
    /** Key for the authorization interface to verify the app's signature. */
    public static final String APP_SIGN_KEY = "appSign";
    /** Key for the user's ID, used to obtain user information. */
    public static final String USER_ID_KEY = "userId";
    /** Key for the requested scope. */
    public static final String SCOPE_KEY = "scope";

    /** Key for the access token parameter. */
    public static final String ACCESS_TOKEN_PARAM = "access_token";

    /**
     * Payment parameter names, spelled as the server expects them.
     */
    public static final String ORDER_ID_KEY = "orderId";

    public static final String OUT_TRADE_NO_KEY = "out_trade_no";

    public static final String XF_COIN_KEY = "xfCoin";

    public static final String NOTIFY_URL_KEY = "notify_url";

    public static final String BODY_KEY = "body";


    /** Authorization interface. */
    public static String AUTHORIZE_URL = AUTH_BASE_URL + "/authorize?";

    /** Access token interface. */
    public static String TOKEN_URL = AUTH_BASE_URL + "/token?";

    /** User Information Interface */
    public static String USER_INFO_URL = API_BASE_URL + "/users/getInfo?access_token=";

    /** Refresh token interface */
    public static String REFRESH_TOKEN_URL = AUTH_BASE_URL + "/refreshToken?";

}
