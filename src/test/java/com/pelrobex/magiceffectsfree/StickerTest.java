/*
 * Drives stickers on the layer above the cells. An image sticker from the menu is moved by
 * dragging its body, scaled and turned by dragging its bottom-right corner, and removed by tapping
 * its top-left corner; every touch goes to the grid at points mapped from the sticker's own
 * coordinates. A text sticker comes from a dialog, and a double tap opens its panel, whose fields
 * and sliders change the sticker at once.
 */
package com.pelrobex.magiceffectsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.pelrobex.magiceffectsfree.model.WorkSpace;
import com.pelrobex.magiceffectsfree.views.StickerImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class StickerTest extends CollageTestBase {

	/** Where the sticker's own point x, y shows on the work layer. */
	static float[] onLayer(View sticker, float x, float y) {
		float[] pt = { x, y };
		// The view matrix holds only scale and rotation about the pivot, so the view's left and
		// top are added after mapping.
		sticker.getMatrix().mapPoints(pt);
		return new float[] { pt[0] + sticker.getLeft(), pt[1] + sticker.getTop() };
	}

	/**
	 * Scans every pixel for an exact match and stops at the first one found.
	 */
	static boolean shows(View view, int color) {
		Bitmap bmp = draw(view);
		for (int x = 0; x < bmp.getWidth(); x++)
			for (int y = 0; y < bmp.getHeight(); y++)
				if (bmp.getPixel(x, y) == color)
					return true;
		return false;
	}

	/**
	 * The newest sticker is the layer's last child, so this answers the one just added.
	 */
	StickerImageView addText(String text) {
		shadowOf(activity).clickMenuItem(R.id.menuText);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		return (StickerImageView) WorkSpace.layerStickers.getChildAt(WorkSpace.layerStickers.getChildCount() - 1);
	}

	@Test
	public void imageStickerMovesScalesRotatesAndDeletes() {
		choose(R.id.menuSticker, "Sticker 0-1");
		View sticker = WorkSpace.layerStickers.getChildAt(0);
		// s0_1 is a blue triangle standing on its base: blue under its apex, nothing beside it
		float[] low = onLayer(sticker, sticker.getWidth() / 2, sticker.getHeight() * 0.7f);
		float[] high = onLayer(sticker, sticker.getWidth() * 0.3f, sticker.getHeight() * 0.2f);
		Bitmap shown = draw(grid);
		assertEquals(0xff1565c0, shown.getPixel((int) low[0], (int) low[1]));
		assertNotEquals(0xff1565c0, shown.getPixel((int) high[0], (int) high[1]));

		float x = sticker.getX();
		float[] body = onLayer(sticker, sticker.getWidth() / 2, sticker.getHeight() / 2);
		// Dragging the body by 30 and 20 must move the sticker 30 pixels to the right, give or
		// take 1.
		drag(grid, body[0], body[1], 30, 20);
		assertEquals(x + 30, sticker.getX(), 1);

		float scale = sticker.getScaleX();
		// Five pixels in from the bottom-right corner is the handle; dragging it outwards and
		// slightly up must both enlarge and turn the sticker.
		float[] handle = onLayer(sticker, sticker.getWidth() - 5, sticker.getHeight() - 5);
		drag(grid, handle[0], handle[1], 25, -5);
		assertTrue(sticker.getScaleX() > scale);
		assertNotEquals(0, sticker.getRotation(), 0.5);

		// The top-left corner is mapped through the scale and rotation just applied, so the tap
		// hits the corner where it is now drawn.
		float[] delete = onLayer(sticker, 5, 5);
		tap(grid, delete[0], delete[1]);
		assertEquals(0, WorkSpace.layerStickers.getChildCount());
	}

	@Test
	public void textStickerOpensItsPanelOnDoubleTap() {
		StickerImageView sticker = addText("Hi");
		assertTrue(shows(sticker, 0xffffffff));
		float[] body = onLayer(sticker, sticker.getWidth() / 2, sticker.getHeight() / 2);
		touch(grid, MotionEvent.ACTION_DOWN, body[0], body[1]);
		touch(grid, MotionEvent.ACTION_UP, body[0], body[1]);
		// The 100 ms pause puts the second tap within Android's double-tap timeout of 300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(grid, MotionEvent.ACTION_DOWN, body[0], body[1]);
		touch(grid, MotionEvent.ACTION_UP, body[0], body[1]);
		settle();

		assertSame(sticker, WorkSpace.currentStickerImageView);
		View panel = WorkSpace.currentView;
		EditText text = (EditText) panel.findViewById(R.id.editText);
		assertEquals("Hi", text.getText().toString());
		// A new white text starts with colour progress 0 and alpha progress 100.
		assertEquals(0, ((SeekBar) panel.findViewById(R.id.seekTextColor)).getProgress());
		assertEquals(100, ((SeekBar) panel.findViewById(R.id.seekTextAlpha)).getProgress());

		int width = sticker.getLayoutParams().width;
		// Editing the panel's text changes the sticker at once and makes its layout width larger
		// to fit.
		text.setText("Hello");
		assertEquals("Hello", sticker.getText());
		assertTrue(sticker.getLayoutParams().width > width);
		// Settling first lets the new width be laid out, so the snapshot compares only the font
		// change.
		settle();
		Bitmap before = draw(sticker);
		((SeekBar) panel.findViewById(R.id.seekFont)).setProgress(2);
		assertFalse(before.sameAs(draw(sticker)));
		((SeekBar) panel.findViewById(R.id.seekTextColor)).setProgress(2);
		assertTrue(shows(sticker, 0xffe53935));

		// Done closes the panel, clearing currentView, and shows the chooser again.
		panel.findViewById(R.id.buttonDone).performClick();
		settle();
		assertNull(WorkSpace.currentView);
		assertTrue(activity.findViewById(R.id.layoutCollage2).isShown());
	}

	@Test
	public void emptyTextAddsStickerWithNothingWritten() {
		StickerImageView sticker = addText("");
		assertEquals(1, WorkSpace.layerStickers.getChildCount());
		// An empty text still adds a sticker, but nothing white is drawn on it.
		assertFalse(shows(sticker, 0xffffffff));
	}
}
