/*
 * Login reply holding a LoginInfo next to the inherited requestID, error and header, typed in JSON
 * by its "_type" name.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.LoginInfo;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class LoginResponse extends ServiceResponse {
    /**
     * Protected, so subclasses and package classes may read it directly.
     */
    protected LoginInfo loginInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
