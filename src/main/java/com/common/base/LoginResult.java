package com.common.base;

/**
 * A successful channel login as PlatformState reports it to a LoginListener.
 */
public class LoginResult {

    public String userId;

    public String token;
}
