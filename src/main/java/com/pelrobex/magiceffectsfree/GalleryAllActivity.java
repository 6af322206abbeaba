package com.pelrobex.magiceffectsfree;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelrobex.magiceffectsfree.fragments.GalleryAllFrament;
import com.pelrobex.magiceffectsfree.model.GalleryImageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Shows the device's photos; the one picked goes back to the caller as the result's Uri. */
public class GalleryAllActivity extends FragmentActivity {
	List<GalleryImageData> mPicked = new ArrayList<GalleryImageData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GalleryAllFrament()).commit();
	}

	public void addPhotoToList(int thumbid, String filepath) {
		GalleryImageData data = new GalleryImageData();
		data.thumbid = thumbid;
		data.filepath = filepath;
		mPicked.add(data);
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(filepath))));
		finish();
	}
}
