/*
 * Tests the gallery activity against picture files written into a temporary folder that the
 * media.dir property points MediaStoreStub at, and the way from tapping an empty collage cell to
 * its photo being shown. The base class clears media.dir before each test, so putPhoto reads the
 * default pictures folder unless a test sets the property again.
 */
package com.pelrobex.magiceffectsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;

import com.pelrobex.magiceffectsfree.model.GalleryImageData;
import com.pelrobex.magiceffectsfree.model.WorkSpace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class GalleryTest extends CollageTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a 20 by 20 PNG of one colour and sets its modification time, which the stub reports
	 * as the date added, so the test decides the gallery's order.
	 */
	File picture(String name, int color, long time) throws Exception {
		File file = folder.newFile(name);
		Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file.setLastModified(time);
		return file;
	}

	@Test
	public void galleryListsNewestFirstAndHandsBackThePick() throws Exception {
		// The times are in milliseconds; ordered newest first they give b.png, then c.png, then
		// a.png, which is the expected array below.
		File old = picture("a.png", 0xffff0000, 1000000000000L);
		File newest = picture("b.png", 0xff00ff00, 1700000000000L);
		File middle = picture("c.png", 0xff0000ff, 1500000000000L);
		// Must be set before the gallery is built, because the count is already checked right
		// after setup.
		System.setProperty("media.dir", folder.getRoot().getPath());
		GalleryAllActivity gallery = Robolectric.buildActivity(GalleryAllActivity.class).setup().get();
		GridView gridView = (GridView) gallery.findViewById(R.id.gridGallery);
		assertEquals(3, gridView.getCount());
		// the fragment's view made again lists each photo once
		FragmentManager manager = gallery.getSupportFragmentManager();
		Fragment fragment = manager.findFragmentById(android.R.id.content);
		// Detaching and attaching makes the fragment build its view again; the second count of 3
		// shows the photos were not appended a second time.
		manager.beginTransaction().detach(fragment).attach(fragment).commit();
		manager.executePendingTransactions();
		gridView = (GridView) gallery.findViewById(R.id.gridGallery);
		assertEquals(3, gridView.getCount());
		File[] expected = { newest, middle, old };
		for (int i = 0; i < 3; i++)
			assertEquals(expected[i].getAbsolutePath(), ((GalleryImageData) gridView.getAdapter().getItem(i)).filepath);
		// Position 1 in newest-first order is c.png, so the result must carry middle's path and
		// the gallery must finish.
		gridView.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(middle.getAbsolutePath(), shadowOf(gallery).getResultIntent().getData().getPath());
		assertEquals(true, gallery.isFinishing());
	}

	@Test
	public void emptyFolderGivesEmptyGallery() {
		System.setProperty("media.dir", folder.getRoot().getPath());
		GalleryAllActivity gallery = Robolectric.buildActivity(GalleryAllActivity.class).setup().get();
		assertEquals(0, ((GridView) gallery.findViewById(R.id.gridGallery)).getCount());
	}

	@Test
	public void tapEmptyCellThenGalleryPutsPhotoInCell() {
		int w = grid.getWidth(), h = grid.getHeight();
		// the frame round the cells is no cell: a tap there opens nothing
		tap(grid, 1, 1);
		assertNull(activity.mPopup);
		// Three quarters across at half height lies in the right cell of the two-cell start grid;
		// position 0 is the first photo listed.
		String path = putPhoto(w * 3 / 4, h / 2, 0);
		int color = BitmapFactory.decodeFile(path).getPixel(0, 0);
		Bitmap shown = draw(grid);
		assertEquals(color, shown.getPixel(w * 3 / 4, h / 2));
		assertEquals(0xffd0d0d0, shown.getPixel(w / 4, h / 2));
		// The right cell is index 1, so the left cell, index 0, still has no bitmap and is still
		// drawn grey.
		assertEquals(path, WorkSpace.imageUris[1].getPath());
		assertNull(WorkSpace.imageBitmaps[0]);
	}
}
