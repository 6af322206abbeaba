/*
 * Drives the menu entries for line thickness, corners, shadow, background, border and saving, and
 * checks the pixels the work layer then draws. Each entry opens a dialog that is answered through
 * Robolectric's shadows before the looper is settled.
 */
package com.pelrobex.magiceffectsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class MenuTest extends CollageTestBase {

	/**
	 * The dialog of each slider entry has a SeekBar as its view; setting its progress is enough to
	 * apply the value.
	 */
	void seek(int menuId, int progress) {
		shadowOf(activity).clickMenuItem(menuId);
		((SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setProgress(progress);
		settle();
	}

	/**
	 * Compares each 8-bit channel, alpha included, with a tolerance of 12, so small changes from
	 * blending or rounding do not fail a check.
	 */
	static void assertColor(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8)
			assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 12);
	}

	@Test
	public void linesCornersAndShadow() {
		int w = grid.getWidth(), h = grid.getHeight();
		View cell = ((ViewGroup) grid.getChildAt(2)).getChildAt(0);
		// The start thickness of 0.01 from the base class puts the cell's left edge about 0.01 of
		// the width in; progress 6 is expected to move it to about 0.03, e.g. 7 then 22 pixels for
		// a width of 720.
		assertEquals(Math.round(0.01f * w), cell.getLeft(), 1);
		seek(R.id.menuThickness, 6);
		assertEquals(Math.round(0.03f * w), cell.getLeft(), 1);
		// One pixel inside the cell's top-left corner: grey while the corner is square, the white
		// background once a radius of 20 rounds it off.
		int corner = Math.round(0.03f * w) + 1;
		assertColor(0xffd0d0d0, draw(grid).getPixel(corner, corner));
		seek(R.id.menuCorner, 20);
		assertColor(0xffffffff, draw(grid).getPixel(corner, corner));
		assertColor(0xffffffff, draw(grid).getPixel(w / 2, h / 2));
		seek(R.id.menuShadow, 10);
		// A shadow of 10 must darken the white line at the centre below red 0xc0; setting it back
		// to 0 must give plain white again.
		assertTrue(Color.red(draw(grid).getPixel(w / 2, h / 2)) < 0xc0);
		seek(R.id.menuShadow, 0);
		assertColor(0xffffffff, draw(grid).getPixel(w / 2, h / 2));
	}

	@Test
	public void coloursPatternsPicturesAndPhotosBecomeTheBackground() {
		choose(R.id.menuBackground, "Colour 3");
		assertColor(0xffe53935, draw(grid.getChildAt(0)).getPixel(7, 7));
		choose(R.id.menuBackground, "Pattern 1");
		Bitmap bg = draw(grid.getChildAt(0));
		assertColor(0xff90caf9, bg.getPixel(7, 7));
		// Two points of the pattern colour and one white point between them check that a pattern,
		// not a flat colour, is drawn.
		assertColor(0xff90caf9, bg.getPixel(7 + 16, 7 + 32));
		assertColor(0xffffffff, bg.getPixel(16, 16));
		choose(R.id.menuBackground, "Picture 2");
		assertColor(0xffab47bc, draw(grid.getChildAt(0)).getPixel(7, 7));
		choose(R.id.menuBackground, "Gallery");
		// Picks the third listed photo; its top-left colour must then fill the background.
		int photo = BitmapFactory.decodeFile(pickFromGallery(2)).getPixel(0, 0);
		assertColor(photo, draw(grid.getChildAt(0)).getPixel(7, 7));
	}

	@Test
	public void framesShowAsBorderAndNoneRemovesIt() {
		int w = grid.getWidth(), h = grid.getHeight();
		choose(R.id.menuBorder, "Frame 1");
		// Frame 1 draws its colour 5 pixels in from the left edge, while the cell at a quarter of
		// the width stays grey.
		assertColor(0xffffb300, draw(grid).getPixel(5, h / 2));
		assertColor(0xffd0d0d0, draw(grid).getPixel(w / 4, h / 2));
		choose(R.id.menuBorder, "None");
		assertNotEquals(0xffffb300, draw(grid).getPixel(5, h / 2));
	}

	@Test
	public void saveWritesTheCollage() {
		int w = grid.getWidth(), h = grid.getHeight();
		int photo = BitmapFactory.decodeFile(putPhoto(w / 4, h / 2, 0)).getPixel(0, 0);
		shadowOf(activity).clickMenuItem(R.id.menuSave);
		// Saving writes exactly one file, of the grid's own size, into the result folder.
		File[] saved = new File(GlobalConst.RESULT_DIR_FULL).listFiles();
		assertEquals(1, saved.length);
		Bitmap bmp = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(w, bmp.getWidth());
		assertEquals(h, bmp.getHeight());
		assertColor(photo, bmp.getPixel(w / 4, h / 2));
		assertColor(0xffd0d0d0, bmp.getPixel(w * 3 / 4, h / 2));
		// A content bitmap of half size scales everything down, so the point at an eighth of the
		// width and a quarter of the height matches the photo's point at w / 4, h / 2.
		Bitmap half = grid.getContentBitmap(w / 2, h / 2);
		assertEquals(w / 2, half.getWidth());
		assertColor(photo, half.getPixel(w / 8, h / 4));
	}
}
