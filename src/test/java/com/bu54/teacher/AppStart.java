/*
 * Runs the app under Robolectric from the manifest's launcher, through the introduction pager, to
 * the main screen, then prints that screen's visible texts and writes it to target/start.png. The
 * main method runs this one test through JUnitCore so it works as a plain command-line program,
 * printing each failure's trace and exiting with 0 only when the test passed.
 */
package com.bu54.teacher;

import android.app.Activity;

import com.bu54.teacher.activity.IntroductionPagerActivity;
import com.bu54.teacher.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): the app from the manifest's launcher to the main screen, whose
 * texts are printed and whose picture is written to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    public static void main(String[] args) {
        // Set before JUnitCore builds the sandbox: false has Robolectric use instrumented Android
        // jars made at run time instead of its pre-instrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The splash asks for start-up info first; the empty-list answer lets it go on to the
        // introduction pager.
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        Activity intro = runUntil(IntroductionPagerActivity.class, 20000);
        // Finishing the pager asks for the main screen, which the idle rounds inside runUntil then
        // start.
        intro.findViewById(R.id.button_finish).performClick();
        Activity main = runUntil(MainActivity.class, 20000);
        idle(1000);
        for (String text : texts(main)) {
            System.out.println(text);
        }
        File png = screenshot(main, new File("target/start.png").getAbsoluteFile());
        System.out.println("screen: " + png);
    }
}
