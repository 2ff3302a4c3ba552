/*
 * Plain static values read across the app. BaseUrl and ImageUrl are not final, but ImageUrl is
 * computed from BaseUrl once, when the class loads, so a later BaseUrl change does not reach it.
 */
package com.dortania.whatsfake.utils;

/**
 * Ad placements, the ad app token and the other-apps service's address.
 */
public class Constant {

    /**
     * Placement names passed to ad requests; AdViewHolder requests STATUS_AREA.
     */
    public static final String EDIT_PAGES = "EditPages";
    public static final String CREATE_PROFILE = "CreateProfile";
    public static final String STATUS_AREA = "StatusArea";

    private static final String APP_TOKEN = "YOUR_APP_TOKEN";

    /**
     * Where the other-apps lists are served. It points at this machine, where the README's command
     * serves stubs/service.
     */
    public static String BaseUrl = "http://localhost:8089/";

    /**
     * Where the other apps' logos are; AndroidApp.getLogoUrl() is appended to it.
     */
    public static String ImageUrl = BaseUrl + "logos/";

    public static String getAppToken() {
        return APP_TOKEN;
    }
}
