/*
 * Reply holding one LoginInfo; a "_type" name in the JSON lets the ServiceResponse base select
 * this class.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.LoginInfo;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class GetLoginInfoResponse extends ServiceResponse {
    /**
     * Stays null when the JSON has no "loginInfo" property.
     */
    protected LoginInfo loginInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
