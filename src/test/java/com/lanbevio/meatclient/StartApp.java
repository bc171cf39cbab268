package com.lanbevio.meatclient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanbevio.meatclient.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): the backend replacement, then the app from its launcher to the main
 * screen, whose texts are printed and whose picture, once the cards' pictures are set, is saved as
 * target/main-screen.png. Run it with
 * `mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`; the test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp extends JobTest {

    @Test
    public void start() throws Exception {
        System.out.println("[app] backend replacement at " + server.apiUrl());
        MainActivity main = launch();
        waitFor("the cards' pictures", () -> {
            List<ImageView> pictures = new ArrayList<>();
            cardPictures(main.findViewById(R.id.rv_merchandise), pictures);
            return !pictures.isEmpty() && pictures.stream().allMatch(picture -> picture.getDrawable() != null);
        });
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] main screen (" + main.getClass().getSimpleName() + "):\n" + text(main));
        System.out.println("[app] screenshot: " + file.getAbsolutePath());
    }

    /** The laid-out pictures of home's recommended cards under root. */
    private static void cardPictures(View root, List<ImageView> found) {
        if (root.getId() == R.id.iv_img && root.getWidth() > 0) found.add((ImageView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                cardPictures(((ViewGroup) root).getChildAt(i), found);
            }
        }
    }
}
