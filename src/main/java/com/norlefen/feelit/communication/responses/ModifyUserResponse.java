/*
 * Reply to a user modification holding a LoginInfo, with the "_type" JSON property naming this
 * class for Jackson.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.LoginInfo;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class ModifyUserResponse extends ServiceResponse {
    /**
     * Null when the JSON sends no "loginInfo" value.
     */
    protected LoginInfo loginInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
