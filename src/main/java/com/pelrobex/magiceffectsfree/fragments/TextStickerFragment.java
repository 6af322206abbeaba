package com.pelrobex.magiceffectsfree.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.pelrobex.magiceffectsfree.CollageActivity;
import com.pelrobex.magiceffectsfree.R;
import com.pelrobex.magiceffectsfree.model.WorkSpace;
import com.pelrobex.magiceffectsfree.views.StickerImageView;

import java.io.IOException;

/** The text panel of WorkSpace.currentStickerImageView: each control shows a value and sets it. */
public class TextStickerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

	StickerImageView mSticker;

	public TextStickerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text_sticker, container, false);
		mSticker = WorkSpace.currentStickerImageView;
		WorkSpace.currentView = view;

		EditText editText = (EditText) view.findViewById(R.id.editText);
		editText.setText(mSticker.getText());
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				mSticker.setText(s.toString());
			}
		});
		int grounds = 1;
		try {
			grounds = getActivity().getAssets().list("images/ground").length;
		} catch (IOException e) {
			e.printStackTrace();
		}
		int colors = WorkSpace.selColors.length - 1;
		initSeekBar(view, R.id.seekFont, WorkSpace.fontNames.length - 1, mSticker.getFontNum());
		initSeekBar(view, R.id.seekTextColor, colors, colorIndex(mSticker.getTextColor()));
		initSeekBar(view, R.id.seekTextAlpha, 100, (int) (mSticker.getTextAlpha() * 100));
		initSeekBar(view, R.id.seekShadowColor, colors, colorIndex(mSticker.getShadowColor()));
		initSeekBar(view, R.id.seekShadowAlpha, 100, (int) (mSticker.getShadowAlpha() * 100));
		initSeekBar(view, R.id.seekShadowSize, 5, (int) mSticker.getShadowSize());
		initSeekBar(view, R.id.seekBackground, grounds - 1, mSticker.getTextBackground());
		initSeekBar(view, R.id.seekAlpha, 100, (int) (mSticker.getMyAlpha() * 100));

		view.findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((CollageActivity) getActivity()).closeTextFragment();
			}
		});
		return view;
	}

	static int colorIndex(int color) {
		for (int i = 0; i < WorkSpace.selColors.length; i++)
			if (WorkSpace.selColors[i] == color)
				return i;
		return 0;
	}

	void initSeekBar(View view, int id, int max, int progress) {
		SeekBar seekBar = (SeekBar) view.findViewById(id);
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seekFont:
			mSticker.setFont(progress);
			break;
		case R.id.seekTextColor:
			mSticker.setTextColor(WorkSpace.selColors[progress]);
			break;
		case R.id.seekTextAlpha:
			mSticker.setTextAlpha(progress / 100f);
			break;
		case R.id.seekShadowColor:
			mSticker.setShadowColor(WorkSpace.selColors[progress]);
			break;
		case R.id.seekShadowAlpha:
			mSticker.setShadowAlpha(progress / 100f);
			break;
		case R.id.seekShadowSize:
			mSticker.setShadowSize(progress);
			break;
		case R.id.seekBackground:
			mSticker.setTextBackground(progress);
			break;
		case R.id.seekAlpha:
			mSticker.setAlpha(progress / 100f);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
