package com.obnerex.ehcf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, its host here: prints the title and each tab, opens each tab's
 * screen from the intent that the tab holds, prints the text it shows and saves a picture of it
 * under target/screens/. Not part of mvn test: run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Robolectric's MediaPlayer needs media info for each source, or creating a player fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + main.getTitle());
        TabHost tabHost = main.getTabHost();
        File screens = new File("target/screens");
        // The result is ignored, since an existing folder is fine.
        screens.mkdirs();
        for (int tab = 0; tab < 3; tab++) {
            // Making the tab current lets getCurrentTabSpec return its spec.
            tabHost.setCurrentTab(tab);
            ShadowTabHost.ShadowTabSpec spec = Shadows.shadowOf(Shadows.shadowOf(tabHost).getCurrentTabSpec());
            // Built afresh from the tab's intent, as MainActivityTest.openTab does.
            Activity screen = open(spec.getContentAsIntent()).get();
            System.out.println("== Tab " + spec.getIndicatorLabel());
            View view = screen.getWindow().getDecorView();
            printText(view);
            // NATIVE graphics mode lets draw fill real pixels. createBitmap throws if the view has
            // zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File(screens, spec.getIndicatorLabel() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + file + ")");
        }
    }

    /**
     * Opens the screen that a tab's intent names, as the tab would.
     */
    static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent gives null and this throws.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
            .asSubclass(Activity.class), intent).setup();
    }

    private static void printText(View view) {
        // Hidden text, such as a banner not yet loaded, is left out, and a TextView's children are
        // not searched.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                printText(((ViewGroup) view).getChildAt(child));
            }
        }
    }
}
