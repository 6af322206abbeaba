package com.pelrobex.magiceffectsfree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A divider line of a collage layout. varp is its place as a fraction of the work area; startp
 * and endp are the indexes of the crossing lines where it stops, -1 for the work area's edge.
 */
public class LineDescription {
	public float varp;
	public int startp = -1;
	public int endp = -1;

	/**
	 * One entry for each index of WorkSpace.COLLAGE_INDEX_NUM. The first letter names the lines
	 * that run across the whole work area (V: vertical, H: horizontal); each digit after it is a
	 * band between them, split into that many cells by shorter lines.
	 */
	static final String[] LAYOUTS = { "V11", "H11", "V12", "V111", "V22", "H13", "H23", "V23", "V33", "H33", "H34", "V34" };

	public LineDescription(float varp, int startp, int endp) {
		this.varp = varp;
		this.startp = startp;
		this.endp = endp;
	}

	static boolean isVertical(int gnum) {
		return LAYOUTS[gnum].charAt(0) == 'V';
	}

	/** Lines across the whole work area: one between each two bands. */
	static List<LineDescription> getMainLines(int gnum) {
		List<LineDescription> lines = new ArrayList<LineDescription>();
		int bands = LAYOUTS[gnum].length() - 1;
		for (int k = 1; k < bands; k++)
			lines.add(new LineDescription((float) k / bands, -1, -1));
		return lines;
	}

	/** Lines that split each band, stopping at the main lines that bound the band. */
	static List<LineDescription> getBandLines(int gnum) {
		List<LineDescription> lines = new ArrayList<LineDescription>();
		int bands = LAYOUTS[gnum].length() - 1;
		for (int b = 0; b < bands; b++) {
			int cells = LAYOUTS[gnum].charAt(b + 1) - '0';
			for (int j = 1; j < cells; j++)
				lines.add(new LineDescription((float) j / cells, b - 1, b == bands - 1 ? -1 : b));
		}
		return lines;
	}

	public static List<LineDescription> getVLinesForSimpleGrid(int gnum) {
		return isVertical(gnum) ? getMainLines(gnum) : getBandLines(gnum);
	}

	public static List<LineDescription> getHLinesForGrid(int gnum) {
		return isVertical(gnum) ? getBandLines(gnum) : getMainLines(gnum);
	}
}
