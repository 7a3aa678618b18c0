/*
 * Checks of the song search screen, opened in setUp from the main screen after the song data is
 * installed. Tests pick a search kind with kindspinner (1 singer, 2 number, title otherwise) and a
 * country with countryspinner. They type into SearchEdit, press search and read titles back
 * through AppFiles.titles, which skips the footer. Other tests touch rows to open the song dialog
 * and add songs to the reserve list, the favourites or the player database. They then use the list
 * dialogs to delete, clear and save, checking the static lists on SunkokActivity and the saved
 * text files.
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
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
public class SongSearchActivityTest {
	private SongSearchActivity s;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		AppFiles.clean();
		SunkokActivity main = AppFiles.installed();
		main.findViewById(R.id.btnsongsearch).performClick();
		s = AppFiles.next(main, SongSearchActivity.class);
		list = (ListView) s.findViewById(R.id.list);
	}

	@After
	public void tearDown() {
		AppFiles.clean();
	}

	/**
	 * Idles so the spinner's selection handler has run before the next step.
	 */
	private void pick(int spinner, int pos) {
		((Spinner) s.findViewById(spinner)).setSelection(pos);
		AppFiles.idle();
	}

	/**
	 * Idles after the click so that results posted to the main looper are in the list before
	 * titles are read.
	 */
	private List<String> search(String text) {
		((EditText) s.findViewById(R.id.SearchEdit)).setText(text);
		s.findViewById(R.id.SearchButton).performClick();
		AppFiles.idle();
		return AppFiles.titles(list);
	}

	private static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void titleSearchRunsItsPassesAndFallback() {
		// Initial consonants match from the start of a title: ㅅㄹ gives both 사랑 titles in list
		// order.
		assertEquals(Arrays.asList("사랑해", "사랑사랑"), search("ㅅㄹ"));
		assertEquals(Arrays.asList("너의 의미"), search("너의"));
		// Three consonants find this title, yet its first two alone (ㅁㅋ, below) find nothing.
		assertEquals(Arrays.asList("마지막 콘서트"), search("ㅁㅋㅅ"));
		// Digits match a title that begins with them.
		assertEquals(Arrays.asList("2002년의 여름"), search("2002"));
		assertEquals(Arrays.asList(), search("없는노래"));
		assertEquals(Arrays.asList(), search("ㅁㅋ"));

		pick(R.id.countryspinner, 4);
		// Country position 4 sets CurCountry to 4, and the search then covers only that country's
		// songs.
		assertEquals(4, SunkokActivity.CurCountry);
		assertEquals(Arrays.asList("곰세마리"), search("곰"));

		// Empty text shows a prompt toast instead of searching.
		search("");
		assertEquals("제목을 입력하시오", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void singerSearchListsOneSingerOrAsksWhichOne() {
		pick(R.id.kindspinner, 1);
		assertEquals(1, s.searchType);
		// A singer's five songs are all listed.
		assertEquals(new HashSet<>(Arrays.asList("좋은날", "너의 의미", "라일락", "잔소리", "바람의 노래")),
				new HashSet<>(search("아이유")));
		assertEquals(5, AppFiles.titles(list).size());
		// 가수가 없으면 리스트 뷰도 비워진다 (footer 만)
		search("없는가수");
		// The list is cleared after a delay, so the looper is run 100 ms ahead; the footer is the
		// one row left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, list.getCount());

		search("김현정");
		// A name shared by two singers opens a chooser that lists the name twice.
		assertEquals(Arrays.asList("김현정", "김현정"), Arrays.asList(shadowOf(alert()).getItems()).stream().map(Object::toString).toList());
		shadowOf(alert()).clickOnItem(1);
		AppFiles.idle();
		// Which singer is second depends on singerID[1], so the expected songs follow that id: id
		// 102 has one song, the other singer has three.
		List<String> expected = s.singerID[1].equals("102") ? Arrays.asList("멍") : Arrays.asList("거짓말", "그녀와의 이별", "하루");
		assertEquals(expected, AppFiles.titles(list));

		search("");
		assertEquals("가수명을 입력하시오", ShadowToast.getTextOfLatestToast());
	}

	/** 리스트 끝(footer)까지 내려 다음 페이지를 불러온다. */
	private List<String> scrollToEnd() {
		// Selecting the last position brings the footer into view, which loads the next page; 500
		// ms of looper time lets that load finish.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return AppFiles.titles(list);
	}

	@Test
	public void numberSearchPagesOnWhenTheFooterComesIntoView() {
		// 내부 번호(Number)가 표시 번호(DispNumber)와 다른 곡들
		AppFiles.exec(new File(AppFiles.DIR, "sqlitedb.db"), "update TB_Song set Number=Number+1 where Title like '연습곡%'");
		pick(R.id.kindspinner, 2);
		// 1010~1159 로 꽉 찬 한 페이지 뒤에는 빈 페이지가 온다.
		assertEquals(150, search("1010").size());
		assertEquals(150, scrollToEnd().size());

		List<String> first = search("1000");
		assertEquals(150, first.size());
		// 1000 starts the list at the song displayed as 1000.
		assertEquals("연습곡 1000", first.get(0));

		List<String> all = scrollToEnd();
		// One page load adds the last 10 songs: 150 + 10 = 160, all distinct, so no row is
		// repeated or skipped across pages.
		assertEquals(160, all.size());
		assertEquals(160, new HashSet<>(all).size());

		// Non-numeric text finds nothing and says so in a toast.
		search("abc");
		assertEquals("찾는곡없음", ShadowToast.getTextOfLatestToast());
		search("");
		assertEquals("번호를 입력하시오", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteClearsAndIndexButtonMovesToTheIndexSearch() throws Exception {
		EditText edit = (EditText) s.findViewById(R.id.SearchEdit);
		edit.setText("사랑");
		s.findViewById(R.id.DeleteButton).performClick();
		assertEquals("", edit.getText().toString());

		// The index button finishes this screen and starts the index search.
		s.findViewById(R.id.IndexButton).performClick();
		assertTrue(s.isFinishing());
		AppFiles.next(s, BookSearchActivity.class);
	}

	@Test
	public void songDialogAddsToPlayerListReserveAndFavourites() throws Exception {
		search("ㅈㅅㄹ");
		AppFiles.touchRow(list, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		// The song dialog shows the touched row's number, title and singer text.
		assertEquals("2006", ((TextView) d.findViewById(R.id.OutNumber)).getText().toString());
		assertEquals("잔소리", ((TextView) d.findViewById(R.id.OutTitle)).getText().toString());
		assertEquals("아이유 성시경", ((TextView) d.findViewById(R.id.OutSinger)).getText().toString());
		d.findViewById(R.id.btncancel).performClick();
		assertFalse(d.isShowing());

		AppFiles.touchRow(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnresvlist).performClick();
		// Reserve and favourite entries use the "[ number ]  title <singer>" form and raise their
		// counts.
		assertEquals("[ 2006 ]  잔소리 <아이유 성시경>", SunkokActivity.ReserverItems[0]);
		assertEquals(1, SunkokActivity.ReserveCount);

		AppFiles.touchRow(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnmylovesng).performClick();
		assertEquals("[ 2006 ]  잔소리 <아이유 성시경>", SunkokActivity.LoveSongItems[0]);
		assertEquals(1, SunkokActivity.LoveSongCount);

		AppFiles.touchRow(list, 0);
		// The player-list button stores the song's number and title in PlayerTable and starts the
		// player screen with that song selected.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnplayerlst).performClick();
		SQLiteDatabase pdb = SQLiteDatabase.openDatabase(AppFiles.DIR + "/playerDB.db", null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = pdb.rawQuery("select Snumber, Stitle from PlayerTable", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("2006", c.getString(0));
			assertEquals("잔소리", c.getString(1));
		}
		pdb.close();
		PlaySngSearchActivity player = AppFiles.next(s, PlaySngSearchActivity.class);
		assertEquals("잔소리", ((TextView) player.findViewById(R.id.SelTitleView)).getText().toString());
	}

	/** 곡 리스트의 줄 pos 를 예약(resv) 또는 애창곡으로 넣는다. */
	private void add(int pos, boolean resv) {
		// Touches a row, presses the chosen add button in the song dialog, then idles so that any
		// alert that follows is shown.
		AppFiles.touchRow(list, pos);
		ShadowDialog.getLatestDialog().findViewById(resv ? R.id.btnresvlist : R.id.btnmylovesng).performClick();
		AppFiles.idle();
	}

	@Test
	public void favouriteAndReserveDialogsEditAndSaveTheirLists() throws Exception {
		search("ㅇㄹㄴ");
		add(0, false);
		add(0, false);
		// The same song added twice is kept once.
		assertEquals(1, SunkokActivity.LoveSongCount);
		// A long title and a long singer name are cut short and end in "~" in the stored entry.
		assertEquals("[ 2026 ]  우리는 언제나 서로를 사랑하며 살~ <윤도현 밴~>", SunkokActivity.LoveSongItems[0]);

		pick(R.id.kindspinner, 2);
		search("1000");
		for (int i = 0; i < 3; i++) add(i, false);
		s.findViewById(R.id.LoveListButton1).performClick();
		AppFiles.idle();
		// Four favourites are listed: the earlier one plus three number-search rows.
		assertEquals(4, shadowOf(alert()).getItems().length);
		// Picking item 1 and pressing negative deletes 1000, and the dialog returns with the rest
		// in order.
		shadowOf(alert()).clickOnItem(1);
		AppFiles.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("[ 2026 ]", "[ 1001 ]", "[ 1002 ]"),
				Arrays.stream(shadowOf(alert()).getItems()).map(x -> x.toString().substring(0, 8)).toList());
		// Pressing negative again with no new pick deletes nothing, so the count stays 3.
		AppFiles.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, SunkokActivity.LoveSongCount);
		// Positive saves the count line first, then the entries in list order.
		AppFiles.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppFiles.read("lovesongdb.txt").startsWith("LoveSongCount=3\n[ 2026 ]"));

		// Thirty-one reserve adds stop at 29.
		for (int i = 0; i < 31; i++) add(i, true);
		assertEquals(29, SunkokActivity.ReserveCount);
		s.findViewById(R.id.RListButton1).performClick();
		AppFiles.idle();
		// Neutral empties the reserve list and shows the dialog again with no items.
		AppFiles.press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, shadowOf(alert()).getItems().length);
		add(5, true);
		s.findViewById(R.id.RListButton1).performClick();
		AppFiles.idle();
		AppFiles.press(AlertDialog.BUTTON_POSITIVE);
		// Saving one reservation writes the count line and its entry.
		assertEquals("ReserveCount=1\n[ 1005 ]  연습곡 1005 <연습밴드>\n", AppFiles.read("reservedb.txt"));

		// Zeroing the counters and starting a new main screen shows that both lists are read back
		// from the saved files.
		SunkokActivity.LoveSongCount = 0;
		SunkokActivity.ReserveCount = 0;
		AppFiles.installed();
		assertEquals(3, SunkokActivity.LoveSongCount);
		assertEquals("[ 1005 ]  연습곡 1005 <연습밴드>", SunkokActivity.ReserverItems[0]);
	}

	@Test
	public void favouritesTakeMoreThan104Songs() {
		pick(R.id.kindspinner, 2);
		search("1000");
		// 105 favourites taken from one 150-row page are all kept; index 104 holds the 105th song,
		// 1104.
		for (int i = 0; i < 105; i++) add(i, false);
		assertEquals(105, SunkokActivity.LoveSongCount);
		assertEquals("[ 1104 ]  연습곡 1104 <연습밴드>", SunkokActivity.LoveSongItems[104]);
	}
}
