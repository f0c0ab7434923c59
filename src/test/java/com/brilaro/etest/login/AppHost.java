package com.brilaro.etest.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilaro.webClasses.RetroApp;

import examserver.ExamServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does (not a test; run by the README's start command): the exam-server
 * stand-in on the port given by -Dport (default: any free one), then the launcher activity; lets
 * the splash pass and prints the texts of the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        ExamServer server = ExamServer.start(Integer.getInteger("port", 0));
        RetroApp.BASE_URL = server.baseUrl();
        System.out.println("exam server: " + server.baseUrl());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LoginActivity screen = AppTestBase.next(splash, LoginActivity.class);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.print(AppTestBase.texts(screen.getWindow().getDecorView()));
        server.stop();
    }
}
