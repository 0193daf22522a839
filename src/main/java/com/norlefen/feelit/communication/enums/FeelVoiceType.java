/*
 * Names the audio formats a feel's voice recording may use, coded 0 for m4a, 1 for mp3 and 2 for
 * wav. Jackson converts between a constant and its integer code with value() and fromValue, while
 * getFeelVoiceType resolves a code from a SparseArray built on first use.
 */
package com.norlefen.feelit.communication.enums;

import android.util.SparseArray;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum FeelVoiceType
{
	
	M4A(0,"m4a"),
	MP3(1,"mp3"),
	WAV(2,"wav");
	
	private int code;
	private String name;
	private static SparseArray<FeelVoiceType> codeToFeelVoiceTypeMapping;
	
	private FeelVoiceType(int i, String s)
	{
		code = i;
		name = s;
	}
	
	/**
	 * Unknown codes return null.
	 */
	public static FeelVoiceType getFeelVoiceType(int i)
	{
        // The table is built on the first call and reused by later calls, so getFeelVoiceType(2)
        // gives WAV.
        if (codeToFeelVoiceTypeMapping == null)
        {
            initMapping();
        }
        return codeToFeelVoiceTypeMapping.get(i);
    }

    private static void initMapping()
    {
    	codeToFeelVoiceTypeMapping = new SparseArray<FeelVoiceType>();
        for (FeelVoiceType s : values())
        {
        	codeToFeelVoiceTypeMapping.put(s.code, s);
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
     * 1 gives MP3; unknown codes throw
     * IllegalArgumentException.
     */
    @JsonCreator
    public static FeelVoiceType fromValue(final int typeCode)
    {
        // Scans the three constants in order, so 0 gives M4A.
        for (FeelVoiceType c : FeelVoiceType.values())
        {
            if (c.value() == typeCode)
            {
                return c;
            }
        }
        
        throw new IllegalArgumentException("Invalid feel voice type code: " + typeCode);
    }
}
