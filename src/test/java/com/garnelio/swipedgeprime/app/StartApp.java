/*
 * Launches the app as the home screen would, follows it to the screen it settles on, then prints
 * that screen's texts and draws it to a PNG. launcher reads the MAIN/LAUNCHER activity from the
 * manifest, and start follows each activity started by a finishing one, then idles so the last
 * screen lays out. Native graphics mode makes the drawing produce real pixels. It does not extend
 * AppTestBase, so it starts from a fresh app state.
 */
package com.garnelio.swipedgeprime.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

/**
 * Starts the app as the phone would: `mvn -B test -Dtest=StartApp`. Prints the texts on the screen
 * and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(launcher(), null).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A finishing activity that started another hands over to it, as the settings screen does
        // on a first run by opening the tutorial.
        while (activity.isFinishing() && next != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            next = shadowOf(activity).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " ==");
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(png);
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The activity whose intent filter has action MAIN and category LAUNCHER. */
    private static Class<? extends Activity> launcher() throws Exception {
        Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml"));
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The default parser is not namespace aware, so android:name is matched as a qualified
        // name through name() rather than with a prefix.
        String name = xpath.evaluate("//activity[intent-filter[action/@*[name()='android:name']='android.intent.action.MAIN'"
                + " and category/@*[name()='android:name']='android.intent.category.LAUNCHER']]/@*[name()='android:name']", manifest);
        if (name.isEmpty()) throw new IllegalStateException("No MAIN/LAUNCHER activity in the manifest");
        String pkg = xpath.evaluate("/manifest/@package", manifest);
        // A leading dot or a bare class name is relative to the manifest package: ".Main" in
        // package a.b becomes a.b.Main.
        if (name.startsWith(".")) name = pkg + name;
        else if (!name.contains(".")) name = pkg + "." + name;
        return Class.forName(name).asSubclass(Activity.class);
    }

    private static void printTexts(View view) {
        // Only shown, non-empty texts are printed, in depth-first tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
