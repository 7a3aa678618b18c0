/*
 * Checks of the edited-song screen. setUp installs the app data through the main screen and
 * inserts three rows straight into PlayerTable. Each test then starts the screen with a "key"
 * extra and works the row selection, the three edit fields, the delete buttons, the
 * data-management dialog and the menu. rows() turns every adapter item into one "number title key
 * tempo index" string so that whole lists can be compared.
 */
package com.torvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaySngSearchActivityTest {
	private PlaySngSearchActivity p;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		AppFiles.clean();
		AppFiles.installed();
		// Values follow the column order Snumber, Stitle, Skey, Stempo, Setc. Only 2004 has key,
		// tempo and index text, so preselection of those fields can be seen.
		AppFiles.exec(new File(AppFiles.DIR, "playerDB.db"),
				"insert into PlayerTable values('2001','거짓말','','',''),('2004','좋은날','+2','빠르게','ㅈ'),('2009','사랑해','','','')");
	}

	@After
	public void tearDown() {
		AppFiles.clean();
	}

	private void start(String key) {
		// Key "0" selects the first row; a song number selects the row with that number.
		Intent intent = new Intent().putExtra("key", key);
		p = Robolectric.buildActivity(PlaySngSearchActivity.class, intent).setup().get();
		list = (ListView) p.findViewById(R.id.playersonglist);
	}

	private String text(int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	/** 리스트의 "번호 제목 음정 템포 색인" */
	private List<String> rows() {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The player list has no footer, so every adapter item is a row and the cast holds for
			// each index.
			ListVwContactsPlayer c = (ListVwContactsPlayer) list.getAdapter().getItem(i);
			r.add(String.join(" ", c.getSongNumber(), c.getSongTitle(), c.getKeyName(), c.getTempoName(), c.getEtcName()));
		}
		return r;
	}

	@Test
	public void keyPreselectsTheFirstRowOrTheMatchingOne() {
		start("0");
		assertEquals(3, rows().size());
		assertEquals("2001", text(R.id.SelNumberView));
		assertEquals("거짓말", text(R.id.SelTitleView));

		start("2004");
		assertEquals("2004", text(R.id.SelNumberView));
		assertEquals("좋은날", text(R.id.SelTitleView));
		// Choosing 2004 also fills the three edit fields from its stored values.
		assertEquals("+2", text(R.id.KeyInputEdit));
		assertEquals("빠르게", text(R.id.TempoInputEdit));
		assertEquals("ㅈ", text(R.id.EtcInputEdit));
	}

	@Test
	public void selectEditAndDeleteRows() {
		start("0");
		AppFiles.touchRow(list, 2);
		assertEquals("2009", text(R.id.SelNumberView));
		((EditText) p.findViewById(R.id.KeyInputEdit)).setText("-1");
		((EditText) p.findViewById(R.id.TempoInputEdit)).setText("느리게");
		((EditText) p.findViewById(R.id.EtcInputEdit)).setText("ㅅ");
		// The input button writes the edit fields into the selected row, which keeps its place as
		// the third row.
		p.findViewById(R.id.PlayerInput).performClick();
		assertEquals("2009 사랑해 -1 느리게 ㅅ", rows().get(2));

		// Deleting the selected row also clears the selection and edit fields.
		p.findViewById(R.id.PlayerSelDel).performClick();
		assertEquals(Arrays.asList("2001 거짓말   ", "2004 좋은날 +2 빠르게 ㅈ"), rows());
		assertEquals("", text(R.id.SelNumberView));
		assertEquals("", text(R.id.KeyInputEdit));

		// Deleting all asks first; answering no keeps both rows.
		p.findViewById(R.id.PlayerAllDel).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("정말 전부 지우시겠습니까?", ((TextView) ask.findViewById(R.id.msgonebtwo_txview)).getText().toString());
		ask.findViewById(R.id.msgonebtwo_no).performClick();
		assertFalse(ask.isShowing());
		assertEquals(2, rows().size());
		p.findViewById(R.id.PlayerAllDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msgonebtwo_yes).performClick();
		assertEquals(0, rows().size());
	}

	/**
	 * Opens the management dialog, checks its message and presses one button, which closes the
	 * dialog in every case used here; idling lets any follow-up alert appear.
	 */
	private void manage(int button) {
		p.findViewById(R.id.plsongManage).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("편집 데이터 관리", ((TextView) d.findViewById(R.id.msgonebthr_txview)).getText().toString());
		d.findViewById(button).performClick();
		assertFalse(d.isShowing());
		AppFiles.idle();
	}

	@Test
	public void exportAndImportThePlayerData() {
		start("0");
		File external = new File(Environment.getExternalStorageDirectory(), "ElfData/playerDB.db");
		// Makes sure the external copy is absent, so import has to report the missing file.
		external.delete();
		manage(R.id.msgonethr_datain);
		// Import asks for confirmation; yes with no file shows a toast naming the path and leaves
		// the three rows.
		AppFiles.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("ElfData/playerDB.db파일이 없습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows().size());

		// Export writes a non-empty copy of the player database under ElfData.
		manage(R.id.msgonethr_dataout);
		assertTrue(external.length() > 0);
		p.findViewById(R.id.PlayerAllDel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.msgonebtwo_yes).performClick();
		assertEquals(0, rows().size());

		manage(R.id.msgonethr_datain);
		// No at the import prompt keeps the emptied list; yes brings back the three exported rows.
		AppFiles.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, rows().size());
		manage(R.id.msgonethr_datain);
		AppFiles.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, rows().size());

		// The exit button only closes the dialog, as manage() checks.
		manage(R.id.msgonethr_exit);
	}

	@Test
	public void importShowsAnotherPhonesDataOfTheSameFileVersion() throws Exception {
		// 같은 파일에서 나와 한 번씩 바뀐 두 데이터: 다른 폰 것은 한 곡을 지웠다.
		File local = new File(AppFiles.DIR, "playerDB.db");
		// Both sides start from one copy and then each changes once: the external copy loses 2009,
		// and the local one gets a new key for 2001.
		File external = new File(Environment.getExternalStorageDirectory(), "ElfData/playerDB.db");
		external.getParentFile().mkdirs();
		Files.copy(local.toPath(), external.toPath(), StandardCopyOption.REPLACE_EXISTING);
		AppFiles.exec(external, "delete from PlayerTable where Snumber='2009'");
		AppFiles.exec(local, "update PlayerTable set Skey='+1' where Snumber='2001'");

		start("0");
		manage(R.id.msgonethr_datain);
		AppFiles.press(AlertDialog.BUTTON_POSITIVE);
		// The list equals the external data, with 2009 gone and no key on 2001, so import replaces
		// the local rows instead of merging them.
		assertEquals(Arrays.asList("2001 거짓말   ", "2004 좋은날 +2 빠르게 ㅈ"), rows());
	}

	@Test
	public void previewClosesTheScreen() {
		start("0");
		p.findViewById(R.id.Playerpreview).performClick();
		// Preview closes the screen by finishing it.
		assertTrue(p.isFinishing());
	}

	@Test
	public void menuOpensTheInputHelp() {
		start("0");
		Menu menu = new RoboMenu(p);
		// Builds the options menu on a RoboMenu; its first item opens the input-help CustomDialog,
		// which its OK button closes.
		p.onCreateOptionsMenu(menu);
		p.onOptionsItemSelected(menu.getItem(0));
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals("편집곡 입력방법", ((TextView) help.findViewById(R.id.custom_title)).getText().toString());
		help.findViewById(R.id.custom_ok).performClick();
		assertFalse(help.isShowing());
	}
}
