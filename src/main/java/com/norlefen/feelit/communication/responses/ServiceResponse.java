/*
 * Common base for the reply types: it holds the request ID, error and header that every reply
 * shares, and it tells Jackson how to pick a subclass. On writing, Jackson adds a "_type" property
 * with the reply's logical name. On reading into ServiceResponse, Jackson looks that value up in
 * the JsonSubTypes table, builds the matching subclass, and fills both its own fields and the
 * three shared ones from the same JSON object. A new reply class therefore has to extend this
 * class and have its name registered below.
 */
package com.norlefen.feelit.communication.responses;

import com.norlefen.feelit.communication.objects.ResponseError;
import com.norlefen.feelit.communication.objects.ResponseHeader;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Id.NAME writes a short logical name instead of a full class name, and As.PROPERTY stores it as
 * an ordinary "_type" member inside the reply object, so a message such as
 * {"_type":"LogoutResponse","requestID":"r1"} is read back as a LogoutResponse with requestID
 * "r1".
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({
        // Each entry maps one "_type" value to a class, and every name equals the class's simple
        // name. A "_type" value missing from this table makes Jackson fail when reading into
        // ServiceResponse, and the spelling must match exactly, case included. The trailing comma
        // before the closing brace is legal in a Java annotation array.
        @JsonSubTypes.Type(value = KeepAliveResponse.class, name = "KeepAliveResponse"),
        @JsonSubTypes.Type(value = LogoutResponse.class, name = "LogoutResponse"),
        @JsonSubTypes.Type(value = CheckNickNameResponse.class, name = "CheckNickNameResponse"),
        @JsonSubTypes.Type(value = ChangePasswordResponse.class, name = "ChangePasswordResponse"),
        @JsonSubTypes.Type(value = DeleteUserResponse.class, name = "DeleteUserResponse"),
        @JsonSubTypes.Type(value = ForgotPasswordResponse.class, name = "ForgotPasswordResponse"),
        @JsonSubTypes.Type(value = GetLoginInfoResponse.class, name = "GetLoginInfoResponse"),
        @JsonSubTypes.Type(value = GetUserDetailsResponse.class, name = "GetUserDetailsResponse"),
        @JsonSubTypes.Type(value = LoginResponse.class, name = "LoginResponse"),
        @JsonSubTypes.Type(value = ModifyUserResponse.class, name = "ModifyUserResponse"),
        @JsonSubTypes.Type(value = RegisterUserResponse.class, name = "RegisterUserResponse"),
        @JsonSubTypes.Type(value = GetConfigurationResponse.class, name = "GetConfigurationResponse"),
        @JsonSubTypes.Type(value = ChangeEmailResponse.class, name = "ChangeEmailResponse"),

        @JsonSubTypes.Type(value = UploadFeelResponse.class, name = "UploadFeelResponse"),
        @JsonSubTypes.Type(value = FeelItResponse.class, name = "FeelItResponse"),
        @JsonSubTypes.Type(value = FollowMemberResponse.class, name = "FollowMemberResponse"),
        @JsonSubTypes.Type(value = GetMemberInfoResponse.class, name = "GetMemberInfoResponse"),
        @JsonSubTypes.Type(value = TagFeelResponse.class, name = "TagFeelResponse"),
        @JsonSubTypes.Type(value = UnFeelItResponse.class, name = "UnFeelItResponse"),
        @JsonSubTypes.Type(value = UnFollowMemberResponse.class, name = "UnFollowMemberResponse"),
        @JsonSubTypes.Type(value = UnTagFeelResponse.class, name = "UnTagFeelResponse"),
        @JsonSubTypes.Type(value = GetFeelsResponse.class, name = "GetFeelsResponse"),
        @JsonSubTypes.Type(value = GetFollowedMembersResponse.class, name = "GetFollowedMembersResponse"),
        @JsonSubTypes.Type(value = GetFollowerMembersResponse.class, name = "GetFollowerMembersResponse"),
        @JsonSubTypes.Type(value = GetOwnFeelsResponse.class, name = "GetOwnFeelsResponse"),
        @JsonSubTypes.Type(value = SearchMemberResponse.class, name = "SearchMemberResponse"),
        @JsonSubTypes.Type(value = RegisterUserWithFBResponse.class, name = "RegisterUserWithFBResponse"),
        @JsonSubTypes.Type(value = UpdateFacebookDataResponse.class, name = "UpdateFacebookDataResponse"),
        @JsonSubTypes.Type(value = UpdatePushTokenResponse.class, name = "UpdatePushTokenResponse"),
        @JsonSubTypes.Type(value = AddFeelCommentResponse.class, name = "AddFeelCommentResponse"),
        @JsonSubTypes.Type(value = DeleteFeelResponse.class, name = "DeleteFeelResponse"),
        @JsonSubTypes.Type(value = ExploreResponse.class, name = "ExploreResponse"),
        @JsonSubTypes.Type(value = GetFeelCommentsResponse.class, name = "GetFeelCommentsResponse"),
        @JsonSubTypes.Type(value = GetFeelDetailsResponse.class, name = "GetFeelDetailsResponse"),
        @JsonSubTypes.Type(value = GetFeelsToplistResponse.class, name = "GetFeelsToplistResponse"),
        @JsonSubTypes.Type(value = GetFeltFeelsResponse.class, name = "GetFeltFeelsResponse"),
        @JsonSubTypes.Type(value = GetFeltitUsersResponse.class, name = "GetFeltitUsersResponse"),
        @JsonSubTypes.Type(value = GetMemberDetailsResponse.class, name = "GetMemberDetailsResponse"),
        @JsonSubTypes.Type(value = GetNewsFeedResponse.class, name = "GetNewsFeedResponse"),
        @JsonSubTypes.Type(value = GetNumberOfUnreadNotificationsResponse.class, name = "GetNumberOfUnreadNotificationsResponse"),
        @JsonSubTypes.Type(value = ReportFeelResponse.class, name = "ReportFeelResponse"),
        @JsonSubTypes.Type(value = ViewNotificationsResponse.class, name = "ViewNotificationsResponse"),
        @JsonSubTypes.Type(value = DeleteFeelCommentResponse.class, name = "DeleteFeelCommentResponse"),
        @JsonSubTypes.Type(value = ReadNotificationsResponse.class, name = "ReadNotificationsResponse"),

})
public class ServiceResponse {

    // Jackson binds this through getRequestID and setRequestID to the JSON property "requestID";
    // it is stored as given and stays null unless set.
    private String requestID;

    // Stays null when the JSON has no "error" member; nothing in this class checks it.
    private ResponseError error;
    // Null unless the reply includes a "header" member; the setter keeps the object reference it
    // receives.
    private ResponseHeader header;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public ResponseHeader getHeader() {
        return header;
    }

    public void setHeader(ResponseHeader header) {
        this.header = header;
    }

    public ResponseError getError() {
        return error;
    }

    public void setError(ResponseError error) {
        this.error = error;
    }

}
