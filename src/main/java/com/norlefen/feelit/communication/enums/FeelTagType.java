/*
 * Lists the feel tags a feel can carry, each with an integer code from 0 to 8 and a display name.
 * Jackson reads and writes the integer code through value() and fromValue, while getFeelTagType
 * resolves a code through a table lookup instead.
 */
package com.norlefen.feelit.communication.enums;

import android.util.SparseArray;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum FeelTagType {

	NOTHING(0, "Nothing"),
	HAAPPY(1, "Haappy"),
	SAAD(2,"Saad"),
	WOONDERFUL(3,"Woonderful"),
	LOOVED(4,"Looved"),
	MAAD(5,"Maad"),
	COOL(6,"Cool"),
	CHIIL(7,"Chiil"),
	ANNOOYED(8,"Annooyed");
	
	private int code;
	private String name;
	private static SparseArray<FeelTagType> codeToFeelTagTypeMapping;
	
	private FeelTagType(int i, String s) {
		code = i;
		name = s;
	}
	
	public static FeelTagType getFeelTagType(int i) {
        // The SparseArray is filled from values() on first use; a code outside 0 to 8, such as 9,
        // returns null here, while fromValue throws for it.
        if (codeToFeelTagTypeMapping == null) {
            initMapping();
        }
        return codeToFeelTagTypeMapping.get(i);
    }

    private static void initMapping() {
    	codeToFeelTagTypeMapping = new SparseArray<FeelTagType>();
        for (FeelTagType s : values()) {
        	codeToFeelTagTypeMapping.put(s.code, s);
        }

    }

	public int getCode() {
		return code;
	}

	public String toString() {
		return "0";
	}

	public String getName() {
		return name;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonValue
    public int value() {return code; }

    /**
     * Scans all constants on each call: 3 gives WOONDERFUL; unknown codes throw.
     */
    @JsonCreator
    public static FeelTagType fromValue(final int typeCode) {
        for (FeelTagType c : FeelTagType.values()) {
            if (c.value() == typeCode) {
                return c;
            }
        }

        throw new IllegalArgumentException("Invalid Status type code: " + typeCode);
    }
}
