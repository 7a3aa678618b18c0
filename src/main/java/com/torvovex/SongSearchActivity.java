/*
 * Searches a local SQLite song catalogue by title, singer or song number, filtered by the country
 * chosen in a spinner, and lists the matches. The search button calls useSimpleQuery, which clears
 * the shared contacts list and hands it to one search mode; that mode appends rows to the list,
 * which a ContactsAdapter then shows. Number search loads 150 rows at a time: onScroll calls
 * SongNumberSearchNext, and isMax, mLockListView and nextSongNo carry the paging state between
 * calls. Touching a row copies that song into static fields of SunkokActivity.
 * OneSongViewAlertDialog reads those fields and can insert the song into a player table or add it
 * to the reserve or favourite lists, which are kept in SunkokActivity arrays.
 */
package com.torvovex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SongSearchActivity extends Activity implements OnScrollListener
{
	private EditText sEditText;
	ListView lSongList;
	private LayoutInflater mInflater;
	SQLiteDatabase db;
	private SQLiteDatabase pdb;
	Cursor DbCursor;
	Cursor singDbCursor;
	String[] songNumber;
	String[] songNumber2;
	String[] singerID,singerID1,singerID2;
	String[] singName,singName1,singName2;
	int SingerTotal,CurrentTotal;
	/**
	 * The one list that every search mode appends to and every ContactsAdapter wraps by reference,
	 * so a change here shows up after notifyDataSetChanged without a new adapter.
	 */
	ArrayList<ListViewContactsBook> contacts;
	ContactsAdapter adapter;
	Spinner countryspin,kindspin;
	ArrayAdapter countryadapter,kindadapter;
	/**
	 * Set from the kind spinner position: 0 runs the title search, 1 the singer search and 2 the
	 * number search.
	 */
	int searchType=0;
	private boolean isMax;				//데이터가 없음을 알리는 플래그
	/**
	 * True while a delayed next-page load is pending, so that repeated onScroll calls at the list
	 * end do not queue more loads.
	 */
	private boolean mLockListView = false;
	/**
	 * DispNumber of the last row loaded by number search; the next page begins strictly above it.
	 */
	String nextSongNo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		countryspin = (Spinner)findViewById(R.id.countryspinner);
		countryadapter = ArrayAdapter.createFromResource(this,R.array.countryset,R.layout.country_spinner_item);
		countryadapter.setDropDownViewResource(R.layout.country_spinner_dropdown_item);
		countryspin.setAdapter(countryadapter);
		// Restores the country position kept in SunkokActivity, so the spinner opens on the same
		// country as before.
		countryspin.setSelection(SunkokActivity.CurCountryPos);
		countryspin.setOnItemSelectedListener(new CountryOnItemSelectedListener());

		kindspin = (Spinner)findViewById(R.id.kindspinner);
		kindadapter = ArrayAdapter.createFromResource(this,R.array.schmethod,R.layout.kind_spinner_item);
		kindadapter.setDropDownViewResource(R.layout.kind_spinner_dropdown_item);
		kindspin.setAdapter(kindadapter);
		kindspin.setOnItemSelectedListener(new KindOnItemSelectedListener());

		openDatabase();
		sEditText= (EditText)findViewById(R.id.SearchEdit);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lSongList = (ListView)findViewById(R.id.list);
		// 이벤트를 연결
		lSongList.setOnScrollListener(this);
		// The footer counts as one item in onScroll's totalItemCount, and its textLabel view is
		// where the loading status is written.
		lSongList.addFooterView(mInflater.inflate(R.layout.footer, null));

		contacts = new ArrayList<ListViewContactsBook>();

		Button SearchButton = (Button)findViewById(R.id.SearchButton);
		SearchButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				SearchButtonClicked();
			}
		});

		Button DeleteButton = (Button) findViewById(R.id.DeleteButton);
		DeleteButton.setOnClickListener (new OnClickListener (){
			// The input manager is fetched once, when the listener is created, and reused on every
			// click.
			InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			public void onClick(View v) {
				sEditText.setText("");
				imm.showSoftInput(sEditText, 0);
			}
		});

		Button LoveListButton = (Button)findViewById(R.id.LoveListButton1);
		LoveListButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
					LoveSongListAlertDialog(-1,null,null,null);
			}
		});

		Button RListButton = (Button)findViewById(R.id.RListButton1);
		RListButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				    ReserveListAlertDialog(-1,null,null,null);
			}
		});

		Button IndexButton = (Button)findViewById(R.id.IndexButton);
		IndexButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent indexintent = new Intent();
				indexintent.setClass(SongSearchActivity.this, BookSearchActivity.class);
				startActivity(indexintent);
				// The search screen closes after starting the index screen, so the two are not
				// stacked.
				SongSearchActivity.this.finish();
			}
		});
	}

	/** Search 버튼 클릭 시 */
	public void SearchButtonClicked()
	{
		String SearchText=sEditText.getText().toString();
		// Text made only of spaces passes this check; the title and singer modes then strip it to
		// an empty string, so their prefix pattern becomes a lone %.
		if(SearchText.equals("")){
			if(searchType==0) Toast.makeText(getBaseContext(), "제목을 입력하시오",Toast.LENGTH_LONG).show();
			else if(searchType==1) Toast.makeText(getBaseContext(), "가수명을 입력하시오",Toast.LENGTH_LONG).show();
			else if(searchType==2) Toast.makeText(getBaseContext(), "번호를 입력하시오",Toast.LENGTH_LONG).show();
		}
		else{
			useSimpleQuery(SearchText);
			KeyBoardDelete();
		}
	}

	public void onScrollStateChanged(AbsListView view,int scrollState) {	}

	public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		TextView footerLabel = (TextView)findViewById(R.id.textLabel);
		// The list end is reached once the first visible position reaches this value. For example,
		// 150 rows plus the footer give a total of 151; with 10 visible, count is 141, and paging
		// starts when position 141 is at the top.
		int count = totalItemCount - visibleItemCount;

		// 데이터가 마지막 데이터인 경우
		if(isMax) { footerLabel.setText("  "); }
		// 리스트의 끝이 아닌 경우
		else {
			if(firstVisibleItem >= count && totalItemCount != 0) {
			// 아래의 if코드는 빠른 스크롤 시, 스크롤이 끝까지 이동되기 전에 데이터가 추가 되는것을 막기 위해서 입니다.
				if(mLockListView==true) { }
				else {
					// 다음페이지 데이터 가져오기
					if(searchType==0||searchType==1){	}
					else if(searchType==2){
						footerLabel.setText("    불러오는중");
						SongNumberSearchNext();
					}
				}
			}
		}
	}

	void KeyBoardDelete(){
		//키보드 소거
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sEditText.getWindowToken(), 0);
	}

	/** Activity 종료 Event시 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db.isOpen()) { db.close(); }
	}

	/** 리스트뷰를 표시하기 위한 클래스 */
	static class ViewHolder {
		TextView txtSongnumber;			//곡번호를 표시할 Text
		TextView txtSongTitle;  		//곡제목을 표시할 Text
		TextView txtSingerName;				//가수명을 표시할 Text
	}
	
	/** 데이터 베이스 연결 */
	private void openDatabase()
	{
		try
		{
			db = SQLiteDatabase.openDatabase("/data/data/com.torvovex/sqlitedb.db", null,SQLiteDatabase.CREATE_IF_NECESSARY);
		}
		catch(Exception e)
		{ Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show(); }
	}

	void SongTitleSearchMode(String strSearch){
		String[] columns = { "Number", "Title", "Singer","DispNumber" };
		String[] songRow = new String[4];
		int k=0,n=0;
		// Whitespace is removed from the input because the Idx patterns below are matched against
		// the text without spaces.
		String SearchText=strSearch.replaceAll("\\p{Space}","");
		// For countries 4 and 5, the search is one ordered title-prefix query; the Idx passes
		// below are skipped.
		if(SunkokActivity.CurCountry==4||SunkokActivity.CurCountry==5){
			String country="Country="+Integer.toString(SunkokActivity.CurCountry)+" AND ";
			DbCursor = db.query("TB_Song", columns,country + "Title like ?", new String[]{ SearchText + "%" },null, null, "Title");
			// isMax is set because this mode loads everything at once, which keeps onScroll from
			// trying to page.
			isMax = true;
			int id = DbCursor.getColumnIndex("Number");
			int id2 = DbCursor.getColumnIndex("Title");
			int id3 = DbCursor.getColumnIndex("Singer");
			int id4 = DbCursor.getColumnIndex("DispNumber");
			while(DbCursor.moveToNext())
			{
				songRow[0] = Integer.toString(DbCursor.getInt(id));
				songRow[1] = DbCursor.getString(id2);
				songRow[2] = DbCursor.getString(id3);
				songRow[3] = DbCursor.getString(id4);
				contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
				}
			return;
		}
		String country="Country="+Integer.toString(SunkokActivity.CurCountry)+" AND ";
		DbCursor=db.query("TB_Song",columns, country + "Idx like ?",new String[]{ SearchText + "%" }, null, null,null);
		int total1=DbCursor.getCount();
		isMax = true;
		// These column indexes are reused for every later cursor in this method, which works
		// because each query asks for the same columns array in the same order.
		int id = DbCursor.getColumnIndex("Number");
		int id2 = DbCursor.getColumnIndex("Title");
		int id3 = DbCursor.getColumnIndex("Singer");
		int id4 = DbCursor.getColumnIndex("DispNumber");
		if(total1>0){
			// songNumber records the song numbers taken in this first pass, and n counts them; the
			// later passes check against them to skip duplicates.
			songNumber=new String[total1];
			while(DbCursor.moveToNext())
			{
				songRow[0] = Integer.toString(DbCursor.getInt(id));
				songNumber[n]=songRow[0];
				songRow[1] = DbCursor.getString(id2);
				songRow[2] = DbCursor.getString(id3);
				songRow[3] = DbCursor.getString(id4);
				contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
				++n;
				}
		}
		String country1 = "Country="+Integer.toString(SunkokActivity.CurCountry)+" AND ";
		// The second pass matches the text right after a comma inside Idx. For example, an Idx of
		// "xyz,abc" matches "%,abc%" but did not match the prefix pattern "abc%".
		DbCursor=db.query("TB_Song", columns, country1 + "Idx like ?",new String[]{ "%," + SearchText + "%" }, null, null,null);
		int total2=DbCursor.getCount();
		int k1=0;
		if(total2>0){
			songNumber2=new String[total2];
			while(DbCursor.moveToNext())
			{
				songRow[0] = Integer.toString(DbCursor.getInt(id));
				songRow[1] = DbCursor.getString(id2);
				songRow[2] = DbCursor.getString(id3);
				songRow[3] = DbCursor.getString(id4);
				// A linear scan over the first-pass numbers; reaching i==n means the song was not
				// found there, so it is added.
				if(total1>0){
					int i=0;
					while(i<n){
						if(songRow[0].equals(songNumber[i])) break;
						i++;
					}
					if(i==n){
						// songNumber2 holds only the rows this pass actually added, so k1 can be
						// smaller than total2.
						songNumber2[k1]=songRow[0];
						contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
						++k1;
					}
				}
				else{
					songNumber2[k1]=songRow[0];
					contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
					++k1;
				}
			}
		}
		int total3=0;
		// The contains-anywhere pass runs only for text longer than two characters. For example,
		// "ab" skips it and "abc" runs it.
		if(SearchText.length()>2){
			String country2 = "Country="+Integer.toString(SunkokActivity.CurCountry)+" AND ";
			DbCursor=db.query("TB_Song", columns, country2 + "Idx like ?",	new String[]{ "%" + SearchText + "%" }, null, null,null);
			total3=DbCursor.getCount();
			if(total3>0)	{
				while(DbCursor.moveToNext()) {
					songRow[0] = Integer.toString(DbCursor.getInt(id));
					songRow[1] = DbCursor.getString(id2);
					songRow[2] = DbCursor.getString(id3);
					songRow[3] = DbCursor.getString(id4);
					// Which earlier lists are scanned depends on which passes returned rows; a
					// list is only checked when its pass found something.
					if(total1>0&&total2>0){
						int i=0,i1=0;
						while(i<n){
							if(songRow[0].equals(songNumber[i])) break;
							i++;
						}
						while(i1<k1){
							if(songRow[0].equals(songNumber2[i1])) break;
							i1++;
						}
						if(i==n&&i1==k1)
							contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
					}
					else if(total1>0){
						int i=0;
						while(i<n){
							if(songRow[0].equals(songNumber[i])) break;
							i++;
						}
						if(i==n)
							contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
					}
					else if(total2>0){
						int i1=0;
						while(i1<k1){
							if(songRow[0].equals(songNumber2[i1])) break;
							i1++;
						}
						if(i1==k1)
							contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
					}
					else{
						contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
					}
				}
			}
		}
		int total;
		// The totals are raw cursor counts, duplicates included, so the title fallback runs only
		// when no Idx pass matched any row.
		total=total1+total2+total3;
		if(total==0){
			String country3 = "Country="+Integer.toString(SunkokActivity.CurCountry)+" AND ";
			// As a last resort the title prefix is tried. This query has no ORDER BY, so the rows
			// come in the order the database returns them.
			DbCursor = db.query("TB_Song",columns,country3+"Title like ?", new String[]{ SearchText + "%" }, null,null, null);
			k=DbCursor.getCount();
			if (k> 0)
			{
				while (DbCursor.moveToNext())
				{
					songRow[0] = Integer.toString(DbCursor.getInt(id));
					songRow[1] = DbCursor.getString(id2);
					songRow[2] = DbCursor.getString(id3);
					songRow[3] = DbCursor.getString(id4);
					contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
				}
			}
		}
	}

	/**
	 * Finds singers first and then lists their songs. A single match goes straight to
	 * SingerSongListDisplay, and several matches open a dialog to choose one.
	 */
	void SongSingerSearchMode(String songSingerSet){
		String[] singcolumns = {"SingerID","Title1","Singer"};
		SunkokActivity.CancelTouch=0;
		String SingerText=songSingerSet.replaceAll("\\p{Space}","");
		int TotalSinger;
		if(SunkokActivity.CurCountry==4||SunkokActivity.CurCountry==5){
			String country="Country="+Integer.toString(SunkokActivity.CurCountry)+" AND ";
			// Ordered by Singer, so the names in the choice dialog are sorted.
			DbCursor = db.query("TB_Singer", singcolumns,country + "Singer like ?", new String[]{ SingerText + "%" },null, null, "Singer");
			TotalSinger=DbCursor.getCount();
			if(TotalSinger>0){
				singName=new String[TotalSinger];
				singerID=new String[TotalSinger];
				int k1 = DbCursor.getColumnIndex("Singer");
				int k2 = DbCursor.getColumnIndex("SingerID");
				int xx=0;
				while(DbCursor.moveToNext())
				{
					singName[xx]= DbCursor.getString(k1);
					singerID[xx]= DbCursor.getString(k2);
					xx++;
				}
			}
			// When no singer matches, the method returns with the list already cleared and shows
			// no message.
			if(TotalSinger==0)	return;
		}
		else{
			int n=0,n1=0;
			String country1="Country="+Integer.toString(SunkokActivity.CurCountry)+" AND ";
			// In the first pass, Idx starts with the text; its names and IDs go into the parallel
			// arrays singName1 and singerID1.
			DbCursor = db.query("TB_Singer",singcolumns, country1+"Idx like ?", new String[]{ SingerText + "%" },null, null, "Singer");
			int Total1=DbCursor.getCount();
			if(Total1>0){
				singName1=new String[Total1];
				singerID1=new String[Total1];
				int k1 = DbCursor.getColumnIndex("Singer");
				int k2 = DbCursor.getColumnIndex("SingerID");
				while(DbCursor.moveToNext())
				{
					singName1[n]= DbCursor.getString(k1);
					singerID1[n]= DbCursor.getString(k2);
					n++;
				}
			}
			String country2="Country="+Integer.toString(SunkokActivity.CurCountry)+" AND ";
			// The second pass matches the text after a comma in Idx, and its results go into
			// singName2 and singerID2.
			DbCursor = db.query("TB_Singer",singcolumns,country2+"Idx like ?",new String[]{ "%," + SingerText + "%" },null, null, "Singer");
			int Total2=DbCursor.getCount();
			TotalSinger=Total1+Total2;
			isMax=true;
			if(TotalSinger==0) return;
			if(Total2>0){
				singName2=new String[Total2];
				singerID2=new String[Total2];
				int k1 = DbCursor.getColumnIndex("Singer");
				int k2 = DbCursor.getColumnIndex("SingerID");
				while(DbCursor.moveToNext())
				{
					singName2[n1]= DbCursor.getString(k1);
					singerID2[n1]= DbCursor.getString(k2);
					n1++;
				}
			}
			// The two passes are joined, first-pass entries first. For example, with n=2 and n1=1,
			// the second-pass singer lands at index 2. singName and singerID stay parallel, so one
			// index finds both the name and the ID.
			singName=new String[TotalSinger];
			singerID=new String[TotalSinger];
			for(int i=0;i<n;i++){
				singName[i]=singName1[i];
				singerID[i]=singerID1[i];
			}
			for(int i=0;i<n1;i++){
				singName[i+n]=singName2[i];
				singerID[i+n]=singerID2[i];
			}
		}
		// With exactly one singer there is no dialog; its songs are shown at once.
		if(TotalSinger==1) SingerSongListDisplay(singerID[0]);
		else{
			AlertDialog.Builder abDialog = new AlertDialog.Builder(this);
			abDialog.setTitle("     가수명 선택 ")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{ dialog.dismiss(); }
					} ).setItems(singName, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SingerSongListDisplay(singerID[which]);
					}
			}).show();
		}
	}

	/** 가수 체크시 곡 display*/
	void SingerSongListDisplay(String SongIndex){
		// Three queries collect songs whose SingerID is exactly the given ID, starts with it
		// followed by a comma, or ends with it after a comma. Each query is ordered by title, and
		// their results are appended in that order.
		String[] columns = { "Number", "Title", "Singer" ,"DispNumber"};
		String[] songRow = new String[4];
		String country="Country="+Integer.toString(SunkokActivity.CurCountry)+" AND ";
		singDbCursor = db.query("TB_Song", columns,country+"SingerID like" + " '"+ SongIndex+ "'", null,null, null, "Title");
		int columnId = singDbCursor.getColumnIndex("Number");
		int columnId2 = singDbCursor.getColumnIndex("Title");
		int columnId3 = singDbCursor.getColumnIndex("Singer");
		int columnId4 = singDbCursor.getColumnIndex("DispNumber");
		while(singDbCursor.moveToNext())
		{
			songRow[0] = Integer.toString(singDbCursor.getInt(columnId));
			songRow[1] = singDbCursor.getString(columnId2);
			songRow[2] = singDbCursor.getString(columnId3);
			songRow[3] = singDbCursor.getString(columnId4);
			contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
		}
		// Matches a SingerID list that begins with this singer. For example, "12,34" is found for
		// singer 12 here.
		singDbCursor = db.query("TB_Song", columns,country+"SingerID like" + " '"+ SongIndex+",%'", null,null, null, "Title");
		columnId = singDbCursor.getColumnIndex("Number");
		columnId2 = singDbCursor.getColumnIndex("Title");
		columnId3 = singDbCursor.getColumnIndex("Singer");
		columnId4 = singDbCursor.getColumnIndex("DispNumber");
		while(singDbCursor.moveToNext())
		{
			songRow[0] = Integer.toString(singDbCursor.getInt(columnId));
			songRow[1] = singDbCursor.getString(columnId2);
			songRow[2] = singDbCursor.getString(columnId3);
			songRow[3] = singDbCursor.getString(columnId4);
			contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
		}
		// Matches a SingerID list that ends with this singer. For example, "12,34" is found for
		// singer 34 here.
		singDbCursor = db.query("TB_Song", columns,country+"SingerID like" + " '%,"+ SongIndex+"'", null,null, null, "Title");
		columnId = singDbCursor.getColumnIndex("Number");
		columnId2 = singDbCursor.getColumnIndex("Title");
		columnId3 = singDbCursor.getColumnIndex("Singer");
		columnId4 = singDbCursor.getColumnIndex("DispNumber");
		while(singDbCursor.moveToNext())
		{
			songRow[0] = Integer.toString(singDbCursor.getInt(columnId));
			songRow[1] = singDbCursor.getString(columnId2);
			songRow[2] = singDbCursor.getString(columnId3);
			songRow[3] = singDbCursor.getString(columnId4);
			contacts.add(new ListViewContactsBook(songRow[0],songRow[1],songRow[2],songRow[3]));
		}
		// A new adapter is set here because singer mode returns from useSimpleQuery before that
		// method sets one, and this method also runs later from the choice dialog.
		adapter = new ContactsAdapter(this, R.layout.listview_listrow, contacts);
		lSongList.setAdapter(adapter);
	}

	/** 곡번호 검색 */
	void SongNumberSearchMode(String songNoSet){
		// The input is parsed as an integer to build the upper bound, so text that is not a number
		// throws, and useSimpleQuery catches it. For example, "1000" selects DispNumber from
		// '1000' up to but not including '1155'. The GROUP BY is appended to the selection text,
		// so rows sharing both DispNumber and Number come back once.
		String numberSelection="DispNumber>='"+songNoSet+"' AND DispNumber<'"+Integer.toString(Integer.parseInt(songNoSet)+155)+"'GROUP BY DispNumber,Number";
		String[] columns = { "Number", "Title", "Singer","DispNumber" };
		int k=0;
		DbCursor=db.query("TB_Song",columns, numberSelection,null, null, null,null);
		int total1=DbCursor.getCount();
		if(total1==0)	{
			isMax = true;
			return;
		}
		int id = DbCursor.getColumnIndex("Number");
		int id2 = DbCursor.getColumnIndex("Title");
		int id3 = DbCursor.getColumnIndex("Singer");
		int id4 = DbCursor.getColumnIndex("DispNumber");
		while(DbCursor.moveToNext())
		{
			// The columns array has already been used to build the query, so it is reused here to
			// hold the current row; after the loop it holds the last row read.
			columns[0] = Integer.toString(DbCursor.getInt(id));
			columns[1] = DbCursor.getString(id2);
			columns[2] = DbCursor.getString(id3);
			columns[3] = DbCursor.getString(id4);
			contacts.add(new ListViewContactsBook(columns[0],columns[1],columns[2],columns[3]));
			++k;
			// A page holds at most 150 rows.
			if(k>149) break;
			}
			// A full page of 150 rows leaves isMax false, so onScroll will load the next page;
			// fewer rows mean the range is used up.
			if(k==150) isMax=false;
			else isMax = true;
			Log.v("NUMBER=", "songno="+columns[0]);
			// This holds the DispNumber of the last row read, and the next page starts strictly
			// above it. When no row was found this line is not reached, so nextSongNo keeps its
			// old value.
			nextSongNo=columns[3];
		}

	void SongNumberSearchNext(){
		// The lock is set before the load is posted, so scroll events during the 100 ms delay do
		// not post a second load.
		mLockListView=true;
		Runnable loadNextPage = new Runnable()
		{
			public void run()
			{
				int j=0;
				// The next window has the same width of 155 and starts just above the last row
				// shown. For example, a nextSongNo of "1149" gives the range above '1149' and
				// below '1304'.
				String nextNo=Integer.toString(Integer.parseInt(nextSongNo)+155);
				String numberSelection="DispNumber>'"+nextSongNo+"' AND DispNumber<'"+nextNo+"'GROUP BY DispNumber,Number";
				String[] columns = { "Number", "Title", "Singer","DispNumber" };
				DbCursor=db.query("TB_Song",columns, numberSelection,null, null, null,null);
				int total1=DbCursor.getCount();
				// isMax=true keeps onScroll from asking again. The lock is released so that a later
				// search can page.
				if(total1==0)	{
					isMax = true;
					mLockListView=false;
					return;
				}
				int id = DbCursor.getColumnIndex("Number");
				int id2 = DbCursor.getColumnIndex("Title");
				int id3 = DbCursor.getColumnIndex("Singer");
				int id4 = DbCursor.getColumnIndex("DispNumber");
				while(DbCursor.moveToNext())
				{
					columns[0] = Integer.toString(DbCursor.getInt(id));
					columns[1] = DbCursor.getString(id2);
					columns[2] = DbCursor.getString(id3);
					columns[3] = DbCursor.getString(id4);
					contacts.add(new ListViewContactsBook(columns[0],columns[1],columns[2],columns[3]));
       				++j;
					if(j>149) break;
				}
				// nextSongNo moves up to the last row read on this page, ready for the following
				// request.
				nextSongNo=columns[3];
				// This only ever sets isMax; a full page leaves it false so that paging goes on.
				if(j!=150) 	isMax=true;
                // The adapter wraps the same contacts list, so telling it of the change is enough
                // to show the appended rows.
                adapter.notifyDataSetChanged() ;
				mLockListView=false;
			}
		};
		// A Handler created with no arguments posts to the calling thread's looper. onScroll runs
		// on the UI thread, so the query and the adapter update run there too.
		Handler handler = new Handler();
		handler.postDelayed(loadNextPage, 100);
	}

	private int useSimpleQuery(String searchtext)
	{
		// Every search starts from an empty list. Any exception in a mode, such as a non-numeric
		// number or a missing table, ends in the "찾는곡없음" toast and a return of 0. The list
		// view is told of the clear at once, because those paths and the singer search set no
		// new adapter here.
		contacts.clear();
		if(adapter!=null) adapter.notifyDataSetChanged();
		try
		{
			if(searchType==0){
				SongTitleSearchMode(searchtext);
			}
			else if(searchType==1){
				SongSingerSearchMode(searchtext);
				return 1;
			}
			else if(searchType==2){
				SongNumberSearchMode(searchtext);
			}
			// Title and number modes end here with a new adapter over the refilled list.
			adapter = new ContactsAdapter(this, R.layout.listview_listrow, contacts);
			lSongList.setAdapter(adapter);
		}
		catch(Exception e)
		{
			Toast.makeText(this, "찾는곡없음", Toast.LENGTH_LONG).show();
			return 0;
		}

		return 1;
	}

	/* Custom adapter for displaying an array of Content objects. */    //리스트뷰를 구성하는 Adapter
	public class ContactsAdapter extends ArrayAdapter<ListViewContactsBook> implements OnClickListener {
	     private Context mContext;
	     private int mLayoutResource;
	     /**
	      * The same list object the activity passes in, which is contacts in every use here, so
	      * the overrides below read the activity's live rows.
	      */
	     private ArrayList<ListViewContactsBook> object;
	     private LayoutInflater mInflater;
	    
	     public ContactsAdapter(Context context, int layoutResource,ArrayList<ListViewContactsBook> object) {
	     super(context, layoutResource, object);
	     this.mContext = context;
	     this.mLayoutResource = layoutResource;
	     this.object = object;
	     mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	     /**
	      * getCount, getItem and getPosition read the wrapped list directly, so the rows the
	      * adapter reports match contacts at all times.
	      */
	     @Override
	     public int getCount() { return this.object.size(); }
	     @Override
	     public ListViewContactsBook getItem(int position) { return this.object.get(position); }
	     @Override
	     public int getPosition(ListViewContactsBook item) { return this.object.indexOf(item); }
	     
	     @Override
	     public View getView(final int position, View convertView, ViewGroup parent)
	     {
	             View view = convertView;
	            
	             // A recycled row view is reused when one is given; otherwise the row layout is
	             // inflated.
	             if (view == null) { view = mInflater.inflate(mLayoutResource, null); }
	             ListViewContactsBook item = this.getItem(position);
	             if (item != null)
	             {
	                     // The holder is not kept as the view's tag, so the child views are looked
	                     // up again on every call.
	                     final ViewHolder holder = new ViewHolder();
	                     holder.txtSongnumber = (TextView) view.findViewById(R.id.txt_number);
	                     holder.txtSongTitle = (TextView) view.findViewById(R.id.txt_title);
	                     holder.txtSingerName = (TextView) view.findViewById(R.id.txt_singer);
	                     String SongTitle = this.object.get(position).getSongTitle();
	                     String SingerName = this.object.get(position).getSingerName();
	                     String	DispSongNumber=this.object.get(position).getDispSongNo();
	                     // The number column shows DispSongNo; the internal song number is only
	                     // copied out when the row is touched.
	                     holder.txtSongnumber.setText(DispSongNumber);
	                     holder.txtSongTitle.setText(SongTitle);
	                     holder.txtSingerName.setText(SingerName);
	             }
	             // The tag holds the row position, so the touch listener can find this row's item
	             // when the view is later touched.
	             view.setTag(Integer.valueOf(position));
	             view.setOnClickListener(this);
	             // A new touch listener is set on every getView call, replacing the one left on a
	             // recycled view.
	             view.setOnTouchListener(new OnTouchListener()
	    	     {
					public boolean onTouch(View view, MotionEvent event) {
						if(event.getAction( )==MotionEvent.ACTION_DOWN){
							view.setBackgroundColor(Color.rgb(245, 255, 200));
						}
						else if(event.getAction( )==MotionEvent.ACTION_UP){
							// The song is copied into SunkokActivity's static fields before the
							// dialog opens, because OneSongViewAlertDialog and the list dialogs
							// read it from there.
							SunkokActivity.SongNumber = object.get((Integer) view.getTag()).getSongNumber();
							SunkokActivity.SongTitle = object.get((Integer) view.getTag()).getSongTitle();
							SunkokActivity.SingerName = object.get((Integer) view.getTag()).getSingerName();
							SunkokActivity.DispSngNumber=object.get((Integer) view.getTag()).getDispSongNo();
							OneSongViewAlertDialog();
							view.setBackgroundColor(Color.rgb(221, 238, 255));
						}
						else
							view.setBackgroundColor(Color.rgb(221, 238, 255));
						// Returning false lets the event continue on to normal click handling,
						// whose onClick here does nothing.
						return false;
					}
	    	     });
	             return view;
			}

			@Override
			public void onClick(View view) {
		     }
	}

	public class CountryOnItemSelectedListener implements OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			// CountryOff maps the spinner position to the country code that every query uses in
			// its Country= clause.
			SunkokActivity.CurCountry=SunkokActivity.CountryOff[pos];
			SunkokActivity.CurCountryPos=pos;
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
	
	public class KindOnItemSelectedListener implements OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			// The positions in the kind spinner array must follow the order useSimpleQuery
			// expects: 0 for title, 1 for singer, 2 for number.
			searchType=pos;
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	/**
	 * songchk 1 adds the given song, 0 removes the entry picked last time (CancelSel), and any
	 * other value only shows the list. Each path ends by building a new dialog from the current
	 * array.
	 */
	public void LoveSongListAlertDialog(int songchk,String songno,String songtitle,String singername){
		// CancelTouch is reset, so the negative button removes a song only if a row was picked in
		// this dialog.
		SunkokActivity.CancelTouch=0;
		int tempselect=0;
		if(songchk==1){
			// Builds a label such as "[ 1234 ]  Hello <Singer>". A number-and-title part longer
			// than 28 characters is cut to 28 with "~" added, and the whole label is cut to 36
			// characters followed by "~>".
			String Songname=("[ "+songno+" ]  "+songtitle);
			if(Songname.length()>28){
				Songname=Songname.substring(0,28)+"~"+" <"+singername;
				if(Songname.length()>36)
					Songname=Songname.substring(0,36)+"~"+">";
				else Songname=Songname+">";
			}
			else {
				Songname=Songname+" <"+singername;
				if(Songname.length()>36)
					Songname=Songname.substring(0,36)+"~"+">";
				else Songname=Songname+">";
			}
			int duplecount=0;
			while(duplecount<SunkokActivity.LoveSongCount){
				int b1=SunkokActivity.LoveSongItems[duplecount].indexOf("[");
				int b2=SunkokActivity.LoveSongItems[duplecount].indexOf("]");
				// The song number is taken back out of each stored label, without the spaces
				// inside the brackets. For example, "[ 1234 ]..." has [ at 0 and ] at 7, so
				// substring(2,6) gives "1234".
				String tempSongno=SunkokActivity.LoveSongItems[duplecount].substring(b1+2,b2-1);
				if(songno.equals(tempSongno)) break;
				duplecount+=1;
			 }
			if(duplecount==SunkokActivity.LoveSongCount){
				// A new song is appended only when it is not already listed and fewer than 300 are
				// stored; otherwise nothing changes.
				if(SunkokActivity.LoveSongCount<300){
					SunkokActivity.LoveSongItems[SunkokActivity.LoveSongCount]=Songname;
					SunkokActivity.LoveSongCount+=1;
				}
			}
		}
		else if(songchk==0){
			// Removal shifts the later entries down by one and clears the freed slot. For example,
			// with 3 items and CancelSel 1, the count becomes 2, item 2 moves to slot 1, and slot
			// 2 is set to null.
			if(SunkokActivity.LoveSongCount>0) SunkokActivity.LoveSongCount-=1;
			int i;
			for(i=0;i<SunkokActivity.LoveSongCount-SunkokActivity.CancelSel;i++) SunkokActivity.LoveSongItems[i+SunkokActivity.CancelSel]=SunkokActivity.LoveSongItems[i+SunkokActivity.CancelSel+1];
      		SunkokActivity.LoveSongItems[SunkokActivity.LoveSongCount] = null;
      	}
		// Only the first LoveSongCount entries are shown, so slots past the count are left out.
		String[] DispList = new String[SunkokActivity.LoveSongCount];
		for(tempselect=0;tempselect<SunkokActivity.LoveSongCount;tempselect++) DispList[tempselect] = SunkokActivity.LoveSongItems[tempselect];
		AlertDialog.Builder abDialog = new AlertDialog.Builder(this);
		abDialog.setTitle("     나의 애창곡").setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// The list is saved only from this button, so additions, removals and clearing
					// that are not followed by it are not saved.
					SunkokActivity.SaveLoveSongItems();
					dialog.dismiss();
				}
		}).setNeutralButton("전체취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				// Clearing sets the count to zero and reopens the now empty list.
				SunkokActivity.LoveSongCount=0;
				LoveSongListAlertDialog(-1,null,null,null);
			}
		}).setNegativeButton("선택곡취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which){ 
					// If a row was picked, it is removed and the dialog reopens; if not, the same
					// list reopens unchanged.
					if(SunkokActivity.CancelTouch==1) LoveSongListAlertDialog(0,null,null,null);
					else LoveSongListAlertDialog(-1,null,null,null);
			}
		}).setSingleChoiceItems(DispList,-1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){ 
					// Records the picked index for the next removal and marks that a pick was
					// made.
					SunkokActivity.CancelSel=which;
					SunkokActivity.CancelTouch=1;
		}
		}).setIcon(R.drawable.lovelist).show();
	}

	/**
	 * Works the same way as LoveSongListAlertDialog, but on the reserve arrays and their own save
	 * method.
	 */
	public void ReserveListAlertDialog(int songchk,String songno,String songtitle,String singername){
		  SunkokActivity.CancelTouch=0;
		  int tempselect=0;
		  if(songchk==1){
			  String Songname=("[ "+songno+" ]  "+songtitle);
			  if(Songname.length()>28){
				  Songname=Songname.substring(0,28)+"~"+" <"+singername;
				  if(Songname.length()>36)
					  Songname=Songname.substring(0,36)+"~"+">";
				  else Songname=Songname+">";
			  }
			  else {
				  Songname=Songname+" <"+singername;
				  if(Songname.length()>36)
					  Songname=Songname.substring(0,36)+"~"+">";
				  else Songname=Songname+">";
			  }
			  int duplecount=0;
			  while(duplecount<SunkokActivity.ReserveCount){
				  int b1=SunkokActivity.ReserverItems[duplecount].indexOf("[");
				  int b2=SunkokActivity.ReserverItems[duplecount].indexOf("]");
				  String tempSongno=SunkokActivity.ReserverItems[duplecount].substring(b1+2,b2-1);
				  if(songno.equals(tempSongno)) break;
				  duplecount+=1;
			  }
			  if(duplecount==SunkokActivity.ReserveCount){
				  // The reserve list takes a new song only while fewer than 29 are stored.
				  if(SunkokActivity.ReserveCount<29){
						SunkokActivity.ReserverItems[SunkokActivity.ReserveCount]=Songname;
						SunkokActivity.ReserveCount+=1;
					  }
			  }
		  }
		else if(songchk==0){
			if(SunkokActivity.ReserveCount>0)
				SunkokActivity.ReserveCount-=1;
		int i;
		// Shifts the later reserve entries down over the one at CancelSel, in the same way as the
		// favourite list.
		for(i=0;i<SunkokActivity.ReserveCount-SunkokActivity.CancelSel;i++) SunkokActivity.ReserverItems[i+SunkokActivity.CancelSel]=SunkokActivity.ReserverItems[i+SunkokActivity.CancelSel+1];
		SunkokActivity.ReserverItems[SunkokActivity.ReserveCount] = null;
		}
		String[] DispList = new String[SunkokActivity.ReserveCount];
		for(tempselect=0;tempselect<SunkokActivity.ReserveCount;tempselect++) DispList[tempselect] = SunkokActivity.ReserverItems[tempselect];
		AlertDialog.Builder abDialog = new AlertDialog.Builder(this);
		abDialog.setTitle("     예약  목록").setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				SunkokActivity.SaveReaserveItems();
				dialog.dismiss();
			}
	}).setNeutralButton("전체취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					SunkokActivity.ReserveCount=0;
					ReserveListAlertDialog(-1,null,null,null);
				}
	}).setNegativeButton("선택곡취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){ 
					if(SunkokActivity.CancelTouch==1) ReserveListAlertDialog(0,null,null,null); 
					else ReserveListAlertDialog(-1,null,null,null);
	}
	}).setSingleChoiceItems(DispList,-1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){ 
			SunkokActivity.CancelSel=which; 
			SunkokActivity.CancelTouch=1;
	}
		}).setIcon(R.drawable.resvlist).show();
	}

	void PlayerOneSongInsert()
	{
		try {
	    	  // The player table lives in its own database file, which is opened and closed for
	    	  // each insert.
	    	  pdb=SQLiteDatabase.openDatabase("/data/data/com.torvovex/playerDB.db", null,SQLiteDatabase.CREATE_IF_NECESSARY); 
	      } catch (Exception e) {
	    	  Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	      }
	      pdb.beginTransaction();
	      try {
	    	  // Single quotes in the title are stored as backticks, and titles longer than 32
	    	  // characters are cut to 32 with "~" added.
	    	  String songtitle=SunkokActivity.SongTitle.replaceAll("'","`");
	    	  if(songtitle.length()>32)
	    		  songtitle=songtitle.substring(0,32)+"~";
	    	  // Only the number and title are bound from arguments; Skey, Stempo and Setc are
	    	  // inserted as empty strings.
	    	  String sql="insert into PlayerTable"+"(Snumber,"+"Stitle,"+"Skey,"+"Stempo,"+
	    		  "Setc)"+"values(?,?,'','','');";
	    	  pdb.execSQL(sql, new Object[]{ SunkokActivity.DispSngNumber, songtitle });
	    	  // The transaction is marked successful only when execSQL returns normally.
	    	  // endTransaction in the finally block then commits it, or rolls it back if an
	    	  // exception was shown instead.
	    	  pdb.setTransactionSuccessful();
	      } catch (Exception e) {
	    	  Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	      }
	      finally {
	         	pdb.endTransaction();
	      }
	      pdb.close();
	}

	public void OneSongViewAlertDialog(){
		// Shows the song that the last row touch stored in SunkokActivity, with buttons that send
		// it to the player, reserve or favourite lists.
		AlertDialog.Builder dialog = new AlertDialog.Builder(SongSearchActivity.this);
		LayoutInflater inflater =getLayoutInflater();
		View dialogLayout=inflater.inflate(R.layout.alert_songctrl_view,null);
		TextView txtnumber=(TextView)dialogLayout.findViewById(R.id.OutNumber);
		txtnumber.setText(SunkokActivity.DispSngNumber);
		TextView txttitle=(TextView)dialogLayout.findViewById(R.id.OutTitle);
		txttitle.setText(SunkokActivity.SongTitle);
		TextView txtsinger=(TextView)dialogLayout.findViewById(R.id.OutSinger);
		txtsinger.setText(SunkokActivity.SingerName);
		Button btnaddlayerlist=(Button)dialogLayout.findViewById(R.id.btnplayerlst);
		Button btnaddreslist=(Button)dialogLayout.findViewById(R.id.btnresvlist);
		Button btnaddmylovesong=(Button)dialogLayout.findViewById(R.id.btnmylovesng);
		Button btncancel=(Button)dialogLayout.findViewById(R.id.btncancel);
		dialog.setView(dialogLayout);
		final AlertDialog alertDialog=dialog.create();
		// Outside touches do not close the dialog, but the key listener below still lets the back
		// key dismiss it.
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 
		      @Override 
		      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		       if(keyCode == KeyEvent.KEYCODE_BACK){
		      dialog.dismiss(); 
		      return true;
		       } else{
		      return false;
		      } 
		     } 
		});
		btnaddlayerlist.setOnClickListener (new OnClickListener (){
			public void onClick(View v) {
				// The song is inserted first; then the player screen opens with its DispSngNumber
				// passed under "key".
				PlayerOneSongInsert();
				alertDialog.dismiss();
				Intent playeractivity = new Intent();
				playeractivity.setClass(SongSearchActivity.this, PlaySngSearchActivity.class);
				Bundle extras = new Bundle();
				extras.putString("key", SunkokActivity.DispSngNumber);
				playeractivity.putExtras(extras);
				startActivity(playeractivity);
			}
		});
		
		btnaddreslist.setOnClickListener (new OnClickListener (){
			public void onClick(View v) {
				// Adding to the reserve list also opens the reserve dialog, so the user sees the
				// updated list.
				ReserveListAlertDialog(1,SunkokActivity.DispSngNumber,SunkokActivity.SongTitle,SunkokActivity.SingerName);
				alertDialog.dismiss();
			}
		});
		
		btnaddmylovesong.setOnClickListener (new OnClickListener (){
			public void onClick(View v) {
				LoveSongListAlertDialog(1,SunkokActivity.DispSngNumber,SunkokActivity.SongTitle,SunkokActivity.SingerName);
				alertDialog.dismiss();
			}
		});
		
		btncancel.setOnClickListener (new OnClickListener (){
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	
			alertDialog.show();
			WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
	        float dip = 300f;
	        Resources r = getResources();
	        // The width is 300 dp converted to pixels and then scaled by 1.106. For example, at a
	        // density of 2.0 that is 600 px × 1.106 = 663.6, which truncates to 663 px.
	        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dip,r.getDisplayMetrics());
	        params.width = (int) (px*1.106f);
	        alertDialog.getWindow().setAttributes(params);
	}
	
}
