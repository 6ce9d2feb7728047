package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenneLin.R;
import com.fenneLin.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Reader menu "风格": a background theme and a style chosen in the panel restyle the page; more fonts come from the store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemePanelTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void aThemeAndAStyleChosenInThePanelRestyleThePage() throws Exception {
		TextReader reader = ReaderToolsSupport.open("风格.txt", ReaderToolsSupport.chapters("太白", 5));
		ReaderToolsSupport.tapMenu(reader, 5);
		ReaderThemePanel panel = reader.autoReadPanel;
		assertNotNull(panel);

		// a plain-colour theme other than the one in use
		int pick = -1;
		for (int i = 0; i < panel.themeList.size() - 1 && pick < 0; i++) {
			Map<String, Object> theme = panel.themeList.get(i);
			if (i != panel.themeIndex && Boolean.TRUE.equals(theme.get("usebgcolor"))) {
				pick = i;
			}
		}
		Map<String, Object> theme = panel.themeList.get(pick);
		int before = reader.pageView.getCurrentPageBitmap().getPixel(2, reader.pageView.getHeight() / 2);
		panel.themeGallery.performItemClick(pick);
		assertEquals(theme.get("name"), Config.ReaderSec.iNightmode ? Config.ReaderSec.iCurrThemeStyle.iNightReadBg : Config.ReaderSec.iCurrThemeStyle.iReadBg);
		assertEquals(pick, panel.themeIndex);
		assertNotEquals(before, reader.pageView.getCurrentPageBitmap().getPixel(2, reader.pageView.getHeight() / 2));

		// the picture themes are listed; one chosen shows its picture behind the text
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> listed : panel.themeList) {
			names.add(listed.get("name"));
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList("羊皮纸", "护眼绿", "浅草蓝", "漫点紫", "砂墙面")));
		panel.themeGallery.performItemClick(names.indexOf("护眼绿"));
		Bitmap picture = ((BitmapDrawable) reader.getResources().getDrawable(R.drawable.read_bg2)).getBitmap();
		int shown = reader.pageView.getCurrentPageBitmap().getPixel(2, reader.pageView.getHeight() / 2);
		// the page is drawn in 16-bit colour
		int wanted = picture.getPixel(0, 0);
		assertTrue(Integer.toHexString(shown), Math.abs(Color.red(shown) - Color.red(wanted)) < 8
				&& Math.abs(Color.green(shown) - Color.green(wanted)) < 8 && Math.abs(Color.blue(shown) - Color.blue(wanted)) < 8);

		RadioGroup styles = panel.themeRadioGroup;
		RadioButton other = null;
		for (int i = 0; i < styles.getChildCount() && other == null; i++) {
			RadioButton button = (RadioButton) styles.getChildAt(i);
			if (!button.isChecked() && button.getTag() != null) {
				other = button;
			}
		}
		other.performClick();
		assertEquals(((Config.ThemeStyleItem) other.getTag()).iType, Config.ReaderSec.iThemeStyleType);
		assertEquals(((Config.ThemeStyleItem) other.getTag()).iTextSize, Config.ReaderSec.iFontHeight);

		// the last font entry is the font store
		panel.fontGallery.performItemClick(panel.fontList.size() - 1);
		Intent store = shadowOf(reader).getNextStartedActivity();
		assertEquals(ExtraReader.class.getName(), store.getComponent().getClassName());
		assertEquals(2, store.getIntExtra("default_intent_key", 0));

		// a custom theme tapped again opens the colour editor; one value typed and 应用 colour the text
		panel.themeGallery.performItemClick(names.indexOf("自定义1"));
		panel.themeGallery.performItemClick(names.indexOf("自定义1"));
		ColorPicker editor = ReaderToolsSupport.startNext(reader, ColorPicker.class);
		int old = Config.ReaderSec.iTextColor;
		editor.redEdit.setText("240");
		ReaderToolsSupport.idle();
		editor.findViewById(R.id.applyBtn).performClick();
		assertEquals(Color.rgb(240, Color.green(old), Color.blue(old)), Config.ReaderSec.iTextColor);
		Bitmap page = reader.pageView.getCurrentPageBitmap();
		boolean inked = false;
		for (int x = 0; x < page.getWidth() && !inked; x++) {
			for (int y = 0; y < page.getHeight() && !inked; y++) {
				int pixel = page.getPixel(x, y);
				inked = Math.abs(Color.red(pixel) - 240) < 8 && Math.abs(Color.green(pixel) - Color.green(old)) < 8
						&& Math.abs(Color.blue(pixel) - Color.blue(old)) < 8;
			}
		}
		assertTrue(inked);
	}

	/** A theme added from the store leaves the custom slots in place: editing 自定义1 stores 自定义1. */
	@Test
	public void aStoreThemeLeavesTheCustomThemesInPlace() throws Exception {
		TextReader reader = ReaderToolsSupport.open("风格.txt", ReaderToolsSupport.chapters("太白", 5));
		// as the store's 添加 of a downloaded reading theme does
		File picture = new File(reader.getFilesDir(), "水墨.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(Config.AddCustomTheme(Color.BLACK, false, 0, picture.getPath(), "水墨"));
		ReaderToolsSupport.tapMenu(reader, 5);
		ReaderThemePanel panel = reader.autoReadPanel;
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> listed : panel.themeList) {
			names.add(listed.get("name"));
		}
		assertTrue(names.toString(), names.contains("水墨"));
		panel.themeGallery.performItemClick(names.indexOf("自定义1"));
		panel.themeGallery.performItemClick(names.indexOf("自定义1"));
		ColorPicker editor = ReaderToolsSupport.startNext(reader, ColorPicker.class);
		editor.redEdit.setText("240");
		ReaderToolsSupport.idle();
		editor.findViewById(R.id.applyBtn).performClick();
		for (Map<String, Object> theme : Config.GetReadThemes()) {
			if ("自定义1".equals(theme.get("name"))) {
				assertEquals(Config.ReaderSec.iTextColor, theme.get("textcolor"));
				break;
			}
		}
	}
}
