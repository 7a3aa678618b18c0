/*
 * Robolectric checks of the index search screen. Each test wipes the app data and the static
 * SunkokActivity lists, installs the song data by launching the main screen, and opens this screen
 * through its main button. It then presses initial keys, moves the country spinner, touches rows
 * and answers dialogs. Results are read from list titles, the static favourite and reserve lists,
 * the saved text files and the player database, so state shared between screens is checked as
 * well.
 */
package com.torvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookSearchActivityTest {
	private BookSearchActivity b;
	private ListView list;

	@Before
	public void setUp() {
		// Runs both before and after each test because the counters and lists on SunkokActivity
		// are static and would otherwise carry into the next test.
		AppFiles.clean();
	}

	@After
	public void tearDown() {
		AppFiles.clean();
	}

	/**
	 * Going through the main button and AppFiles.next starts the screen with the exact Intent the
	 * app sends.
	 */
	private void start() throws Exception {
		SunkokActivity main = AppFiles.installed();
		main.findViewById(R.id.btnindexsearch).performClick();
		b = AppFiles.next(main, BookSearchActivity.class);
		list = (ListView) b.findViewById(R.id.list);
	}

	private List<String> key(int id) {
		b.findViewById(id).performClick();
		return AppFiles.titles(list);
	}

	/**
	 * setSelection hands the change to the main looper, so idling lets the selection handler
	 * refresh the list before it is read.
	 */
	private void country(int pos) {
		((Spinner) b.findViewById(R.id.bcountryspinner)).setSelection(pos);
		AppFiles.idle();
	}

	private static HashSet<String> set(String... titles) {
		return new HashSet<>(Arrays.asList(titles));
	}

	@Test
	public void consonantKeysListTheCountrysSongsByInitial() throws Exception {
		start();
		// Before any key is pressed, the list already holds the same four titles that the last key
		// in the table gives.
		assertEquals(set("거짓말", "그녀와의 이별", "거리에서", "광화문 연가"), new HashSet<>(AppFiles.titles(list)));
		// Pairs each initial key with its expected titles; the ㅇ key also takes a title that
		// begins with a digit.
		Object[][] keys = {
				{ R.id.hanniun, set("너의 의미", "나는 나비") }, { R.id.handikut, set("담다디") },
				{ R.id.hanliul, set("라일락") }, { R.id.hanmium, set("멍", "마지막 콘서트") },
				{ R.id.hanbiub, set("바람의 노래", "붉은 노을") }, { R.id.hansiot, set("사랑해", "사랑사랑") },
				{ R.id.haniung, set("옛사랑", "2002년의 여름", "우리는 언제나 서로를 사랑하며 살아가요") },
				{ R.id.hanziut, set("좋은날", "잔소리", "지금 이대로가 좋아") }, { R.id.hanchiut, set("추억의 책장") },
				{ R.id.hankiuk, set("커피 한잔") }, { R.id.hantiut, set("타잔") }, { R.id.hanpiup, set("팔베개") },
				{ R.id.hanhiut, set("하루") }, { R.id.hangiuk, set("거짓말", "그녀와의 이별", "거리에서", "광화문 연가") } };
		for (Object[] k : keys)
			assertEquals(k[1], new HashSet<>(key((Integer) k[0])));
	}

	@Test
	public void englishKeysAlternateTheirTwoLetters() throws Exception {
		start();
		((CheckBox) b.findViewById(R.id.englishChk)).setChecked(true);
		// Checking the English box alone does not change a Korean country's key result.
		assertEquals(Arrays.asList("하루"), key(R.id.hanhiut));
		country(3);
		// Pressing the same key again flips between its two letters: A, then B, then A again.
		assertEquals(Arrays.asList("Abbey Road"), key(R.id.hangiuk));
		assertEquals(Arrays.asList("Blackbird"), key(R.id.hangiuk));
		assertEquals(Arrays.asList("Abbey Road"), key(R.id.hangiuk));
		// The other key returns the Y titles first, then Z.
		assertEquals(set("Yesterday", "Yellow Submarine"), new HashSet<>(key(R.id.hanpiup)));
		assertEquals(Arrays.asList("Zebra Waltz"), key(R.id.hanpiup));
	}

	@Test
	public void allSongsCountriesListOnPickOthersAtTheNextKey() throws Exception {
		start();
		country(4);
		// Positions 4 and 5 list their songs as soon as they are picked.
		assertEquals(Arrays.asList("곰세마리", "나비야", "산토끼"), AppFiles.titles(list));
		country(5);
		assertEquals(Arrays.asList("그리운 금강산", "보리밭"), AppFiles.titles(list));
		country(6);
		// Spinner position 6 sets country code 8, so the position and the code are different
		// numbers.
		assertEquals(8, SunkokActivity.CurCountry);
		assertEquals(Arrays.asList("꽃길", "새봄"), AppFiles.titles(list));
		country(7);
		// Position 7 leaves the previous list on screen; its songs, 160 of them for the ㅇ key,
		// only appear with the next key press.
		assertEquals(Arrays.asList("꽃길", "새봄"), AppFiles.titles(list));
		assertEquals(160, key(R.id.haniung).size());
	}

	@Test
	public void songDialogAndListDialogsWork() throws Exception {
		start();
		AppFiles.touchRow(list, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("2001", ((TextView) d.findViewById(R.id.OutNumber)).getText().toString());
		d.findViewById(R.id.btncancel).performClick();
		assertFalse(d.isShowing());

		// The first row is added twice and a second row once, yet the count is 2, so a repeated
		// favourite is not stored again.
		for (int i = 0; i < 2; i++) {
			AppFiles.touchRow(list, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.btnmylovesng).performClick();
		}
		AppFiles.touchRow(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnmylovesng).performClick();
		AppFiles.idle();
		assertEquals(2, SunkokActivity.LoveSongCount);
		assertEquals("[ 2001 ]  거짓말 <김현정>", SunkokActivity.LoveSongItems[0]);
		b.findViewById(R.id.LoveListButton2).performClick();
		AppFiles.idle();
		// Picking item 0 and pressing the negative button removes it, and the remaining entry
		// moves up to index 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppFiles.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, SunkokActivity.LoveSongCount);
		assertEquals("[ 2002 ]  그녀와의 이별 <김현정>", SunkokActivity.LoveSongItems[0]);
		// The positive button saves the list as a count line followed by one line per entry.
		AppFiles.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("LoveSongCount=1\n[ 2002 ]  그녀와의 이별 <김현정>\n", AppFiles.read("lovesongdb.txt"));

		country(7);
		key(R.id.haniung);
		// Thirty reserve adds leave ReserveCount at 29, the most the reserve list keeps.
		for (int i = 0; i < 30; i++) {
			AppFiles.touchRow(list, i);
			ShadowDialog.getLatestDialog().findViewById(R.id.btnresvlist).performClick();
			AppFiles.idle();
		}
		assertEquals(29, SunkokActivity.ReserveCount);
		// The neutral button of the latest alert empties the reserve list.
		AppFiles.press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, SunkokActivity.ReserveCount);
		b.findViewById(R.id.RListButton2).performClick();
		AppFiles.idle();
		// Saving an empty reserve list writes only the count line.
		AppFiles.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("ReserveCount=0\n", AppFiles.read("reservedb.txt"));

		AppFiles.touchRow(list, 0);
		String number = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.OutNumber)).getText().toString();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnplayerlst).performClick();
		// Opened read-only after the click, because the player-list button has already inserted
		// the song number into PlayerTable.
		SQLiteDatabase pdb = SQLiteDatabase.openDatabase(AppFiles.DIR + "/playerDB.db", null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = pdb.rawQuery("select Snumber from PlayerTable", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(number, c.getString(0));
		}
		pdb.close();
		// The same button starts the player screen, which shows that number as the selected song.
		PlaySngSearchActivity player = AppFiles.next(b, PlaySngSearchActivity.class);
		assertEquals(number, ((TextView) player.findViewById(R.id.SelNumberView)).getText().toString());
	}

	@Test
	public void prevSearchButtonGoesBackToTheSongSearch() throws Exception {
		start();
		// The previous-search button finishes this screen and starts the song search screen.
		b.findViewById(R.id.prevSchButton).performClick();
		assertTrue(b.isFinishing());
		AppFiles.next(b, SongSearchActivity.class);
	}

	@Test
	public void keyWithoutSongTableShowsSearchFailed() throws Exception {
		// Only the empty data folder exists, so there is no song table to query and a key press
		// shows the search-failed toast. The toast shadow is reset first so that an earlier toast
		// cannot satisfy the check.
		AppFiles.DIR.mkdirs();
		b = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
		ShadowToast.reset();
		b.findViewById(R.id.hanniun).performClick();
		assertEquals("검색실패", ShadowToast.getTextOfLatestToast());
	}
}
