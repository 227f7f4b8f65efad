/*
 * Holds four fixed tag strings, each spelled like its field name in mixed case.
 */
package com.brivilix.jyt;

public class TestTags {
    public static final String JPUSH = "JPush";
    public static final String REGISTER = "Register";
    public static final String LOCATION_SERVICE = "LocationService";
    public static final String MY_ORDER = "MyOrder";
}
