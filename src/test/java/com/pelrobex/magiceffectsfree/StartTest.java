/*
 * Checks the app's first screen: a square work area as wide as the screen holding two cells and
 * the frame chooser. Every frame button of each chooser row must give that row's number of cells,
 * and those cells must tile the area, which is checked by summing the cell areas computed from the
 * grid's lines.
 */
package com.pelrobex.magiceffectsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelrobex.magiceffectsfree.model.ImageDescription;
import com.pelrobex.magiceffectsfree.model.LineDescription;
import com.pelrobex.magiceffectsfree.model.WorkSpace;

import org.junit.Test;

import java.util.List;

public class StartTest extends CollageTestBase {

	@Test
	public void startShowsWorkAreaAndChooser() {
		assertEquals(WorkSpace.screenWidth, grid.getWidth());
		assertEquals(WorkSpace.screenWidth, grid.getHeight());
		assertEquals(2, grid.getImageViewCount());
		// an empty cell shows grey on the white background, the line between the cells white
		Bitmap bmp = draw(grid);
		// A quarter across lands in the left empty cell, and the centre lands on the line between
		// the two cells.
		assertEquals(0xffd0d0d0, bmp.getPixel(grid.getWidth() / 4, grid.getHeight() / 2));
		assertEquals(0xffffffff, bmp.getPixel(grid.getWidth() / 2, grid.getHeight() / 2));
		assertTrue(activity.findViewById(R.id.layoutCollage7).isShown());
	}

	@Test
	public void eachFrameOfARowGivesThatManyCells() {
		int[] rows = { R.id.layoutCollage2, R.id.layoutCollage3, R.id.layoutCollage4, R.id.layoutCollage5,
				R.id.layoutCollage6, R.id.layoutCollage7 };
		for (int k = 0; k < rows.length; k++) {
			// Row k of the chooser holds frames of k + 2 cells; the row's buttons are the children
			// of its first child.
			ViewGroup row = (ViewGroup) ((LinearLayout) activity.findViewById(rows[k])).getChildAt(0);
			for (int i = 0; i < row.getChildCount(); i++) {
				row.getChildAt(i).performClick();
				assertEquals(k + 2, grid.getImageViewCount());
				// the cells tile the work area without overlapping
				float area = 0;
				for (ImageDescription img : ImageDescription.getImagesForSimpleGrid(WorkSpace._gridNumber)) {
					// With a size of 1 by 1 and a line thickness of 0 the margins are fractions of
					// the area, so the cell areas sum to 1 only when the cells neither overlap nor
					// leave gaps.
					img.calcRealMargins(1, 1, 0, LineDescription.getVLinesForSimpleGrid(WorkSpace._gridNumber),
							LineDescription.getHLinesForGrid(WorkSpace._gridNumber));
					area += (1 - img.fLeftM - img.fRightM) * (1 - img.fTopM - img.fBottomM);
				}
				assertEquals(1, area, 1e-4);
			}
		}
	}

	@Test
	public void calcRealMarginsRefusesATooSmallCell() {
		List<LineDescription> vLines = LineDescription.getVLinesForSimpleGrid(0);
		List<LineDescription> hLines = LineDescription.getHLinesForGrid(0);
		ImageDescription left = ImageDescription.getImagesForSimpleGrid(0).get(0);
		// Set here because calcRealMargins reads this static as well as its arguments.
		WorkSpace.maxWorkWidthHeight = 1000;
		assertTrue(left.calcRealMargins(1000, 1000, 0.01f, vLines, hLines));
		// At a width of 1000 and a thickness of 0.01 the line is 10 pixels wide; the expected 505
		// is half of 1000 plus half of that line.
		assertEquals(10, left.fLeftM, 1e-3);
		assertEquals(505, left.fRightM, 1e-3);
		// Moving the first vertical line to 0.1 of the width makes the left cell too small, so
		// calcRealMargins answers false; at 0.12 it answers true, so the limit lies between.
		vLines.get(0).varp = 0.1f;
		assertFalse(left.calcRealMargins(1000, 1000, 0.01f, vLines, hLines));
		vLines.get(0).varp = 0.12f;
		assertTrue(left.calcRealMargins(1000, 1000, 0.01f, vLines, hLines));
	}
}
