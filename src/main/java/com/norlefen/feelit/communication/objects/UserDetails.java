/*
 * Profile fields of a user, carried as a _type-tagged JSON bean: names, city, birth date, gender,
 * country id and Facebook data. The accessors are plain, so getFacebookFriends returns the stored
 * list object itself and a caller's change to it shows in this bean.
 */
package com.norlefen.feelit.communication.objects;

import com.norlefen.feelit.communication.enums.Gender;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * countryId -1 and gender NOTSET mean "not set".
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "_type", use = JsonTypeInfo.Id.NAME)
public class UserDetails {

	private String nickName;
	private String firstName;
	private String lastName;
	private String city;
	/**
	 * A java.util.Date with no zone attached, unlike DateTimeWithZone.
	 */
	private Date birthDate;
	/**
	 * These initializers run before Jackson calls any setter, so a JSON object missing gender or
	 * countryId keeps the not-set markers rather than null or 0.
	 */
	private Gender gender = Gender.NOTSET;
	private int countryId = -1;
	private String facebookID;
	private List<String> facebookFriends;

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public Date getBirthDate() {
		return birthDate;
	}
	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}
	public Gender getGender() {
		return gender;
	}
	public void setGender(Gender gender) {
		this.gender = gender;
	}
	public int getCountryId() {
		return countryId;
	}
	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}
	public String getFacebookID() {
		return facebookID;
	}
	public void setFacebookID(String facebookID) {
		this.facebookID = facebookID;
	}
	public List<String> getFacebookFriends() {
		return facebookFriends;
	}
	public void setFacebookFriends(List<String> facebookFriends) {
		this.facebookFriends = facebookFriends;
	}
}
