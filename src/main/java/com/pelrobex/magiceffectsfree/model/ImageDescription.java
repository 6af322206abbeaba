package com.pelrobex.magiceffectsfree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a collage layout: iLeft, iTop, iRight and iBottom are the indexes of its bounding
 * lines (-1 for the work area's edge); fLeftM..fBottomM its pixel margins from each edge.
 */
public class ImageDescription {
	public int iLeft = -1, iTop = -1, iRight = -1, iBottom = -1;
	public float fLeftM, fTopM, fRightM, fBottomM;

	public static List<ImageDescription> getImagesForSimpleGrid(int gnum) {
		List<ImageDescription> images = new ArrayList<ImageDescription>();
		String layout = LineDescription.LAYOUTS[gnum];
		int bands = layout.length() - 1;
		int first = 0;
		for (int b = 0; b < bands; b++) {
			int cells = layout.charAt(b + 1) - '0';
			for (int j = 0; j < cells; j++) {
				ImageDescription img = new ImageDescription();
				int lo = b - 1, hi = b == bands - 1 ? -1 : b;
				int before = j == 0 ? -1 : first + j - 1, after = j == cells - 1 ? -1 : first + j;
				if (LineDescription.isVertical(gnum)) {
					img.iLeft = lo; img.iRight = hi; img.iTop = before; img.iBottom = after;
				} else {
					img.iTop = lo; img.iBottom = hi; img.iLeft = before; img.iRight = after;
				}
				images.add(img);
			}
			first += cells - 1;
		}
		return images;
	}

	/**
	 * Sets the pixel margins: half the line thickness inside a line, the whole thickness at the
	 * work area's edge. Answers false when the cell comes out narrower or shorter than a tenth of
	 * the work area.
	 */
	public boolean calcRealMargins(float width, float height, float thickness, List<LineDescription> vLines, List<LineDescription> hLines) {
		float t = thickness * WorkSpace.maxWorkWidthHeight;
		fLeftM = iLeft < 0 ? t : vLines.get(iLeft).varp * width + t / 2;
		fRightM = iRight < 0 ? t : (1 - vLines.get(iRight).varp) * width + t / 2;
		fTopM = iTop < 0 ? t : hLines.get(iTop).varp * height + t / 2;
		fBottomM = iBottom < 0 ? t : (1 - hLines.get(iBottom).varp) * height + t / 2;
		return width - fLeftM - fRightM >= width / 10 && height - fTopM - fBottomM >= height / 10;
	}
}
