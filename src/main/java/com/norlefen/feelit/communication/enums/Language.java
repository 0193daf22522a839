/*
 * Holds the single supported language, English, coded 0 with the label "en". Jackson serializes it
 * as that code through value() and resolves it through fromValue, while getLanguageType does the
 * same lookup through a SparseArray built on first use.
 */
package com.norlefen.feelit.communication.enums;

import android.util.SparseArray;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum Language 
{
	
	EN(0, "en");
	
	private int code;
	private String label;
	private static SparseArray<Language> codeToLanguageMapping;
	
	private Language(int i, String s)
	{
		code = i;
		label = s;
	}
	
	public static Language getLanguageType(int i) 
	{
        // The table is built lazily; with only EN present, code 0 returns EN and any other code
        // returns null.
        if (codeToLanguageMapping == null)
        {
            initMapping();
        }
        return codeToLanguageMapping.get(i);
    }

    private static void initMapping() 
    {
    	codeToLanguageMapping = new SparseArray<Language>();
        
        for (Language s : values())
        {
        	codeToLanguageMapping.put(s.code, s);
        }

    }

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	@JsonValue
    public int value() { return code; }

    /**
     * 0 gives EN; every other code throws IllegalArgumentException.
     */
    @JsonCreator
    public static Language fromValue(final int typeCode) {
        for (Language c : Language.values()) {
            if (c.value() == typeCode) {
                return c;
            }
        }

        throw new IllegalArgumentException("Invalid Status type code: " + typeCode);
    }
}
