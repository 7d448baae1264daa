package com.vellavex.teachmate;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the app from its launcher under Robolectric against the
 * stand-in server, lets the splash time pass, follows the screen the app opens and prints it.
 * Not a test (surefire's name patterns skip it); run with -Dtest=StartApp. With
 * -Dteachmate.phone=... -Dteachmate.password=... it starts as that stored user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppRun.server();
        String phone = System.getProperty("teachmate.phone");
        // Without -Dteachmate.phone the app starts as a new user. A missing password is passed on
        // as null.
        if (phone != null) AppRun.loginAs(phone, System.getProperty("teachmate.password"));
        Activity splash = AppRun.launch();
        System.out.println("start: " + AppRun.screen(splash));
        // Lets the splash delay run out so follow() finds the screen it opened.
        AppRun.pass(1000);
        Activity landed = AppRun.follow();
        AppRun.pass(1000);
        System.out.println("landed on: " + AppRun.screen(landed));
    }
}
