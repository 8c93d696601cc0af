/*
 * Starts the merchant backend and points OkhttpUtil.baseUrl at it, then launches SplashActivity
 * under Robolectric. It runs the main looper until the app starts another activity, giving up
 * after 15 seconds, and builds that activity from the captured intent. It then renders the screen
 * into a 1080x1920 bitmap and saves it as a PNG. It also writes the screen's class name and every
 * visible text or hint to a text file and prints them. The backend is stopped in the finally
 * block, even if any step throws.
 */
package com.dalridex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dalridex.app.activity.SplashActivity;
import com.dalridex.app.utils.OkhttpUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import merchantbackend.MerchantBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stand-in backend, launches the manifest's launcher
 * activity under Robolectric against it, follows it to the first screen it opens, and writes that screen's visible texts
 * and a PNG of it to target/first-screen.txt and target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MerchantBackend backend = MerchantBackend.start(0);
        try {
            // Set before the activity is built, so requests made during setup already go to this
            // backend.
            OkhttpUtil.baseUrl = backend.baseUrl();
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // Each pass idles the main looper so posted tasks and callbacks run, then takes the
            // next started activity. The 20 ms sleep between passes gives background threads time
            // to answer. The loop ends at the first captured intent or after 15000 ms; if none
            // arrives, the splash screen itself is rendered.
            for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                // The class named in the intent's component is loaded and built with that same
                // intent, so its extras reach the new screen. asSubclass throws if the class is
                // not an Activity.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = screen.getWindow().getDecorView();
            // Measured with EXACTLY specs and then laid out at the bitmap's 1080x1920 size, so
            // draw paints a full-size tree rather than whatever sizes earlier passes left.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            // The first line names the screen, so the file shows which activity was reached even
            // when it holds no texts.
            texts.add("screen: " + screen.getClass().getName());
            collectTexts(root, texts);
            Files.write(new File("target/first-screen.txt").toPath(), texts, StandardCharsets.UTF_8);
            System.out.println(String.join("\n", texts));
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the tree depth first in child order and skips whole subtrees that are not shown. A
     * TextView, including subclasses such as EditText, contributes its text, or its hint when the
     * text is empty. Nothing is added when both are empty or the hint is null.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
