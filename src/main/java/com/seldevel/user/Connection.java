/*
 * The backend base address plus a slash, fixed when the class loads.
 */
package com.seldevel.user;

public class Connection {
    public static String urlpresenbe = CustomVolleyJsonRequest.getBaseUrl() + "/";
}
