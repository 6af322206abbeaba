package com.pelrobex.magiceffectsfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelrobex.magiceffectsfree.model.WorkSpace;
import com.pelrobex.magiceffectsfree.views.GridImagesView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/** Starts the app as a new user finds it, and touches it as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class CollageTestBase {
	protected CollageActivity activity;
	protected GridImagesView grid;

	@Before
	public void startApp() {
		// the app's state lives in statics, which outlive a test inside Robolectric's sandbox
		WorkSpace.imageBitmaps = new Bitmap[7];
		WorkSpace.imageUris = new Uri[7];
		WorkSpace._gridNumber = 0;
		WorkSpace.switchSrcNum = -1;
		WorkSpace.lineThickness = 0.01f;
		WorkSpace.cornerRadius = 0;
		WorkSpace.shadowSize = 0;
		WorkSpace.bgColorNum = 0;
		WorkSpace.bgImageNum = -1;
		WorkSpace.bgImageType = -1;
		WorkSpace.mBgBitmap = null;
		WorkSpace.borderImageNum = -1;
		WorkSpace.currentView = null;
		System.clearProperty("media.dir");
		MediaStoreStub.register();
		activity = Robolectric.buildActivity(CollageActivity.class).setup().get();
		grid = WorkSpace.workLayer;
	}

	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A touch event with one pointer for each x, y pair. */
	public static void touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	public static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		settle();
	}

	public static void drag(View view, float x, float y, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
		settle();
	}

	public static Bitmap draw(View view) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	/** Picks the entry item of the list that the menu entry menuId shows. */
	protected void choose(int menuId, String item) {
		shadowOf(activity).clickMenuItem(menuId);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
		settle();
	}

	/** Clicks the popup's button that says text. */
	protected void clickPopup(String text) {
		ViewGroup popup = (ViewGroup) activity.mPopup;
		for (int i = 0; i < popup.getChildCount(); i++)
			if (((android.widget.Button) popup.getChildAt(i)).getText().toString().equals(text))
				popup.getChildAt(i).performClick();
	}

	/** Picks the gallery's photo at position in the gallery that the app started; answers its path. */
	protected String pickFromGallery(int position) {
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		GalleryAllActivity gallery = Robolectric.buildActivity(GalleryAllActivity.class, started).setup().get();
		GridView gridView = (GridView) gallery.findViewById(R.id.gridGallery);
		gridView.performItemClick(null, position, position);
		shadowOf(activity).receiveResult(started, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		settle();
		return shadowOf(gallery).getResultIntent().getData().getPath();
	}

	/** Puts a gallery photo in the cell at x, y through its popup; answers its path. */
	protected String putPhoto(float x, float y, int position) {
		tap(grid, x, y);
		clickPopup("Gallery");
		return pickFromGallery(position);
	}
}
