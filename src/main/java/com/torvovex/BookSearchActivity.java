/*
 * Lets the user browse a song book by pressing an initial-consonant key, or a letter-pair key in
 * English mode, and lists the matching TB_Song rows for the current country. onClick turns each
 * key press into a search string and passes it to useSimpleQuery. That method fills the contacts
 * list from the open database and binds a new ContactsAdapter to the list view. Touching a row
 * copies that song's fields into static fields of SunkokActivity and opens a detail dialog. From
 * there the song can go into the player table, the reservation list or the favourites list. Both
 * list dialogs edit arrays and counts held statically in SunkokActivity and rebuild themselves
 * after each change, so other screens reading those statics see the same lists.
 */
package com.torvovex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Acts as the click listener for all fourteen consonant buttons; the song database handle opened
 * in onCreate stays open until onDestroy.
 */
public class BookSearchActivity extends Activity implements View.OnClickListener
{
	int searchType=0;
	/**
	 * Song numbers from the last indexed (Idx) search, sized to that search's row count; the
	 * whole-country branch of useSimpleQuery does not fill it.
	 */
	String songNumber[];
	SQLiteDatabase db;
	/**
	 * Replaced by every query and closed inside useSimpleQuery once its rows have been copied into
	 * contacts.
	 */
	Cursor DbCursor;
	/**
	 * A new adapter is built on every search, always wrapping the same contacts list.
	 */
	ContactsAdapter adapter;
	
	/**
	 * Entry i belongs to button i in the order ㄱ, ㄴ, ㄷ … ㅍ; 0 means the next press searches the
	 * pair's second letter, 1 means the first. It is only read once the matching EngToggFlag entry
	 * is set.
	 */
	int[] EngToggle = new int[14];   // 영문 탭키 사용시, 버튼별 두 글자 사이의 토글 상태
	/**
	 * Entry i becomes 1 on the first English-mode press of button i and is never cleared in this
	 * class, so only that very first press bypasses EngToggle.
	 */
	int[] EngToggFlag = new int[14]; // 처리과정중에 조건에 따라 플래그 변수임

	ListView lSongList;
	/**
	 * Same list object that each ContactsAdapter holds, so clearing and refilling it here changes
	 * what the adapter reports.
	 */
	ArrayList<ListViewContactsBook> contacts;

	/**
	 * One button per initial consonant; a button's place in this list gives its index into
	 * EngToggle and EngToggFlag.
	 */
	Button btn_giuk;
	Button btn_niun;
	Button btn_dikut;
	Button btn_liul;
	Button btn_mium;
	Button btn_biub;
	Button btn_siot;
	Button btn_iung;
	Button btn_ziut;
	Button btn_chiut;
	Button btn_kiuk;
	Button btn_tiut;
	Button btn_piup;
	Button btn_hiut;

	Spinner countryspin;  // 검색국가 선택 spinner
	CheckBox checkEngUse; // 한국(망/초) <-->  알파뱃 전환 체크박스
	/**
	 * Built from the countryset array resource; a spinner position is mapped to a country code
	 * through SunkokActivity.CountryOff.
	 */
	ArrayAdapter countryadapter;

	/**
	 * Replaced by a fresh builder each time one of the list dialogs is shown.
	 */
	AlertDialog.Builder listAlert; // 알림창 내용 변수

    /**
     * Wires the consonant buttons, opens the song database and shows the ㄱ results before the
     * spinner is set up, so the first list uses SunkokActivity.CurCountry exactly as it was on
     * entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booksearch_list);
        
        btn_giuk = (Button)findViewById(R.id.hangiuk);
        btn_niun = (Button)findViewById(R.id.hanniun);
        btn_dikut = (Button)findViewById(R.id.handikut);
        btn_liul = (Button)findViewById(R.id.hanliul);
        btn_mium = (Button)findViewById(R.id.hanmium);
        btn_biub = (Button)findViewById(R.id.hanbiub);
        btn_siot = (Button)findViewById(R.id.hansiot);
        btn_iung = (Button)findViewById(R.id.haniung);
        btn_ziut = (Button)findViewById(R.id.hanziut);
        btn_chiut = (Button)findViewById(R.id.hanchiut);
        btn_kiuk = (Button)findViewById(R.id.hankiuk);
        btn_tiut = (Button)findViewById(R.id.hantiut);
        btn_piup = (Button)findViewById(R.id.hanpiup); 
        btn_hiut = (Button)findViewById(R.id.hanhiut);

        btn_giuk.setOnClickListener(this);
        btn_niun.setOnClickListener(this);
        btn_dikut.setOnClickListener(this);
        btn_liul.setOnClickListener(this);
        btn_mium.setOnClickListener(this);
        btn_biub.setOnClickListener(this);
        btn_siot.setOnClickListener(this);
        btn_iung.setOnClickListener(this);
        btn_ziut.setOnClickListener(this);
        btn_chiut.setOnClickListener(this);
        btn_kiuk.setOnClickListener(this);
        btn_tiut.setOnClickListener(this);
        btn_piup.setOnClickListener(this);
        btn_hiut.setOnClickListener(this);

        checkEngUse = (CheckBox)findViewById(R.id.englishChk);

        // 화면 자동 꺼짐 방지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    	// useSimpleQuery writes to contacts and lSongList, so both must be assigned before its
    	// first call below.
    	lSongList = (ListView)findViewById(R.id.list);
    	contacts = new ArrayList<ListViewContactsBook>();

		// The database must be open before the first query; if opening fails, db stays null and
		// the query reports 검색실패 through its catch.
		openDatabase();
		useSimpleQuery("ㄱ");
        
        countryspin = (Spinner)findViewById(R.id.bcountryspinner);
        countryadapter = ArrayAdapter.createFromResource( this,R.array.countryset, R.layout.country_spinner_item);
        countryadapter.setDropDownViewResource( R.layout.country_spinner_dropdown_item ); 
        countryspin.setAdapter(countryadapter);
        // Restores the position chosen earlier so the spinner shows the same country as
        // SunkokActivity.CurCountry.
        countryspin.setSelection( SunkokActivity.CurCountryPos );
        countryspin.setOnItemSelectedListener(new CountryOnItemSelectedListener());

		
		Button LoveListButton  = (Button)this.findViewById(R.id.LoveListButton2);
		LoveListButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// SelBox -1 shows the favourites list without adding or removing anything.
				LoveSongListAlertDialog(-1, null, null, null);
			}
		});
		

		Button RListButton  = (Button)this.findViewById(R.id.RListButton2);
		RListButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// SelBox -1 shows the reservation list without changing it.
				ReserveListAlertDialog(-1, null, null, null);
			}
		});

		Button PrevSchButton  = (Button)this.findViewById(R.id.prevSchButton);
		PrevSchButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent();
				i.setClass(BookSearchActivity.this,SongSearchActivity.class);
				startActivity(i);
				// Finishes this screen after starting SongSearchActivity, so back does not return
				// to this search.
				BookSearchActivity.this.finish();
			}
		});

    }



    /**
     * Maps each consonant button to a search string. With the English box unchecked it searches
     * that button's Korean consonant. When checked, button i cycles through a letter pair: ㄱ gives
     * a, then b, a, b on repeated presses, ㄴ gives c and d, and so on up to ㅍ with y and z.
     */
    @Override
    public void onClick(View v) 
    {
        switch(v.getId())
        {
            case R.id.hangiuk:  // 한글 라인자음(ㄱ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // First English-mode press of this button: set the flag and search the first
                    // letter. EngToggle[0] is still 0, so the second press searches b and the
                    // third goes back to a.
                    if( EngToggFlag[0] == 0 )
                    {
                        EngToggFlag[0] = 1;
                        useSimpleQuery("a");
                    }
                    else
                    {
                        // Later presses flip EngToggle[0] and search the letter it now selects.
                        if( EngToggle[0] == 0 )
                        {
                            EngToggle[0] = 1;
                            useSimpleQuery("b");
                        }
                        else
                        {
                            EngToggle[0] = 0;
                            useSimpleQuery("a");
                        }
                    }
                }
                else  useSimpleQuery("ㄱ");
                
                break;
            }
            case R.id.hanniun:  // 한글 초성 자음(ㄴ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Same three-state cycle as ㄱ, using index 1 and the pair c/d.
                    if( EngToggFlag[1] == 0 )
                    {
                        EngToggFlag[1] = 1;
                        useSimpleQuery("c");
                    }
                    else
                    {
                        if( EngToggle[1] == 0 )
                        {
                            EngToggle[1] = 1;
                            useSimpleQuery("d");
                        }
                        else
                        {
                            EngToggle[1] = 0;
                            useSimpleQuery("c");
                        }
                    }
                }
                else  useSimpleQuery("ㄴ");
                break;
            }
            case R.id.handikut:  // 한글 초성 자음(ㄷ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 2, pair e/f.
                    if( EngToggFlag[2] == 0 )
                    {
                        EngToggFlag[2] = 1;
                        useSimpleQuery("e");
                    }
                    else
                    {
                        if( EngToggle[2] == 0 )
                        {
                            EngToggle[2] = 1;
                            useSimpleQuery("f");
                        }
                        else
                        {
                            EngToggle[2] = 0;
                            useSimpleQuery("e");
                        }
                    }
                }
                else  useSimpleQuery("ㄷ");
                
                break;
            }
            case R.id.hanliul:  // 한글 초성 자음(ㄹ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 3, pair g/h.
                    if( EngToggFlag[3] == 0 )
                    {
                        EngToggFlag[3] = 1;
                        useSimpleQuery("g");
                    }
                    else
                    {
                        if( EngToggle[3] == 0 )
                        {
                            EngToggle[3] = 1;
                            useSimpleQuery("h");
                        }
                        else
                        {
                            EngToggle[3] = 0;
                            useSimpleQuery("g");
                        }
                    }
                }
                else  useSimpleQuery("ㄹ");
                break;
            }
            case R.id.hanmium:  // 한글 초성 자음(ㅁ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 4, pair i/j.
                    if( EngToggFlag[4] == 0 )
                    {
                        EngToggFlag[4] = 1;
                        useSimpleQuery("i");
                    }
                    else
                    {
                        if( EngToggle[4] == 0 )
                        {
                            EngToggle[4] = 1;
                            useSimpleQuery("j");
                        }
                        else
                        {
                            EngToggle[4] = 0;
                            useSimpleQuery("i");
                        }
                    }
                }
                else  useSimpleQuery("ㅁ");
                
                break;
            }
            case R.id.hanbiub:  // 한글 초성 자음(ㅂ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 5, pair k/l.
                    if( EngToggFlag[5] == 0 )
                    {
                    	EngToggFlag[5] = 1;
                        useSimpleQuery("k");
                    }
                    else
                    {
                        if( EngToggle[5] == 0 )
                        {
                        	EngToggle[5] = 1;
                            useSimpleQuery("l");
                        }
                        else
                        {
                        	EngToggle[5] = 0;
                            useSimpleQuery("k");
                        }
                    }
                }
                else  useSimpleQuery("ㅂ");
                
                break;
            }
            case R.id.hansiot:  // 한글 초성 자음(ㅅ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 6, pair m/n.
                    if( EngToggFlag[6] == 0 )
                    {
                        EngToggFlag[6] = 1;
                        useSimpleQuery("m");
                    }
                    else
                    {
                        if( EngToggle[6] == 0 )
                        {
                            EngToggle[6] = 1;
                            useSimpleQuery("n");
                        }
                        else
                        {
                            EngToggle[6] = 0;
                            useSimpleQuery("m");
                        }
                    }
                }
                else  useSimpleQuery("ㅅ");
                
                break;
            }
            case R.id.haniung:  // 한글 초성 자음(ㅇ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 7, pair o/p.
                    if( EngToggFlag[7] == 0 )
                    {
                        EngToggFlag[7] = 1;
                        useSimpleQuery("o");
                    }
                    else
                    {
                        if( EngToggle[7] == 0 )
                        {
                            EngToggle[7] = 1;
                            useSimpleQuery("p");
                        }
                        else
                        {
                            EngToggle[7] = 0;
                            useSimpleQuery("o");
                        }
                    }
                }
                else  useSimpleQuery("ㅇ");
                
                break;
            }
            case R.id.hanziut:  // 한글 초성 자음(ㅈ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 8, pair q/r.
                    if( EngToggFlag[8] == 0 )
                    {
                        EngToggFlag[8] = 1;
                        useSimpleQuery("q");
                    }
                    else
                    {
                        if( EngToggle[8] == 0 )
                        {
                            EngToggle[8] = 1;
                            useSimpleQuery("r");
                        }
                        else
                        {
                            EngToggle[8] = 0;
                            useSimpleQuery("q");
                        }
                    }
                }
                else  useSimpleQuery("ㅈ");
                
              break;
            }
            case R.id.hanchiut:  // 한글 초성 자음(ㅊ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 9, pair s/t.
                    if( EngToggFlag[9] == 0 )
                    {
                        EngToggFlag[9] = 1;
                        useSimpleQuery("s");
                    }
                    else
                    {
                        if( EngToggle[9] == 0 )
                        {
                            EngToggle[9] = 1;
                            useSimpleQuery("t");
                        }
                        else
                        {
                            EngToggle[9] = 0;
                            useSimpleQuery("s");
                        }
                    }
                }
                else  useSimpleQuery("ㅊ");

              break;
            }
            case R.id.hankiuk:  // 한글 초성 자음(ㅋ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 10, pair u/v.
                    if( EngToggFlag[10] == 0 )
                    {
                        EngToggFlag[10] = 1;
                        useSimpleQuery("u");
                    }
                    else
                    {
                        if( EngToggle[10] == 0 )
                        {
                            EngToggle[10] = 1;
                            useSimpleQuery("v");
                        }
                        else
                        {
                            EngToggle[10] = 0;
                            useSimpleQuery("u");
                        }
                    }
                }
                else  useSimpleQuery("ㅋ");
                
              break;
            }
            case R.id.hantiut:  // 한글 초성 자음(ㅌ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 11, pair w/x.
                    if( EngToggFlag[11] == 0 )
                    {
                        EngToggFlag[11] = 1;
                        useSimpleQuery("w");
                    }
                    else
                    {
                        if( EngToggle[11] == 0 )
                        {
                            EngToggle[11] = 1;
                            useSimpleQuery("x");
                        }
                        else
                        {
                            EngToggle[11] = 0;
                            useSimpleQuery("w");
                        }
                    }
                }
                else  useSimpleQuery("ㅌ");

              break;
            }
            case R.id.hanpiup:  // 한글 초성 자음(ㅍ)
            {
                if( checkEngUse.isChecked() )  // 영문탭키 사용시
                {
                    // Index 12, pair y/z, which finishes the alphabet over the thirteen buttons
                    // before ㅎ.
                    if( EngToggFlag[12] == 0 )
                    {
                        EngToggFlag[12] = 1;
                        useSimpleQuery("y");
                    }
                    else
                    {
                        if( EngToggle[12] == 0 )
                        {
                            EngToggle[12] = 1;
                            useSimpleQuery("z");
                        }
                        else
                        {
                            EngToggle[12] = 0;
                            useSimpleQuery("y");
                        }
                    }
                }
                else  useSimpleQuery("ㅍ");

             break;
            }
            case R.id.hanhiut:  // 한글 초성 자음(ㅎ)
            {
                // ㅎ has no English pair and searches its consonant whether or not the English box
                // is checked.
                useSimpleQuery("ㅎ");
                break;
            }
            default:
            {
                break;
            }
        }
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	
		// Closes the handle opened in onCreate, which each search reuses for the whole life of the
		// screen.
		if (db.isOpen())
			db.close();
    }

	/**
	 * Opens the song database file at its fixed app-data path, creating it if absent. On failure
	 * the exception message appears in a toast and db keeps its previous value.
	 */
	private void openDatabase()
	{
		try 
		{   // 데이트베이스를 사용하기 위해 DB 오픈
			db = SQLiteDatabase.openDatabase(
							"/data/data/com.torvovex/sqlitedb.db",null,
							SQLiteDatabase.CREATE_IF_NECESSARY);
		} 
		catch (Exception e) 
		{
			Toast.makeText(BookSearchActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
    
	// 자음검색쿼리 함수
	private void useSimpleQuery(String Callindex) 
	{
		// Column order here matches the getColumnIndex lookups below.
		String[] COLS = new String[] { "Number", "Title", "Singer", "DispNumber" };
		// Scratch holder reused for every row; only its String elements go to
		// ListViewContactsBook, so earlier entries are not affected when it is overwritten.
		String[] sdata = new String[4];
		int songscount;
		try 
		{
			// 클리어해주지 않으면 검색 처음인 상태에서도, 기존 값들이 뜨는 상태임
			contacts.clear(); 
			// 공백 제거
			Callindex=Callindex.replaceAll("\\p{Space}","");
			
			if ((SunkokActivity.CurCountry == 4) || (SunkokActivity.CurCountry == 5) || (SunkokActivity.CurCountry == 8)) 
			{
				// 국가 코드 4, 5, 8 은 초성 구분 없이 해당 국가의 전체 곡을 조회
				String selString = "Country=" + Integer.toString(SunkokActivity.CurCountry);
				// The last argument sorts the rows by Title, ascending.
				DbCursor = db.query("TB_Song", COLS, selString, null, null,null, "Title");  // 타이틀로 오름차순 자동정렬
				songscount = DbCursor.getCount();

				int colNo = DbCursor.getColumnIndex("Number");
				int colTi = DbCursor.getColumnIndex("Title");
				int colSi = DbCursor.getColumnIndex("Singer");
				int colDi = DbCursor.getColumnIndex("DispNumber");

				// moveToNext starts before the first row, so each row is visited once; an empty
				// result leaves contacts empty and the list shows nothing.
				for (int i = 0; DbCursor.moveToNext(); i++) 
				{
					sdata[0] = Integer.toString(DbCursor.getInt(colNo));
					sdata[1] = DbCursor.getString(colTi);
					sdata[2] = DbCursor.getString(colSi);
					sdata[3] = DbCursor.getString(colDi);
					contacts.add(new ListViewContactsBook(sdata[0],sdata[1],sdata[2], sdata[3]));
				}
			}
			else 
			{   // 그외 국가는 색인(Idx)의 첫 글자로 구분해서 처리함
				String selString = "Country=" + Integer.toString(SunkokActivity.CurCountry) + " AND ";
				// The whitespace-stripped argument becomes the LIKE prefix, so a one-character key
				// such as "a" matches every Idx beginning with a.
				selString = selString + "Idx like '" + Callindex + "%'";
				// No sort order is given, so rows appear in the order SQLite returns them.
				DbCursor = db.query("TB_Song", COLS, selString, null, null, null, null);

				songscount = DbCursor.getCount();

				int colNo = DbCursor.getColumnIndex("Number");
				int colTi = DbCursor.getColumnIndex("Title");
				int colSi = DbCursor.getColumnIndex("Singer");
				int colDi = DbCursor.getColumnIndex("DispNumber");

				// songNumber is only replaced when rows are found; on an empty result it keeps the
				// previous search's numbers.
				if ( songscount > 0 ) 
				{
					songNumber = new String[songscount];
					for (int i = 0; DbCursor.moveToNext(); i++) 
					{
						sdata[0] = Integer.toString(DbCursor.getInt(colNo));
						songNumber[i] = sdata[0];

						sdata[1] = DbCursor.getString(colTi);
						sdata[2] = DbCursor.getString(colSi);
						sdata[3] = DbCursor.getString(colDi);

						contacts.add(new ListViewContactsBook(sdata[0],sdata[1],sdata[2], sdata[3]));
					}
				}
			}
			// All rows are already copied into contacts, so the cursor is not needed after this.
			DbCursor.close();

			adapter = new ContactsAdapter(this, R.layout.listview_listrow, contacts);

			// Setting a new adapter redraws the list from the refilled contacts.
			lSongList.setAdapter(adapter);
		} 
		catch (Exception e) 
		{
			Toast.makeText(BookSearchActivity.this, "검색실패", Toast.LENGTH_LONG).show();
		}
	}


	// 사용자 스팅 추가시 스팅 나의애창곡에 넣거나 빼는 함수
	public void LoveSongListAlertDialog(int SelBox, String SongNumber, String SongTitle, String SingerName)
	{
		// Cleared so that 선택곡취소 removes an entry only after one has been picked in the dialog
		// shown below.
		SunkokActivity.CancelTouch =0;
		
		if ( SelBox == 1 )
		{
			String CallLine = "["+" "+SongNumber+" "+"]"+"  "+SongTitle;
			if( CallLine.length() > 28 )
			{
				CallLine = CallLine.substring(0, 28) + "~";
				CallLine = CallLine +" "+ "<" +SingerName;
				
				if( CallLine.length() > 36 )
				{
					CallLine = CallLine.substring(0, 36) + "~" + ">";
				}
				else
				{
					CallLine = CallLine + ">";
				}
			}
			else
			{
				CallLine = CallLine +" "+ "<" +SingerName;

				if( CallLine.length() > 36 )
				{
					CallLine = CallLine.substring(0, 36) + "~" + ">";
				}
				else
				{
					CallLine = CallLine + ">";
				}
			}
			
			// Reads each stored number back from between "[ " and " ]". For "[ 123 ]…", opn is 0
			// and cls is 6, so substring(2,5) is "123". The loop ends early on a match.
			int dupchsk, opn, cls;
			for (dupchsk=0;dupchsk<SunkokActivity.LoveSongCount;dupchsk++)
			{
				opn = SunkokActivity.LoveSongItems[dupchsk].indexOf("[");
				cls = SunkokActivity.LoveSongItems[dupchsk].indexOf("]");  
                String CallNumber = SunkokActivity.LoveSongItems[dupchsk].substring(opn+2,cls-1);
                if (SongNumber.equals(CallNumber))
                    break;
			}
			// dupchsk reaches LoveSongCount only when no stored number matched, so a song already
			// in the list is not added twice.
			if (dupchsk == SunkokActivity.LoveSongCount)
			{
    			// The list stops at 300 entries; further adds are dropped without a message.
    			if (SunkokActivity.LoveSongCount < 300)
    			{
    				SunkokActivity.LoveSongItems[SunkokActivity.LoveSongCount] = CallLine;
    				SunkokActivity.LoveSongCount++;  // 노래 스팅 갯수 하나 증가
    			}
			}
		}		
		else if ( SelBox == 0 )
		{
			// Removes the picked entry by shifting later entries one place left. Example: with
			// count 3 and CancelSel 1, count becomes 2, items[1] takes items[2], and items[2] is
			// set to null.
			if ( SunkokActivity.LoveSongCount > 0 )
				SunkokActivity.LoveSongCount -= 1;		// 스팅 갯수 하나 감소   
			for (int wl=0;wl<SunkokActivity.LoveSongCount-SunkokActivity.CancelSel;wl++)
			{
				SunkokActivity.LoveSongItems[SunkokActivity.CancelSel+wl] = SunkokActivity.LoveSongItems[SunkokActivity.CancelSel+wl+1];
			}
			SunkokActivity.LoveSongItems[SunkokActivity.LoveSongCount] = null;
		}
		// Only the first LoveSongCount slots are shown, so entries beyond the count stay hidden
		// even if the array still holds them.
		String[] DispList = new String[SunkokActivity.LoveSongCount];
		for (int k=0;k<SunkokActivity.LoveSongCount;k++)
		{
			DispList[k] = SunkokActivity.LoveSongItems[k];
		}

		listAlert = new AlertDialog.Builder(this);
		listAlert  
			.setTitle("     나의 애창곡")
		    .setPositiveButton("확인", new DialogInterface.OnClickListener() 
		    {
			      public void onClick(DialogInterface dialog, int which) 
			      {
	    				// Only this button calls SaveLoveSongItems; the other buttons re-show the
	    				// dialog without calling it.
	    				SunkokActivity.SaveLoveSongItems();
						dialog.dismiss();
			      }
			})
			.setNeutralButton("전체취소",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
		    				// Setting the count to 0 is enough to empty the list, because display
		    				// and the duplicate check both read only up to the count.
		    				SunkokActivity.LoveSongCount=0;
		    				LoveSongListAlertDialog(-1,null,null,null);
				}
			})
			.setNegativeButton("선택곡취소",new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Without a picked entry, 선택곡취소 just shows the list again unchanged.
					if ( SunkokActivity.CancelTouch == 1 )
					{
						LoveSongListAlertDialog(0,null,null,null);
					}
					else
						LoveSongListAlertDialog(-1,null,null,null);
				}   
			})
		  .setSingleChoiceItems(DispList, -1, new DialogInterface.OnClickListener() 
		  {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// 취소할 곡 위치 기억
				SunkokActivity.CancelSel = which;
				// Marks that CancelSel now holds a real choice for the 선택곡취소 button.
				SunkokActivity.CancelTouch = 1;
			}
	      })
		  .setIcon(R.drawable.lovelist)
		  .show(); 

	}
	
	
	
	// 예약목록에 곡을 넣거나 빼고 목록창을 띄우는 함수
	public void ReserveListAlertDialog(int SelBox, String SongNumber, String SongTitle, String SingerName)
	{
		// Same add, remove and show steps as LoveSongListAlertDialog, applied to ReserverItems and
		// ReserveCount. This list is capped at 29 entries and is saved through SaveReaserveItems.
		SunkokActivity.CancelTouch =0;
		
		if ( SelBox == 1 )
		{
			String CallLine = "["+" "+SongNumber+" "+"]"+"  "+SongTitle;
			if( CallLine.length() > 28 )
			{
				CallLine = CallLine.substring(0, 28) + "~";
				CallLine = CallLine +" "+ "<" +SingerName;
				
				if( CallLine.length() > 36 )
				{
					CallLine = CallLine.substring(0, 36) + "~" + ">";
				}
				else
				{
					CallLine = CallLine + ">";
				}
			}
			else
			{
				CallLine = CallLine +" "+ "<" +SingerName;

				if( CallLine.length() > 36 )
				{
					CallLine = CallLine.substring(0, 36) + "~" + ">";
				}
				else
				{
					CallLine = CallLine + ">";
				}
			}
			
			
			int dupchsk, opn, cls;
			for (dupchsk=0;dupchsk<SunkokActivity.ReserveCount;dupchsk++)
			{
				opn = SunkokActivity.ReserverItems[dupchsk].indexOf("[");
				cls = SunkokActivity.ReserverItems[dupchsk].indexOf("]");  
                // Takes the number between "[ " and " ]" of each stored line, as in the favourites
                // check.
                String CallNumber = SunkokActivity.ReserverItems[dupchsk].substring(opn+2,cls-1);
                if (SongNumber.equals(CallNumber))
                	break;
            }
            if (dupchsk == SunkokActivity.ReserveCount)   // 일치하는 번호가 없을시에만 추가
            {
            	// The reservation list stops at 29 entries; further adds are dropped without a
            	// message.
            	if (SunkokActivity.ReserveCount< 29)
            	{
            		SunkokActivity.ReserverItems[SunkokActivity.ReserveCount] = CallLine;
            		SunkokActivity.ReserveCount+=1;  // 노래 스팅 갯수 하나 증가
            	}
            }

			
		}		
		else if ( SelBox == 0 )
		{
			// Shifts the entries after CancelSel one place left over the removed one, then nulls
			// the slot that was last.
			SunkokActivity.ReserveCount-=1;		// 스팅 갯수 하나 감소   
			for (int wl=0;wl<SunkokActivity.ReserveCount-SunkokActivity.CancelSel;wl++)
			{
				SunkokActivity.ReserverItems[SunkokActivity.CancelSel+wl]=SunkokActivity.ReserverItems[SunkokActivity.CancelSel+wl+1];
			}
			SunkokActivity.ReserverItems[SunkokActivity.ReserveCount] = null;
		}
		// Only the live prefix of ReserverItems is shown.
		String[] DispList = new String[SunkokActivity.ReserveCount];
		for (int k=0;k<SunkokActivity.ReserveCount;k++)
		{
			DispList[k] = SunkokActivity.ReserverItems[k];
		}

		listAlert = new AlertDialog.Builder(this);
		listAlert  
			.setTitle("     예약  목록")
		    .setPositiveButton("확인", new DialogInterface.OnClickListener() 
		    {
			      public void onClick(DialogInterface dialog, int which) 
			      {
	    				SunkokActivity.SaveReaserveItems();
						dialog.dismiss();
			      }
			})
			.setNeutralButton("전체취소",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
	    				// Resetting the count empties the list for display and for the duplicate
	    				// check.
	    				SunkokActivity.ReserveCount=0;
	    				ReserveListAlertDialog(-1,null,null,null);
				}
			})
			.setNegativeButton("선택곡취소",new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Removes only when an entry was picked since the dialog was last built;
					// otherwise the list is shown again unchanged.
					if ( SunkokActivity.CancelTouch == 1 )
					{
						ReserveListAlertDialog(0,null,null,null);
					}
					else
						ReserveListAlertDialog(-1,null,null,null);
				}   
			})
		  .setSingleChoiceItems(DispList, -1, new DialogInterface.OnClickListener() 
		  {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// 취소할 곡 위치 기억
				SunkokActivity.CancelSel = which;
				SunkokActivity.CancelTouch = 1;
			}
	      })
		  .setIcon(R.drawable.resvlist)
		  .show(); 
	}
	
	// 선택스팅 재생을 위한 DB 설정임 
	// playerDB.db 를 열어 재생목록에 선택곡을 추가
	private SQLiteDatabase pdb;
	/**
	 * Adds the song currently held in SunkokActivity.DispSngNumber and SongTitle to PlayerTable,
	 * with empty key, tempo and extra fields. The insert is committed only if
	 * setTransactionSuccessful is reached; endTransaction in the finally block rolls back
	 * otherwise.
	 */
	void PlayerOneSongInsert()
	{
		try 
		{
			pdb = SQLiteDatabase.openDatabase("/data/data/com.torvovex/playerDB.db", null, SQLiteDatabase.CREATE_IF_NECESSARY);
		} 
		catch (Exception ex) 
		{
			Toast.makeText(BookSearchActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		pdb.beginTransaction();
	    try 
	    {
	    	
	    	// Number and title go in as bound arguments, so their text is not parsed as SQL.
	    	pdb.execSQL("insert into PlayerTable(Snumber,Stitle,Skey,Stempo,Setc)"
	    					+ "values(?,?,'','','');",
	    					new Object[] { SunkokActivity.DispSngNumber, SunkokActivity.SongTitle });
	    	
            pdb.setTransactionSuccessful();
	    } 
	    catch (Exception ex) 
	    {
			Toast.makeText(BookSearchActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
	    } 
	    finally 
	    {
            pdb.endTransaction();
	    }

	    pdb.close();
	}
	
	// 메인 스팅리스트 상태창 클릭 정보 출력 및 관련 설정
	public void OneSongViewAlertDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.alert_songctrl_view, null);

	    TextView SdetNumber = (TextView)view.findViewById(R.id.OutNumber);
	    SdetNumber.setText(SunkokActivity.DispSngNumber);
	    TextView SdetTitle = (TextView)view.findViewById(R.id.OutTitle);
	    SdetTitle.setText(SunkokActivity.SongTitle);
	    TextView SdetSinger = (TextView)view.findViewById(R.id.OutSinger);
	    SdetSinger.setText(SunkokActivity.SingerName);
	    
	    Button Plist = (Button)view.findViewById(R.id.btnplayerlst);
	    Button RList = (Button)view.findViewById(R.id.btnresvlist);
	    Button MyList = (Button)view.findViewById(R.id.btnmylovesng);
	    Button KeyReturn = (Button)view.findViewById(R.id.btncancel);
	    
	    builder.setView(view);
	    final AlertDialog alrt = builder.create();
	    // setCancelable(false) turns off the default back-key and outside-touch dismissal; the key
	    // listener below brings back dismissal on the back key only.
	    alrt.setCancelable(false);
	    alrt.setOnKeyListener(new DialogInterface.OnKeyListener() 
	    {
    		@Override
    		public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
    		{
            		if (keyCode == KeyEvent.KEYCODE_BACK) 
            		{
            			dialog.dismiss();
            			return true; // returning false will let the system handle back key as usual
            		}
    				return false;
    		}
    	});

	    Plist.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{
					// The insert runs before PlaySngSearchActivity starts, so the new row is
					// already in PlayerTable when that screen opens.
					PlayerOneSongInsert();  // DB 인서트부분은 함수로서 별도로 처리해서 호출만 사용하도록 한다								
					alrt.dismiss();

					Intent i = new Intent();
					i.setClass(BookSearchActivity.this,PlaySngSearchActivity.class);
					Bundle bundle = new Bundle();
					// The display number is passed under the extra name "key".
					bundle.putString("key",SunkokActivity.DispSngNumber);
					i.putExtras(bundle);
					startActivity(i);
			}
	    });

	    RList.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{
					// Adds the song to the reservation list and shows that list, then closes this
					// detail dialog.
					ReserveListAlertDialog(1,SunkokActivity.DispSngNumber,SunkokActivity.SongTitle,SunkokActivity.SingerName);
					alrt.dismiss();
			}
	    });

	    MyList.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{
					// Adds the song to the favourites list and shows it, then closes this detail
					// dialog.
					LoveSongListAlertDialog(1,SunkokActivity.DispSngNumber,SunkokActivity.SongTitle,SunkokActivity.SingerName);
					alrt.dismiss();
			}
	    });
	    
	    KeyReturn.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(View v) 
			{
				alrt.dismiss();
			}
	    });
		// make dialog'size on screen  

	    alrt.show();
	    // The width is set after show(), once the dialog window exists. It is 300dp times 1.106,
	    // about 332dp; at density 1.5 that is 450 × 1.106 = 497.7, stored as 497 px.
	    WindowManager.LayoutParams params = alrt.getWindow().getAttributes();
		float dpwidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300,getResources().getDisplayMetrics());
	    params.width = (int) (dpwidth * 1.106F);
	    alrt.getWindow().setAttributes(params);
	    
	}

	
   /**
    * Stores the country code that CountryOff gives for the chosen position, and the position
    * itself, in SunkokActivity. Only countries 4, 5 and 8 list again at once. For other countries
    * the old list stays until a consonant key is pressed.
    */
   public class CountryOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
   {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
		{
		    SunkokActivity.CurCountry = SunkokActivity.CountryOff[pos];
		    SunkokActivity.CurCountryPos = pos;
		    
		    // 국가 코드 4, 5, 8 은 초성 구분 없이 전체 목록을 다시 조회
			if ( (SunkokActivity.CurCountry == 4) || (SunkokActivity.CurCountry == 5) || (SunkokActivity.CurCountry == 8) )
			{
			   // For these countries useSimpleQuery ignores its argument and lists every song, so
			   // "ㄱ" has no effect here.
			   useSimpleQuery("ㄱ");
			}
		}
	
		public void onNothingSelected(AdapterView<?> parent) 
		{
		}
   }
	
	/**
	 * Groups a row's three text views. getView builds a new one on each call and does not store it
	 * on the row.
	 */
	static class ViewHolder {  // 리스트 항목의 TextView 모음
		TextView txtSongnumber;
		TextView txtSongTitle;
		TextView txtSingerName;
		
	}

	/**
	 * Wraps the activity's contacts list directly, so counts and items always reflect the list as
	 * useSimpleQuery last filled it.
	 */
	public class ContactsAdapter extends ArrayAdapter<ListViewContactsBook> implements View.OnClickListener
	{
		private LayoutInflater mInflater;
		private Context mContext;
		private int mLayoutResource;
		private ArrayList<ListViewContactsBook> object;

		
		public ContactsAdapter(Context c, int rsc, ArrayList<ListViewContactsBook> data) {
			super(c, rsc, data);

			this.mContext = c;
			this.mLayoutResource = rsc;
			this.object = data;

			mInflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return object.size();
		}

		public ListViewContactsBook getItem(int pos) {
			return object.get(pos);
		}

		public int getPosition(ListViewContactsBook data) {
			return object.indexOf(data);
		}

		/**
		 * Inflates a row only when no recycled view is given. It fills the three text views from
		 * the item at pos, then tags the view with pos so the touch listener can find the song
		 * this row now shows.
		 */
		@Override
		public View getView(int pos, View converView, ViewGroup parent) {

			if (converView == null) {
				converView = mInflater.inflate(mLayoutResource, null);
			}

			ListViewContactsBook data = getItem(pos);
			ViewHolder holder;
			
			String SongTitle="",SingerName="",DispSongNumber="";
			if (data != null) {
				holder = new ViewHolder();

				holder.txtSongnumber = (TextView) converView.findViewById(R.id.txt_number);
                holder.txtSongTitle = (TextView) converView.findViewById(R.id.txt_title);
                holder.txtSingerName = (TextView) converView.findViewById(R.id.txt_singer);
				
                SongTitle = object.get(pos).getSongTitle();
                SingerName = object.get(pos).getSingerName();
                DispSongNumber = object.get(pos).getDispSongNo();

                holder.txtSongnumber.setText(DispSongNumber);
                holder.txtSongTitle.setText(SongTitle);
                holder.txtSingerName.setText(SingerName);
			}
			// The tag is set again on every bind, so a recycled view points at its current row and
			// not the one it showed before.
			converView.setTag(Integer.valueOf(pos));
			converView.setOnClickListener(this);

			// Highlights the row on touch down and restores the normal color on any other action.
			// On touch up it copies the row's song into SunkokActivity and opens the detail
			// dialog. It returns false, so the event still reaches the row's other handlers.
			converView.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						v.setBackgroundColor(Color.rgb(245, 255, 200));
					} 
					else if(event.getAction() == MotionEvent.ACTION_UP) 
					{
						// The song is looked up through the tagged position, not through pos,
						// because the listener runs later and the view may have been rebound
						// since.
						SunkokActivity.SongNumber = object.get((Integer)v.getTag()).getSongNumber();
						SunkokActivity.SongTitle = object.get((Integer)v.getTag()).getSongTitle();
						SunkokActivity.SingerName = object.get((Integer)v.getTag()).getSingerName();
						SunkokActivity.DispSngNumber = object.get((Integer)v.getTag()).getDispSongNo();
						
						OneSongViewAlertDialog();
						
						v.setBackgroundColor(Color.rgb(221, 238, 255));
					} 
					else 
					{
						v.setBackgroundColor(Color.rgb(221, 238, 255));
					}
					return false;
				}
			});
			return converView;
		}

		@Override
		public void onClick(View v) {
		}

	} // contactadapter
	
}
