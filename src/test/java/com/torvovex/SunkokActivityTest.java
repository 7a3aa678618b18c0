/*
 * Checks of the launch screen, its data setup and its updates. Starting SunkokActivity fills the
 * app data folder with the bundled song database and a player database, reads the saved reserve
 * and favourite files, asks for storage permission and starts a version-check thread. Tests send
 * the app's HTTP traffic to a local server through the http.proxyHost and http.proxyPort
 * properties. They then join the app's thread fields and idle the main looper before reading
 * dialogs. The server serves either stubs/songdata, whose version is newer than the bundled data,
 * or a temp folder holding only a version file equal to it.
 */
package com.torvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SongDataServer;

@RunWith(RobolectricTestRunner.class)
public class SunkokActivityTest {
	/**
	 * A fresh temp folder for each test; its root serves the same-version data.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private SongDataServer server;

	@Before
	public void setUp() {
		AppFiles.clean();
	}

	@After
	public void tearDown() {
		// Stopped before clean(), which also clears the proxy properties so no later test sends
		// traffic to a dead port.
		if (server != null) server.stop();
		AppFiles.clean();
	}

	/** 곡 데이터 서버 stand-in 을 root 로 띄우고 앱의 URL 이 그리로 가도록 프록시를 맞춘다. */
	private void serve(File root) throws Exception {
		// Keeps one server per test: a second serve() call replaces the first.
		if (server != null) server.stop();
		// Port 0 lets the system choose a free port, which is read back with port().
		server = new SongDataServer(root, 0);
		proxyTo(server.port());
	}

	/** 앱의 URL 이 이 머신의 port 로 가도록 프록시를 맞춘다. */
	private static void proxyTo(int port) {
		// Plain HTTP connections in this JVM follow these properties, so the app's song data
		// requests reach this host and port whatever host their URLs name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	/** 서버 버젼이 앱 내장 데이터와 같은 폴더 */
	private File sameVersionRoot() throws Exception {
		// Creates pds/choice under the root, the same layout as stubs/songdata. Its version file
		// holds the version string the bundled data also starts with, so no update is due.
		File choice = tmp.newFolder("pds", "choice");
		Files.write(new File(choice, "sqlversion.txt").toPath(), "sqlversion=1,".getBytes());
		return tmp.getRoot();
	}

	/**
	 * Starts and then stops a server so the proxy points at a port where nothing is listening, and
	 * every request fails.
	 */
	private void serverDown() throws Exception {
		serve(tmp.getRoot());
		server.stop();
		server = null;
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/**
	 * Compares databases by their TB_Song row count; the finally block closes the database even if
	 * the query throws.
	 */
	private static int songCount(String path) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select count(*) from TB_Song", null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	@Test
	public void launcherStartsOnCleanDataWithTheStubUp() throws Exception {
		// The saved lists are written before launch so the test can check that startup reads them.
		AppFiles.write("reservedb.txt", "ReserveCount=1\n[ 2009 ]  사랑해 <이문세>\n");
		AppFiles.write("lovesongdb.txt", "LoveSongCount=2\n[ 2001 ]  거짓말 <김현정>\n[ 2004 ]  좋은날 <아이유>\n");
		serve(new File("stubs/songdata"));
		// The package's launcher intent must name SunkokActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.torvovex");
		assertEquals(SunkokActivity.class.getName(), launch.getComponent().getClassName());
		SunkokActivity a = Robolectric.buildActivity(SunkokActivity.class, launch).setup().get();

		for (int id : new int[] { R.id.btnrecmdapp, R.id.btnsongsearch, R.id.btnindexsearch, R.id.btnplayercontents })
			assertTrue(((Button) a.findViewById(id)).isShown());
		// The copied database has as many songs as the bundled asset.
		assertEquals(songCount("src/main/assets/sqlitedb.db"), songCount(AppFiles.DIR + "/sqlitedb.db"));
		assertTrue(AppFiles.read("sqlversion.txt").startsWith("sqlversion=1,"));
		SQLiteDatabase pdb = SQLiteDatabase.openDatabase(AppFiles.DIR + "/playerDB.db", null, SQLiteDatabase.OPEN_READONLY);
		// The query throws if PlayerTable or any of its five columns is missing.
		pdb.rawQuery("select Snumber,Stitle,Skey,Stempo,Setc from PlayerTable", null).close();
		pdb.close();
		assertEquals(1, SunkokActivity.ReserveCount);
		assertEquals("[ 2009 ]  사랑해 <이문세>", SunkokActivity.ReserverItems[0]);
		assertEquals(2, SunkokActivity.LoveSongCount);
		assertEquals("[ 2004 ]  좋은날 <아이유>", SunkokActivity.LoveSongItems[1]);
		assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

		// 서버에 더 새 버젼이 있으니 업데이트를 묻는다.
		a.mVerChkTread.join();
		AppFiles.idle();
		assertTrue(dialogText(R.id.msgtwobtwo_txview).startsWith("곡DB 업데이트가 있습니다"));
	}

	@Test
	public void mainButtonsOpenTheirScreens() throws Exception {
		SunkokActivity a = AppFiles.installed();

		a.findViewById(R.id.btnsongsearch).performClick();
		SongSearchActivity song = AppFiles.next(a, SongSearchActivity.class);
		((EditText) song.findViewById(R.id.SearchEdit)).setText("거짓말");
		song.findViewById(R.id.SearchButton).performClick();
		// The song list ends in a footer, so one is subtracted: exactly one title matched.
		assertEquals(1, ((ListView) song.findViewById(R.id.list)).getAdapter().getCount() - 1);

		a.findViewById(R.id.btnindexsearch).performClick();
		BookSearchActivity book = AppFiles.next(a, BookSearchActivity.class);
		// The index list has no footer; its four rows are the initial titles.
		assertEquals(4, ((ListView) book.findViewById(R.id.list)).getAdapter().getCount());

		a.findViewById(R.id.btnplayercontents).performClick();
		// The player button passes key "0"; with an empty player database the list is empty and no
		// toast appears.
		assertEquals("0", shadowOf(a).peekNextStartedActivity().getStringExtra("key"));
		PlaySngSearchActivity player = AppFiles.next(a, PlaySngSearchActivity.class);
		assertEquals(0, ((ListView) player.findViewById(R.id.playersonglist)).getAdapter().getCount());
		assertNull(ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.btnrecmdapp).performClick();
		// The recommend button starts a VIEW intent for a store page.
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.sunkokremot", store.getDataString());
	}

	/** 화면의 모든 버튼이 창 폭 안에 놓였는지 본다. */
	private static void assertButtonsInside(Activity screen) {
		// Walks the view tree depth first, using a stack that starts at the decor view.
		View decor = screen.getWindow().getDecorView();
		ArrayDeque<View> todo = new ArrayDeque<>(List.of(decor));
		while (!todo.isEmpty()) {
			View v = todo.pop();
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.push(((ViewGroup) v).getChildAt(i));
			if (!(v instanceof Button)) continue;
			int[] at = new int[2];
			v.getLocationInWindow(at);
			String name = ((Button) v).getText().toString();
			assertTrue(name + " width " + v.getWidth(), v.getWidth() > 0);
			// Each button needs a positive width and must end at or before the decor view's right
			// edge; at[0] is its left x in the window.
			assertTrue(name + " ends at " + (at[0] + v.getWidth()), at[0] + v.getWidth() <= decor.getWidth());
		}
	}

	@Test
	public void everyScreensButtonsFitInsideTheWindow() throws Exception {
		SunkokActivity a = AppFiles.installed();
		// opens[i] is the main button that starts screens[i].
		int[] opens = { R.id.btnsongsearch, R.id.btnindexsearch, R.id.btnplayercontents };
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] { SongSearchActivity.class, BookSearchActivity.class, PlaySngSearchActivity.class };
		for (int i = 0; i < opens.length; i++) {
			a.findViewById(opens[i]).performClick();
			assertButtonsInside(AppFiles.next(a, screens[i]));
		}
	}

	@Test
	public void updateYesDownloadsTheNewDataAndItsNewSongIsFound() throws Exception {
		serve(new File("stubs/songdata"));
		SunkokActivity a = AppFiles.installed();
		// Yes on the offer starts the download thread; joining it and idling brings up the
		// completion dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.msgtwobtwo_yes).performClick();
		a.mNewDownThread.join();
		AppFiles.idle();

		assertEquals("업데이트 완료", dialogText(R.id.msgonebone_txview));
		// The version file and the song count now match the server's newer data.
		assertTrue(AppFiles.read("sqlversion.txt").startsWith("sqlversion=2,"));
		assertEquals(songCount("stubs/songdata/pds/choice/sqlitedb.db"), songCount(AppFiles.DIR + "/sqlitedb.db"));
		ShadowDialog.getLatestDialog().findViewById(R.id.msgonebone_certi).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A new search screen finds a song that is only in the downloaded database.
		SongSearchActivity song = Robolectric.buildActivity(SongSearchActivity.class).setup().get();
		((EditText) song.findViewById(R.id.SearchEdit)).setText("새노래");
		song.findViewById(R.id.SearchButton).performClick();
		assertEquals("새노래", ((ListViewContactsBook) ((ListView) song.findViewById(R.id.list)).getAdapter().getItem(0)).getSongTitle());
	}

	@Test
	public void updateWithoutContentLengthWritesTheWholeDatabase() throws Exception {
		// 크기(Content-Length)를 알리지 않고 chunked 로 보내는 서버
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			// Serves the file under stubs/songdata at the request's path.
			byte[] body = Files.readAllBytes(new File("stubs/songdata" + exchange.getRequestURI().getPath()).toPath());
			// A response length of 0 makes the JDK server send the body chunked, with no
			// Content-Length.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		chunked.start();
		proxyTo(chunked.getAddress().getPort());
		try {
			SunkokActivity a = AppFiles.installed();
			ShadowDialog.getLatestDialog().findViewById(R.id.msgtwobtwo_yes).performClick();
			a.mNewDownThread.join();
		} finally {
			// Stopped in finally so that a failing join does not leave the server running.
			chunked.stop(0);
		}
		// Equal song counts show that the whole body was written even though its size was never
		// announced.
		assertEquals(songCount("stubs/songdata/pds/choice/sqlitedb.db"), songCount(AppFiles.DIR + "/sqlitedb.db"));
	}

	@Test
	public void updateNoKeepsTheData() throws Exception {
		serve(new File("stubs/songdata"));
		AppFiles.installed();
		Dialog offer = ShadowDialog.getLatestDialog();
		// No closes the offer and keeps version 1 and the bundled songs.
		offer.findViewById(R.id.msgtwobtwo_no).performClick();
		assertFalse(offer.isShowing());
		assertTrue(AppFiles.read("sqlversion.txt").startsWith("sqlversion=1,"));
		assertEquals(songCount("src/main/assets/sqlitedb.db"), songCount(AppFiles.DIR + "/sqlitedb.db"));
	}

	@Test
	public void noUpdateDialogWithTheSameVersionOrTheServerDown() throws Exception {
		serve(sameVersionRoot());
		AppFiles.installed();
		// With the same version, no dialog appears at all.
		assertNull(ShadowDialog.getLatestDialog());

		serverDown();
		// With the server down, the check fails without showing a dialog.
		AppFiles.installed();
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** 메뉴의 "버젼:" 항목으로 수동 업데이트 체크를 하고 결과 메시지를 돌려준다. */
	private String manualCheck(SunkokActivity a) throws Exception {
		// The version menu item starts a manual check that shows a progress dialog until mThread
		// ends; idling after the join lets the result dialog replace it.
		a.onOptionsItemSelected(new RoboMenuItem(SunkokActivity.MENU_VERSION));
		assertTrue(a.mProgress.isShowing());
		a.mThread.join();
		AppFiles.idle();
		assertFalse(a.mProgress.isShowing());
		return dialogText(R.id.msgonebone_txview);
	}

	@Test
	public void manualCheckReportsLatestUpdatedOrNoConnection() throws Exception {
		serve(sameVersionRoot());
		SunkokActivity a = AppFiles.installed();
		// The same version gives the up-to-date message.
		assertEquals("데이터가 최신 버젼입니다", manualCheck(a));

		serve(new File("stubs/songdata"));
		// The manual check downloads a newer version straight away, with no offer dialog in
		// between.
		assertEquals("업데이트 완료", manualCheck(a));
		assertTrue(AppFiles.read("sqlversion.txt").startsWith("sqlversion=2,"));
		assertEquals(songCount("stubs/songdata/pds/choice/sqlitedb.db"), songCount(AppFiles.DIR + "/sqlitedb.db"));

		serverDown();
		// With the server down, the check gives the connection message.
		assertEquals("인터넷 연결상태를 확인해주세요", manualCheck(a));
	}

	@Test
	public void backKeyAsksBeforeExit() throws Exception {
		SunkokActivity a = AppFiles.installed();
		// Back asks first: no keeps the screen running, and yes finishes it.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.apprgexit_no).performClick();
		assertFalse(exit.isShowing());
		assertFalse(a.isFinishing());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.apprgexit_yes).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuShowsVersionAndHelp() throws Exception {
		SunkokActivity a = AppFiles.installed();
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// The version item's title carries the app version name.
		assertEquals("버젼:1.0", menu.findItem(SunkokActivity.MENU_VERSION).getTitle().toString());

		// The market item opens a help CustomDialog, which its OK button closes.
		a.onOptionsItemSelected(menu.findItem(SunkokActivity.MENU_MARKET));
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof CustomDialog);
		assertEquals("기능 참조", ((TextView) help.findViewById(R.id.custom_title)).getText().toString());
		help.findViewById(R.id.custom_ok).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void permissionAnswerIsShown() throws Exception {
		SunkokActivity a = AppFiles.installed();
		String[] perm = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Request code 100 with a granted result shows the allowed toast; a denied result shows
		// the not-allowed toast.
		a.onRequestPermissionsResult(100, perm, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("파일 접근 허가됨", ShadowToast.getTextOfLatestToast());
		a.onRequestPermissionsResult(100, perm, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("파일 접근 할수 없음", ShadowToast.getTextOfLatestToast());
	}
}
