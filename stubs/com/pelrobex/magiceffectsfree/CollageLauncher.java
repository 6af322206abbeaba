package com.pelrobex.magiceffectsfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The app's start inside Robolectric, in place of a device: starts CollageActivity and writes
 * what its screen shows to target/collage.png. The screen is tall enough for the whole chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class CollageLauncher {
	@Test
	public void start() throws Exception {
		MediaStoreStub.register();
		CollageActivity activity = Robolectric.buildActivity(CollageActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/collage.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The screen is in target/collage.png");
	}
}
