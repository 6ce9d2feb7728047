package com.fenneLin.activityComm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.resstore.ResStore;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The store of skins, fonts and reading themes (ExtraReader), opened from the reader's theme panel:
 * its lists come from the resource server, a download is installed and then used.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraReaderTest {
	/** Where the store saves its downloads (a folder that outlives the test). */
	private static String resources() {
		return StorageDisplay.storagePath + "/.fenneLinHD/Resource/";
	}

	@Before
	public void setUp() throws Exception {
		AccountsTestSupport.startServerSignedOut();
		// nothing downloaded yet, as on a first visit to the store
		new File(resources() + "Ttf/AndroidClock.ttf").delete();
		new File(resources() + "Skin/青竹.isk").delete();
	}

	@After
	public void tearDown() {
		// the store's page counters live as long as the screen; the screens here are never destroyed
		ResStore.release();
		ReaderToolsSupport.forget();
	}

	/** Opens the store from the font gallery's last entry, as the reader's user does. */
	private static ExtraReader openStoreFromThemePanel(TextReader reader) {
		ReaderToolsSupport.tapMenu(reader, 5);
		ReaderThemePanel panel = reader.autoReadPanel;
		panel.fontGallery.performItemClick(panel.fontList.size() - 1);
		return ReaderToolsSupport.startNext(reader, ExtraReader.class);
	}

	private static HolderAdapter listOf(ExtraReader store, int tab) throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) store.pages.get(tab);
		AccountsTestSupport.waitFor(() -> list.getInnerAdapter() != null);
		return (HolderAdapter) list.getInnerAdapter();
	}

	private static View row(ExtraReader store, int tab, String name) throws Exception {
		HolderAdapter adapter = listOf(store, tab);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (PullToRefreshListView) store.pages.get(tab));
			if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static List<String> names(HolderAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((ResMeta.MResInfo) adapter.getItem(i)).name);
		}
		return names;
	}

	@Test
	public void aFontAndASkinFromTheStoreAreInstalledAndUsed() throws Exception {
		TextReader reader = ReaderToolsSupport.open("商店.txt", ReaderToolsSupport.chapters("八戒", 3));
		ExtraReader store = openStoreFromThemePanel(reader);

		// the font page lists the server's fonts, newest first
		assertEquals(List.of("NotoSansLydian", "AndroidClock"), names(listOf(store, 2)));
		Button download = (Button) row(store, 2, "AndroidClock").findViewById(R.id.download);
		assertEquals("下载", download.getText().toString());
		download.performClick();
		AccountsTestSupport.waitFor(() -> "已添加到阅读字体库".equals(ShadowToast.getTextOfLatestToast()));
		File font = new File(resources() + "Ttf/AndroidClock.ttf");
		assertArrayEquals(Files.readAllBytes(AccountsTestSupport.data("resstore/files/201.ttf").toPath()), Files.readAllBytes(font.toPath()));
		assertEquals("已安装", ((Button) row(store, 2, "AndroidClock").findViewById(R.id.download)).getText().toString());

		// the skins page: a skin downloaded there joins the installed skins and is put on from there
		((ViewPager) store.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals(List.of("红枫", "青竹", "海蓝"), names(listOf(store, 1)));
		((Button) row(store, 1, "青竹").findViewById(R.id.download)).performClick();
		AccountsTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("成功安装皮肤包"));
		((ViewPager) store.findViewById(R.id.pager)).setCurrentItem(0);
		ReaderToolsSupport.idle();
		GridView skins = (GridView) store.pages.get(0);
		int at = -1;
		for (int i = 0; i < skins.getAdapter().getCount(); i++) {
			if ("青竹".equals(((Map<?, ?>) skins.getAdapter().getItem(i)).get("name"))) {
				at = i;
			}
		}
		assertTrue(at > 0);
		skins.performItemClick(skins.getAdapter().getView(at, null, skins), at, at);
		assertEquals("青竹", SkinManager.getInstance().currentSkinName);
		assertEquals(0xFFF0FFF0, SkinManager.getInstance().colors[0]);

		// back in the reader, the font is in the panel's gallery and sets the page's font
		store.finish();
		ReaderToolsSupport.tapMenu(reader, 5);
		ReaderThemePanel panel = reader.autoReadPanel;
		int fontAt = -1;
		for (int i = 0; i < panel.fontList.size(); i++) {
			Map<String, Object> item = panel.fontList.get(i);
			if ("AndroidClock".equals(item.get("name"))) {
				fontAt = i;
			}
		}
		panel.fontGallery.performItemClick(fontAt);
		assertEquals("AndroidClock", Config.ReaderSec.iCurrThemeStyle.iReadFont);
		assertEquals(font.getPath(), Config.ReaderSec.iFontName);
	}

	@Test
	public void aCoverOpensItsPreviewAndLoadingPastTheLastPageSaysSo() throws Exception {
		TextReader reader = ReaderToolsSupport.open("预览.txt", ReaderToolsSupport.chapters("白龙", 3));
		ExtraReader store = openStoreFromThemePanel(reader);
		HolderAdapter fonts = listOf(store, 2);
		assertEquals(2, fonts.getCount());

		// the next page is empty: the list stays as it was and the user is told
		store.onIndexChanged(1);
		AccountsTestSupport.waitFor(() -> "~没有更多数据~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, listOf(store, 2).getCount());

		// a tap on a cover opens the full-size picture from the server
		row(store, 2, "NotoSansLydian").findViewById(R.id.cover).performClick();
		assertEquals("http://static.reader.example/reader-web/appres/previews/202.png",
				shadowOf(store).peekNextStartedActivity().getStringExtra("path"));
		WebPictureBrowser preview = ReaderToolsSupport.startNext(store, WebPictureBrowser.class);
		assertEquals("NotoSansLydian", ((TextView) preview.findViewById(R.id.title_text)).getText().toString());
	}
}
