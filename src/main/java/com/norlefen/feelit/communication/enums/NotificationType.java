/*
 * Lists the kinds of activity notification, coded 0 to 4, each with a name and an English phrase
 * for display. Jackson maps each constant to its code through value() and fromValue, typeFromValue
 * does the same scan for other callers, and getNotificationType uses a SparseArray built on first
 * use. The static toString(type) turns a type into a short phrase such as "felt your feel".
 */
package com.norlefen.feelit.communication.enums;

import android.util.SparseArray;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum NotificationType 
{

	NEWFOLLOWER(0,"NewFollower"),
	NEWFELT(1,"NewFelt"),
	NEWCOMMENT(2,"NewComment"),
	NEWTAG(3,"NewTag"),
	COMMENTEDFEELCOMMENTED(4,"CommentedFeelCommented");
	
	private int code;
	private String name;
	private static SparseArray<NotificationType> codeToNotificationTypeMapping;
	
	private NotificationType(int i, String s)
	{
		code = i;
		name = s; 
	}
	
	public static NotificationType getNotificationType(int i)
	{
        // The table is filled on first use; codes outside 0 to 4 return null here instead of
        // throwing.
        if (codeToNotificationTypeMapping == null)
        {
            initMapping();
        }
        
        return codeToNotificationTypeMapping.get(i);
    }

    private static void initMapping()
    {
    	codeToNotificationTypeMapping = new SparseArray<NotificationType>();
        
        for (NotificationType s : values())
        {
        	codeToNotificationTypeMapping.put(s.code, s);
        }
    }

	public int getCode()
	{
		return code;
	}

	/**
	 * Gives the display name, so NEWTAG prints as "NewTag".
	 */
	public String toString()
	{
		return name;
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
    public int value() { return code;}

    /**
     * Returns the constant, so 2 gives NEWCOMMENT.
     */
    @JsonCreator
    public static NotificationType fromValue(final int typeCode) 
    {
        for (NotificationType c : NotificationType.values()) 
        {
            if (c.value() == typeCode) 
            {
                return c;
            }
        }
        
        throw new IllegalArgumentException("Invalid Status type code: " + typeCode);
    }

    public static NotificationType typeFromValue(final int typeCode) 
    {
        // Uses the same scan and exception as fromValue but carries no Jackson annotation, so 4
        // gives COMMENTEDFEELCOMMENTED.
        for (NotificationType c : NotificationType.values()) 
        {
            if (c.value() == typeCode) 
            {
                return c;
            }
        }

        throw new IllegalArgumentException("Invalid Status type code: " + typeCode);
    }
    
    public static String toString(NotificationType type)
    {
    	String s = null;
    	// A null type throws NullPointerException at the switch; every current constant has its
    	// own case, so the default branch, which would leave s null, is not reached by any of
    	// them.
    	switch(type)
    	{
	    	case NEWFOLLOWER:
	    		s = "is now following you";
	    		break;
	    	case NEWFELT:
	    		s = "felt your feel";
	    		break;
	    	case NEWCOMMENT:
	    		s = "commented on your feel";
	    		break;
	    	case NEWTAG:
	    		s = "tagged your feel"; break;
	    	case COMMENTEDFEELCOMMENTED:
	    		s = "commented on a feel";
	    		break;
	    	default:
	    		break;
    	}
    	return s;
    }
}
