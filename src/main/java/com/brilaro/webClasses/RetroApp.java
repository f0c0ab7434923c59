/*
 * Holds the base URL that every endpoint path resolves against; it ends in a slash.
 */
package com.brilaro.webClasses;

public class RetroApp {
    public static String BASE_URL =  "https://exam-backend.example/mobile/";
}
