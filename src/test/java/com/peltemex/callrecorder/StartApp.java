/*
 * Starts the app once with no recordings and prints what a user would see: the toolbar title, each
 * laid-out row's texts and the empty view's texts, then draws the whole window into
 * target/start.png. Native graphics mode makes Robolectric really render, so the picture holds
 * drawn pixels.
 */
package com.peltemex.callrecorder;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: Robolectric plays the phone and launches the app. Run with mvn -q test -Dtest=StartApp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Host.registerBilling();
    MainActivity activity = Host.start();
    System.out.println("Toolbar: " + Host.title(activity));
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    // Only rows that are laid out are children of the list.
    for (int i = 0; i < list.getChildCount(); i++) {
      System.out.println("Row " + i + ": " + String.join(" | ", Host.texts(list.getChildAt(i))));
    }
    System.out.println("Empty view: " + String.join(" | ", Host.texts(activity.findViewById(R.id.empty_view))));
    View screen = activity.getWindow().getDecorView();
    // A window not yet measured has zero size, and createBitmap throws on a zero width or height.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new android.graphics.Canvas(bitmap));
    // The path is relative to the working directory, so target must already exist there.
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen: target/start.png");
  }
}
