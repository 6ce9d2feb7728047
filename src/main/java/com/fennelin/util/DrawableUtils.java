package com.fennelin.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DrawableUtils {

	private static AssetManager assetManager = null;

	public static void setColorStateBackground(Context context, View view, int pressedColor, int enabledColor,
			int disabledColor) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		ColorDrawable CDpressed = new ColorDrawable(pressedColor);
		ColorDrawable CDenabled = new ColorDrawable(enabledColor);
		ColorDrawable CDisabled = new ColorDrawable(disabledColor);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, CDpressed);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, CDisabled);
		stateListDrawable.addState(new int[] {}, CDenabled);

		view.setBackgroundDrawable(stateListDrawable);

	}

	public static void setDrawableStateBackground(Context context, View view, Drawable pressed, Drawable enabled,
			Drawable disabled) {

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		stateListDrawable.addState(new int[] {}, enabled);
		view.setBackgroundDrawable(stateListDrawable);
	}

	public static Drawable loadAssetDrawable(Context context, String fileName) {
		if (assetManager == null) {
			assetManager = context.getResources().getAssets();
		}
		Drawable drawable = null;
		InputStream inputStream;
		try {
			inputStream = assetManager.open(fileName);
			drawable = new BitmapDrawable(BitmapFactory.decodeStream(inputStream));
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public static Drawable loadFileDrawable(Context context, String fileName) {

		Drawable drawable = null;
		InputStream inputStream;
		try {
			inputStream = new FileInputStream(fileName);
			drawable = new BitmapDrawable(BitmapFactory.decodeStream(inputStream));
			inputStream.close();

		} catch (IOException e1) {
		} catch (Exception e1) {
		}
		return drawable;
	}
}
