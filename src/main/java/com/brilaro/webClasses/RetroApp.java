package com.brilaro.webClasses;

public class RetroApp {
    public static final String BASE_URL =  "https://exam-backend.example/mobile/";
}
