/*
 * Launches one activity with a launcher intent and lets it settle, then prints its view tree and
 * saves a PNG of the decor view. The activity is chosen by the activity system property and
 * defaults to the main screen. The NATIVE graphics mode makes Robolectric draw real pixels, which
 * the screenshot relies on.
 */
package com.cyvitor.birdsofeurope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, on the JVM: mvn test -Dtest=RunActivity [-Dactivity=fully.qualified.Name]
 * Starts it under Robolectric, prints the view tree and writes target/screenshots/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunActivity {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        String name = System.getProperty("activity", "com.cyvitor.common.WildLifeDictionary");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), main).setup().get();
        // Twenty rounds of draining the looper with 10 ms pauses give queued and background work
        // time to reach the UI before it is captured.
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        View root = a.getWindow().getDecorView();
        dump(root, "");
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + a.getClass().getSimpleName() + ".png");
        // Creates target/screenshots if needed; the file is named after the activity's simple
        // class name.
        out.getParentFile().mkdirs();
        try (FileOutputStream s = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, s); }
        System.out.println("RUN screenshot " + out.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }

    /**
     * Prints one line per view, prefixed "RUN" and indented two spaces per level, quoting the text
     * of any TextView so the nesting is visible in the test output.
     */
    private static void dump(View v, String indent) {
        String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        System.out.println("RUN " + indent + v.getClass().getSimpleName() + text);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
