/*
 * Maps the integer client codes used in JSON to the iOS and Android constants and back. Jackson
 * writes each constant as its code through value() and reads it through fromValue, while
 * getClientType offers a lookup through a lazily built SparseArray.
 */
package com.norlefen.feelit.communication.enums;

import android.util.SparseArray;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum ClientType {
	
	IOS(0, "iOS"),
	ANDROID(1,"android");
	
	private int code;
	private String name;
	private static SparseArray<ClientType> codeToClientTypeMapping;

    private ClientType(int i, String s) {
        code = i;
        name = s;
    }

    public static ClientType getClientType(int i) {
        // The code-to-constant table is built on the first lookup; unknown codes return null here
        // rather than throwing as fromValue does.
        if (codeToClientTypeMapping == null) {
            initMapping();
        }
        return codeToClientTypeMapping.get(i);
    }

    private static void initMapping() {
        codeToClientTypeMapping = new SparseArray<ClientType>();
        for (ClientType s : values()) {
            codeToClientTypeMapping.put(s.code, s);
        }

    }

    public int getCode() {
		return code;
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
     * Returns the constant: 1 gives ANDROID; an unknown code throws
     * IllegalArgumentException.
     */
    @JsonCreator
    public static ClientType fromValue(final int typeCode) {
        // Scans both constants in turn, so 0 gives IOS.
        for (ClientType c : ClientType.values()) {
            if (c.value() == typeCode) {
                return c;
            }
        }

        throw new IllegalArgumentException("Invalid Status type code: " + typeCode);
    }

}
