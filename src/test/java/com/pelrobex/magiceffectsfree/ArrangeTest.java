package com.pelrobex.magiceffectsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrobex.magiceffectsfree.model.WorkSpace;

import org.junit.Test;

public class ArrangeTest extends CollageTestBase {

	ImageView cell(int num) {
		return (ImageView) ((ViewGroup) grid.getChildAt(2)).getChildAt(num);
	}

	/** The cell's photo as placed: left, top, width and height in the cell's own px. */
	float[] placement(int num) {
		float[] v = new float[9];
		cell(num).getImageMatrix().getValues(v);
		return new float[] { v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y], cell(num).getDrawable().getIntrinsicWidth() * v[Matrix.MSCALE_X],
				cell(num).getDrawable().getIntrinsicHeight() * v[Matrix.MSCALE_Y] };
	}

	void assertCovers(int num) {
		float[] p = placement(num);
		assertTrue(p[0] <= 0 && p[1] <= 0);
		assertTrue(p[0] + p[2] >= cell(num).getWidth() - 0.5f && p[1] + p[3] >= cell(num).getHeight() - 0.5f);
	}

	@Test
	public void dragDividerResizesCellsAndRefusesTooSmall() {
		int w = grid.getWidth(), h = grid.getHeight();
		int left = cell(0).getWidth(), right = cell(1).getWidth();
		drag(grid, w / 2, h / 2, 40, 0);
		assertEquals(left + 40, cell(0).getWidth(), 1);
		assertEquals(right - 40, cell(1).getWidth(), 1);
		// past the limit: the left cell would be narrower than a tenth of the work area
		drag(grid, w / 2 + 40, h / 2, -w / 2 - 20, 0);
		assertEquals(left + 40, cell(0).getWidth(), 1);
	}

	@Test
	public void panAndPinchKeepThePhotoOverItsCell() {
		int w = grid.getWidth(), h = grid.getHeight();
		putPhoto(w * 3 / 4, h / 2, 0);
		assertCovers(1);
		float[] before = placement(1);
		drag(grid, w * 3 / 4, h / 2, -20, 0);
		float[] panned = placement(1);
		assertEquals(Math.max(before[0] - 20, cell(1).getWidth() - before[2]), panned[0], 0.5f);
		assertCovers(1);

		float x = w * 3 / 4f, y = h / 2f;
		touch(grid, MotionEvent.ACTION_DOWN, x, y - 20);
		touch(grid, MotionEvent.ACTION_POINTER_2_DOWN, x, y - 20, x, y + 20);
		touch(grid, MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40);
		touch(grid, MotionEvent.ACTION_POINTER_2_UP, x, y - 40, x, y + 40);
		touch(grid, MotionEvent.ACTION_UP, x, y - 40);
		assertEquals(panned[2] * 2, placement(1)[2], 1);
		assertCovers(1);
		// pinching in stops where the photo just covers the cell
		touch(grid, MotionEvent.ACTION_DOWN, x, y - 60);
		touch(grid, MotionEvent.ACTION_POINTER_2_DOWN, x, y - 60, x, y + 60);
		touch(grid, MotionEvent.ACTION_MOVE, x, y - 2, x, y + 2);
		touch(grid, MotionEvent.ACTION_POINTER_2_UP, x, y - 2, x, y + 2);
		touch(grid, MotionEvent.ACTION_UP, x, y - 2);
		assertEquals(before[2], placement(1)[2], 0.5f);
		assertCovers(1);
	}

	@Test
	public void swapExchangesThePhotosOfTwoCells() {
		int w = grid.getWidth(), h = grid.getHeight();
		putPhoto(w / 4, h / 2, 0);
		putPhoto(w * 3 / 4, h / 2, 1);
		Bitmap first = WorkSpace.imageBitmaps[0], second = WorkSpace.imageBitmaps[1];
		assertNotEquals(first.getPixel(0, 0), second.getPixel(0, 0));
		tap(grid, w / 4, h / 2);
		clickPopup("Swap");
		tap(grid, w * 3 / 4, h / 2);
		assertSame(second, WorkSpace.imageBitmaps[0]);
		assertSame(first, WorkSpace.imageBitmaps[1]);
		assertEquals(second.getPixel(0, 0), draw(grid).getPixel(w / 4, h / 2));
	}
}
