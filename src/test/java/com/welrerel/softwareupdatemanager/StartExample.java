package com.welrerel.softwareupdatemanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static com.welrerel.softwareupdatemanager.ScanTest.text;

/**
 * The start: does the host's part only. It installs a few user apps in Robolectric's package manager,
 * launches MainActivity as Android would, prints the home screen's figures and saves a PNG of it.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        ScanTest.install("com.example.notes", "Notes", "2.0", false);
        ScanTest.install("com.example.weather", "Weather", "2.4", false);
        ScanTest.install("com.example.camera", "Camera", "1.2", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Installed applications: " + text(activity, R.id.show_application));
        System.out.println("User apps: " + text(activity, R.id.app_list));
        System.out.println("System apps: " + text(activity, R.id.sym_list));
        System.out.println(text(activity, R.id.name_dev));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/home.png");
    }
}
