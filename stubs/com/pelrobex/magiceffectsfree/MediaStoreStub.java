/*
 * Serves picture files from a folder as media store images; only queries do anything here.
 */
package com.pelrobex.magiceffectsfree;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the device's media store, which Robolectric lacks. Each picture file of a folder
 * (system property media.dir, by default stubs/pictures) is an image; its date added is the
 * file's time.
 */
public class MediaStoreStub extends ContentProvider {

	public static void register() {
		Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File[] files = new File(System.getProperty("media.dir", "stubs/pictures"))
				.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp|webp)"));
		if (files == null)
			files = new File[0];
		Comparator<File> order = Comparator.comparingLong(File::lastModified);
		order = order.thenComparing(File::getName);
		// Unlike the real media store, this stub ignores the selection and every sort order other
		// than date added, so such queries list the files unfiltered and unsorted.
		if (sortOrder != null && sortOrder.startsWith(MediaStore.Images.Media.DATE_ADDED))
			Arrays.sort(files, sortOrder.toUpperCase().endsWith("DESC") ? order.reversed() : order);
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < files.length; i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				switch (projection[c]) {
				case MediaStore.Images.Media._ID: row[c] = i + 1; break;
				case MediaStore.Images.Media.DATA: row[c] = files[i].getAbsolutePath(); break;
				case MediaStore.Images.Media.SIZE: row[c] = files[i].length(); break;
				case MediaStore.Images.Media.DATE_ADDED: row[c] = files[i].lastModified() / 1000; break;
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
