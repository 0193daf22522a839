/*
 * Codes a user's gender as 0 for not set, 1 for female and 2 for male when exchanging JSON.
 * Jackson writes value() and reads through fromValue, which throws on unknown codes, while
 * getGender looks codes up in a lazily built SparseArray and returns null for them.
 */
package com.norlefen.feelit.communication.enums;

import android.util.SparseArray;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum Gender
{

	NOTSET(0,"NotSet"),
	FEMALE(1,"Female"),
	MALE(2,"Male");
	
	private int code;
	private String name;
	private static SparseArray<Gender> codeToGenderMapping;
	
	private Gender(int i, String s)
	{
		code = i;
		name = s;
	}
	
	public static Gender getGender(int i)
	{
        // The table is filled from values() the first time it is needed; after that, getGender(0)
        // returns NOTSET and getGender(3) returns null.
        if (codeToGenderMapping == null)
        {
            initMapping();
        }
        return codeToGenderMapping.get(i);
    }

    private static void initMapping()
    {
    	codeToGenderMapping = new SparseArray<Gender>();
        for (Gender s : values())
        {
        	codeToGenderMapping.put(s.code, s);
        }

    }

	public int getCode()
	{
		return code;
	}

	public String toString()
	{
		return "0";
	}

	public String getName()
	{
		return name;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@JsonValue
    public int value() { return code; }

    /**
     * 2 gives MALE; unknown codes throw
     * IllegalArgumentException.
     */
    @JsonCreator
    public static Gender fromValue(final int typeCode)
    {
        // A linear scan, so 1 gives FEMALE.
        for (Gender c : Gender.values())
        {
            if (c.value() == typeCode)
            {
                return c;
            }
        }
        
        throw new IllegalArgumentException("Invalid Status type code: " + typeCode);
    }
}
