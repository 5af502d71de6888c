/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.brinevan.logistics.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.brinevan.logistics.activity.permission.JPUSH_MESSAGE";
    }
}
