/*
 * Public mutable holder for third-party login inputs such as partner and credentials.
 */
package com.zaltaro.login;

public class ThirdLoginParams {
    public String partner;
    public String user;
    public String password;
    public int userType;
    public String nickname;
    public String source;
}
