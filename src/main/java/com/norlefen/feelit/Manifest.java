package com.norlefen.feelit;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Package-scoped permission name GCM uses to limit who may receive this app's push messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.norlefen.feelit.permission.C2D_MESSAGE";
    }
}
