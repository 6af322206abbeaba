package com.pelrobex.magiceffectsfree.model;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrobex.magiceffectsfree.CollageActivity;
import com.pelrobex.magiceffectsfree.R;
import com.pelrobex.magiceffectsfree.views.GridImagesView;
import com.pelrobex.magiceffectsfree.views.StickerImageView;

/**
 * The state of the collage that is being made, shared by the activity and the views.
 */
public class WorkSpace {
	public static CollageActivity mainActivity;
	public static GridImagesView workLayer;
	public static RelativeLayout layerStickers;
	/** A panel that covers the work layer; while it is set, the grid ignores touches. */
	public static View currentView;
	public static StickerImageView currentStickerImageView;

	public static int width, height, screenWidth, maxWorkWidthHeight;
	/** Line thickness as a fraction of maxWorkWidthHeight. */
	public static float lineThickness = 0.01f;
	public static float cornerRadius = 0;
	public static float shadowSize = 0;

	public static int _gridNumber = 0;
	public static Bitmap[] imageBitmaps = new Bitmap[7];
	public static Uri[] imageUris = new Uri[7];
	public static int switchSrcNum = -1;

	public static int[] selColors = { 0xffffffff, 0xff000000, 0xffe53935, 0xff43a047, 0xff1e88e5, 0xfffdd835, 0xff8e24aa };
	/** Font files in assets fonts/; index 0 stands for the bold system font. */
	public static String[] fontNames = { "System", "DejaVuSansMono.ttf", "DejaVuSerif-Italic.ttf" };

	public static int bgColorNum = 0;
	public static int bgImageNum = -1;
	public static int bgImageType = -1;
	public static Bitmap mBgBitmap;
	public static int borderImageNum = -1;

	/** The chooser's rows, for 2 to 7 photos: a frame each, and the layout that it stands for. */
	public static final int[][] COLLAGE_FRAME_RESIDS = { { R.drawable.collage_0, R.drawable.collage_1 },
			{ R.drawable.collage_2, R.drawable.collage_3 }, { R.drawable.collage_4, R.drawable.collage_5 },
			{ R.drawable.collage_6, R.drawable.collage_7 }, { R.drawable.collage_8, R.drawable.collage_9 },
			{ R.drawable.collage_10, R.drawable.collage_11 } };
	public static final int[][] COLLAGE_INDEX_NUM = { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 }, { 8, 9 }, { 10, 11 } };

	public static void resetAllStickerActive() {
		if (layerStickers == null)
			return;
		for (int i = 0; i < layerStickers.getChildCount(); i++)
			((StickerImageView) layerStickers.getChildAt(i)).setActive(false);
	}

	/** The shadow of the shapes drawn in bmp: their outline blurred by size, in a dark shade. */
	public static Bitmap highlightImage(Bitmap bmp, float size) {
		Paint blur = new Paint();
		blur.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.OUTER));
		int[] offset = new int[2];
		Bitmap outline = bmp.extractAlpha(blur, offset);
		Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Paint shade = new Paint();
		shade.setColor(0xff202020);
		new Canvas(ret).drawBitmap(outline, offset[0], offset[1], shade);
		outline.recycle();
		return ret;
	}
}
