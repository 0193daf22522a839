/*
 * Base type of every request message. It holds the common header and a request ID, and Jackson's
 * polymorphic type handling lets a JSON body be read as ServiceRequest and turned into the right
 * subclass. When writing, Jackson adds a "_type" property holding the logical name; when reading,
 * it looks that name up in the subtype list below and builds that class. Each subclass repeats the
 * same type settings, so the property name has to stay "_type" in all of them for reads and writes
 * to match.
 */
package com.norlefen.feelit.communication.requests;

import com.norlefen.feelit.communication.objects.RequestHeader;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Each name here matches its class's simple name, which is also the name Jackson uses by default
 * for a subclass written with Id.NAME, so the names written and read agree. A new request class
 * has to be added to this list; otherwise a body carrying its name cannot be read as
 * ServiceRequest, and Jackson fails on the unknown type id.
 */
@JsonSubTypes({
	    @JsonSubTypes.Type(name="KeepAliveRequest", value=KeepAliveRequest.class),
	    @JsonSubTypes.Type(name="LogoutRequest", value=LogoutRequest.class),
	    @JsonSubTypes.Type(name="CheckNickNameRequest", value=CheckNickNameRequest.class),
	    @JsonSubTypes.Type(name="ChangePasswordRequest", value=ChangePasswordRequest.class),
	    @JsonSubTypes.Type(name="DeleteUserRequest", value=DeleteUserRequest.class),
	    @JsonSubTypes.Type(name="ForgotPasswordRequest", value=ForgotPasswordRequest.class),
	    @JsonSubTypes.Type(name="GetLoginInfoRequest", value=GetLoginInfoRequest.class),
	    @JsonSubTypes.Type(name="GetUserDetailsRequest", value=GetUserDetailsRequest.class),
	    @JsonSubTypes.Type(name="LoginRequest", value=LoginRequest.class),
	    @JsonSubTypes.Type(name="ModifyUserRequest", value=ModifyUserRequest.class),
	    @JsonSubTypes.Type(name="RegisterUserRequest", value=RegisterUserRequest.class),
	    @JsonSubTypes.Type(name="GetConfigurationRequest", value=GetConfigurationRequest.class),
	    @JsonSubTypes.Type(name="ChangeEmailRequest", value=ChangeEmailRequest.class),
	    @JsonSubTypes.Type(name="UploadFeelRequest", value=UploadFeelRequest.class),
	    @JsonSubTypes.Type(name="FeelItRequest", value=FeelItRequest.class),
	    @JsonSubTypes.Type(name="FollowMemberRequest", value=FollowMemberRequest.class),
	    @JsonSubTypes.Type(name="GetMemberInfoRequest", value=GetMemberInfoRequest.class),
	    @JsonSubTypes.Type(name="TagFeelRequest", value=TagFeelRequest.class),
	    @JsonSubTypes.Type(name="UnFeelItRequest", value=UnFeelItRequest.class),
	    @JsonSubTypes.Type(name="UnFollowMemberRequest", value=UnFollowMemberRequest.class),
	    @JsonSubTypes.Type(name="UnTagFeelRequest", value=UnTagFeelRequest.class),
	    @JsonSubTypes.Type(name="GetFeelsRequest", value=GetFeelsRequest.class),
	    @JsonSubTypes.Type(name="GetFollowedMembersRequest", value=GetFollowedMembersRequest.class),
	    @JsonSubTypes.Type(name="GetFollowerMembersRequest", value=GetFollowerMembersRequest.class),
	    @JsonSubTypes.Type(name="GetOwnFeelsRequest", value=GetOwnFeelsRequest.class),
	    @JsonSubTypes.Type(name="SearchMemberRequest", value=SearchMemberRequest.class),
	    @JsonSubTypes.Type(name="RegisterUserWithFBRequest", value=RegisterUserWithFBRequest.class),
	    @JsonSubTypes.Type(name="UpdateFacebookDataRequest", value=UpdateFacebookDataRequest.class),
	    @JsonSubTypes.Type(name="UpdatePushTokenRequest", value=UpdatePushTokenRequest.class),
	    @JsonSubTypes.Type(name="AddFeelCommentRequest", value=AddFeelCommentRequest.class),
	    @JsonSubTypes.Type(name="DeleteFeelRequest", value=DeleteFeelRequest.class),
	    @JsonSubTypes.Type(name="ExploreRequest", value=ExploreRequest.class),
	    @JsonSubTypes.Type(name="GetFeelCommentsRequest", value=GetFeelCommentsRequest.class),
	    @JsonSubTypes.Type(name="GetFeelDetailsRequest", value=GetFeelDetailsRequest.class),
	    @JsonSubTypes.Type(name="GetFeelsToplistRequest", value=GetFeelsToplistRequest.class),
	    @JsonSubTypes.Type(name="GetFeltFeelsRequest", value=GetFeltFeelsRequest.class),
	    @JsonSubTypes.Type(name="GetFeltitUsersRequest", value=GetFeltitUsersRequest.class),
	    @JsonSubTypes.Type(name="GetMemberDetailsRequest", value=GetMemberDetailsRequest.class),
	    @JsonSubTypes.Type(name="GetNewsFeedRequest", value=GetNewsFeedRequest.class),
	    @JsonSubTypes.Type(name="GetNumberOfUnreadNotificationsRequest", value=GetNumberOfUnreadNotificationsRequest.class),
	    @JsonSubTypes.Type(name="ReportFeelRequest", value=ReportFeelRequest.class),
	    @JsonSubTypes.Type(name="ViewNotificationsRequest", value=ViewNotificationsRequest.class),
	    @JsonSubTypes.Type(name="DeleteFeelCommentRequest", value=DeleteFeelCommentRequest.class),
	    @JsonSubTypes.Type(name="ReadNotificationsRequest", value=ReadNotificationsRequest.class)
	})
@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "_type", use = JsonTypeInfo.Id.NAME)
public class ServiceRequest {

	// Header object shared by every request. It is null until set and is written into the JSON as
	// a nested object.
	private RequestHeader header;
	// Identifier string for the request. The class neither creates nor checks it, so it stays null
	// unless the sender sets it.
	private String requestID;

	// Plain accessors with no checks: a null or empty ID is stored and returned as given.
	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

}
