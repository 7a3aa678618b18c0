package com.torvovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** 테스트 공용: 앱 데이터 폴더 정리, 다음 화면 띄우기, 리스트 줄 터치 */
final class AppFiles {
	static final File DIR = new File("/data/data/com.torvovex");

	/** 앱 데이터 폴더를 지우고 SunkokActivity 의 정적 상태와 프록시 설정을 되돌린다. */
	static void clean() {
		delete(DIR);
		SunkokActivity.CurCountry = 0;
		SunkokActivity.CurCountryPos = 0;
		SunkokActivity.LoveSongCount = 0;
		SunkokActivity.ReserveCount = 0;
		Arrays.fill(SunkokActivity.LoveSongItems, null);
		Arrays.fill(SunkokActivity.ReserverItems, null);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	static void write(String name, String text) throws Exception {
		DIR.mkdirs();
		Files.write(new File(DIR, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8);
	}

	/** db 파일에 sql 한 문장을 실행한다. */
	static void exec(File db, String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		d.execSQL(sql);
		d.close();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 마지막 AlertDialog 의 button 을 누른다. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** 앱을 시작해 곡 데이터를 /data/data/com.torvovex 에 복사해 둔다. */
	static SunkokActivity installed() throws Exception {
		SunkokActivity a = Robolectric.buildActivity(SunkokActivity.class).setup().get();
		a.mVerChkTread.join();
		idle();
		return a;
	}

	/** 곡 리스트에 보이는 제목들 (footer 제외) */
	static List<String> titles(ListView list) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ListViewContactsBook)
				t.add(((ListViewContactsBook) list.getAdapter().getItem(i)).getSongTitle());
		return t;
	}

	/** from 이 마지막으로 띄운 화면을 그 Intent 그대로 시작한다. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** 리스트의 pos 번째 줄을 손가락으로 눌렀다 뗀다. */
	static void touchRow(ListView list, int pos) {
		View row = list.getAdapter().getView(pos, null, list);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}
}
