/*
 * Hosts the app's main screen: four buttons open other screens or a store page, and the back key
 * asks before closing. At startup it copies the bundled song database from assets into the app's
 * data folder when the bundled version record is newer. It then loads the saved reserve and
 * favourite-song lists into static arrays and creates an empty player database if none exists. A
 * background thread compares a server version record with the local one and, through a Handler,
 * offers to download a newer database. The shared int VersionChk carries each thread's outcome to
 * the dialogs on the main thread.
 */
package com.torvovex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class SunkokActivity extends Activity {
	/**
	 * Handle to the player database; it is opened and closed only inside PlayerListLoadDB, so it
	 * stays unusable between calls.
	 */
	private SQLiteDatabase 	pdb;
	
	/**
	 * Holds the raw version record of the database being installed: the asset copy, or the server
	 * copy after a web check. saveSqlDatabase and the download threads write these bytes to
	 * sqlversion.txt, so a check must fill it first.
	 */
	byte[] VerChkBuff = new byte[40];
	/**
	 * Result code shared by the worker threads and the Handlers: 0 = not yet known, 1 = newer data
	 * on the server (but 1 from UrlSQLDataVersionCheck means already current), 2 = network or read
	 * failure, 3 = current, 10 = download finished.
	 */
	int VersionChk;
	VersinChkThread	mVerChkTread;
	NewDownLoadThread mNewDownThread;
	DownThread mThread;
	ProgressDialog mProgress;
	
	PackageInfo packageinfo; 			//버젼 정보
	private CustomDialog 		mCustomDialog;  	//기능참조 팝업
	
	/**
	 * Request code matched in onRequestPermissionsResult to recognise the storage permission
	 * reply.
	 */
	private final int REQUEST_WRITE_STORAGE = 100;
	
    static int   CurCountry;
    static int   CurCountryPos;
    
    static int 	 ReserveCount;
    /**
     * Reserve list, filled by LoadReaserveItems and written by SaveReaserveItems; only the first
     * ReserveCount entries are meaningful, and a saved count above 32 would overflow the array on
     * load.
     */
    static String[] ReserverItems = new String[32];
    
    static int   LoveSongCount;
    /**
     * Favourite-song list with the same count-plus-array layout as the reserve list, sized for at
     * most 300 entries.
     */
    static String[] LoveSongItems = new String[300];
    
    /**
     * These static fields keep one copy for the whole process, so they can be reached without an
     * instance of this activity.
     */
    static String SongNumber;
    static String SongTitle;
    static String DispSngNumber;
    static int   CancelSel;
    static int   CancelTouch;
    
    static String SingerName;
    
    static int[] CountryOff = { 0,1,2,3,4,5,8,9 };
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for storage access before anything else; the request is asynchronous, so the code
        // below runs before the user answers.
        fileRdWrPermitReq(); // 앱 시작부터 파일접근 허용 받아야 한다.
        setContentView(R.layout.main); 
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Both branches of the version check read the asset version into VerChkBuff, which
        // saveSqlDatabase then writes beside the copied database.
        if(InternalSQLDataVersionCheck()==1) saveSqlDatabase();
        else Log.d("파일사이즈","sqlitedb.db size="+(new File("/data/data/com.torvovex/sqlitedb.db").length()));
         
        mVerChkTread = new VersinChkThread();
        mVerChkTread.start();
        
        // The counts are reset before loading, so a missing list file leaves an empty list rather
        // than stale values from an earlier instance.
        CurCountry = 0;
        CurCountryPos = 0;
        ReserveCount = 0;
        LoveSongCount =0;
        
    	LoadReaserveItems();
    	
    	LoadLoveSongItems();
    	
        PlayerListLoadDB();
        
        Button btnSearch = (Button) findViewById(R.id.btnrecmdapp);
        btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{			
				GoogleAppPackageGo(); 
			}
		});   
        
        btnSearch = (Button) findViewById(R.id.btnsongsearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) 
            {            	
 				Intent intent = new Intent(); 
 				intent.setClass(SunkokActivity.this, SongSearchActivity.class);
 				startActivity(intent);
            }
        });   
              
        btnSearch = (Button) findViewById(R.id.btnindexsearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{			
				Intent intent = new Intent(); 
				intent.setClass(SunkokActivity.this, BookSearchActivity.class);
				startActivity(intent);
			}
		});  
        btnSearch = (Button) findViewById(R.id.btnplayercontents);
        btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{			
				Intent intent = new Intent(); 
				Bundle 	bundle;
				intent.setClass(SunkokActivity.this, PlaySngSearchActivity.class);
				bundle = new Bundle();
				// Passes "0" under "key" to the player screen; how that screen reads it is decided
				// there.
				bundle.putString("key", "0");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}); 
    }
    
    /**
     * Opens the store listing URL through any app that handles ACTION_VIEW; if none is installed,
     * startActivity throws ActivityNotFoundException.
     */
    public void GoogleAppPackageGo(){
    	
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.sunkokremot"));
    	startActivity(intent);
    	
    }
    
    /**
     * Requests WRITE_EXTERNAL_STORAGE only when it is not yet granted; the answer arrives later in
     * onRequestPermissionsResult.
     */
    public void fileRdWrPermitReq() {
     	// 저장권한 획득
     	boolean isPermitted = (ContextCompat.checkSelfPermission(
     	        this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

     	// 저장권한 획득 여부 확인 & 권한 요청 Dialog 띄우기
    	if (!isPermitted) {
     	    ActivityCompat.requestPermissions(this,
    	            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
     	            REQUEST_WRITE_STORAGE   // 요청 코드
     	    );
     	}
 	}
    
    @Override // override해서 사용자가 권한을 allow했는지, deny했는지 알 수 있다.
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
     	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
     	switch (requestCode) {
     	    case REQUEST_WRITE_STORAGE:
     	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
     	        	Toast.makeText( this, "파일 접근 허가됨" ,Toast.LENGTH_LONG).show();
     	        } else {
     	        	Toast.makeText( this, "파일 접근 할수 없음" ,Toast.LENGTH_LONG).show();
     	        }
     	        break;
     	}
 	}
	
     /** 종료시 EXIT 묻기 **/
	@Override
	public boolean onKeyDown(int KEY, KeyEvent Keyevent) 
    {
        switch(KEY)
        {
      	case KeyEvent.KEYCODE_BACK:		//뒤로가기 키(4)
      		// A repeat count of 0 means the first event of a press, so holding the key does not
      		// stack several exit dialogs.
      		if(Keyevent.getRepeatCount() == 0)
      		{
      			SunkokExitChk();
      		}
      		break;
        }
        
        return false; //상위 클래스에서 받을수 있을때 사용Key를 올려주기위한것
    }
    
    /**
     * Builds a non-cancelable exit dialog from a custom layout; Yes dismisses it and finishes the
     * activity, No only dismisses it.
     */
    protected void SunkokExitChk(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	final View aprgExitView = getLayoutInflater().inflate(R.layout.alert_appexit_view, null);
    	Button btnyes = (Button)aprgExitView.findViewById(R.id.apprgexit_yes);
		Button btnno = (Button)aprgExitView.findViewById(R.id.apprgexit_no);
		
    	builder.setView(aprgExitView);
    	final AlertDialog aprgExitAlrtDialog = builder.create();
    	aprgExitAlrtDialog.setCancelable(false);
    	
		btnyes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aprgExitAlrtDialog.dismiss();
				finish();
			}
		});	

		btnno.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aprgExitAlrtDialog.dismiss();
			}
		});	
		
		aprgExitAlrtDialog.show();
		
		//***** dialog 사이즈변경 *****
		WindowManager.LayoutParams p = aprgExitAlrtDialog.getWindow().getAttributes();  //re-call dialog param    
		// Widens the dialog to 300 dp times 1.106 in pixels; at density 2.0 that is 600 × 1.106 =
		// 663.6, truncated to 663 px. It must run after show(), because the attributes are applied
		// to a window that is already shown.
		p.width = (int)(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics())*1.106f);
		aprgExitAlrtDialog.getWindow().setAttributes(p); //set to re-call dialog  
	}	
	
	/**
	 * Ensures an ElfData folder on external storage, and creates playerDB.db with an empty
	 * PlayerTable only when the file does not yet exist; an existing file is left untouched, so
	 * schema changes here never reach it.
	 */
	private void PlayerListLoadDB() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ElfData/";
						
		File folder = new File(path);
		if(!folder.exists()) folder.mkdirs();

		boolean exist=false;	
		
		
		File lFile=new File("/data/data/com.torvovex/playerDB.db");
		
		exist=lFile.exists();
		
		if(!exist)
		{
			try {
		        //데이터베이스를 생성한다.
		        //기존에 해당파일이 존재한다면 열어준다.
		        pdb = SQLiteDatabase.openOrCreateDatabase(lFile, null);
		    } catch (Exception e) {
		            //Exception이 발생하면 알림메시지를 띄운다.
		            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		    }
			// 트랜잭션 시작
		    pdb.beginTransaction();

		    // The table is created inside a transaction; without setTransactionSuccessful,
		    // endTransaction rolls the creation back.
		    try {
		        //PlayerTable 테이블을 생성한다.
		        //칼럼이름(Snumber,Stitle,Skey,Stempo,Setc)은 모두 text 타입이다.
		        pdb.execSQL("create table PlayerTable(Snumber text,Stitle text,Skey text,Stempo text,Setc text);");

		        //트랜잭션 성공 표시
		        pdb.setTransactionSuccessful();
		    } catch (Exception e) {
		        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		    } finally {
		        //설정한 SQL문장을 완료시킨다.
		        pdb.endTransaction();
		    }
		    pdb.close();
		}
	}
	
	// 앱 내장(assets) SQL 데이터 버전과 이전에 복사해둔 파일의 버전 비교
    int InternalSQLDataVersionCheck() {
    	String lsDir = "/data/data/com.torvovex/sqlversion.txt";
    	File lFile=new File(lsDir);
    	boolean exist=lFile.exists();
    	
    	int src_version, tar_version;
    	String tmpstr;
    	
    	if(!exist) {
    		try {
        		InputStream istr = getAssets().open("sqlversion.txt");  

        		// A single read fills at most 40 bytes; a longer record would be cut off.
        		istr.read( VerChkBuff );          	
            	  
            	istr.close();
                return 1;
    		              
            } catch (IOException e) {
            	throw new RuntimeException(e);
        	}	
    	}
    	else
    	{
    		try {
        		InputStream istr = getAssets().open("sqlversion.txt");  
        		istr.read( VerChkBuff );           	
            	  
            	istr.close(); 
            	tmpstr = new String(VerChkBuff, "UTF-8");
            	// The version is the integer between the first "=" and the first ","; for a record
            	// "v=7,db" this gives 7. A record without these marks makes substring or parseInt
            	// throw, and the app stops.
            	src_version = Integer.parseInt( tmpstr.substring(tmpstr.indexOf("=")+1, tmpstr.indexOf(",")) );
            	
            	FileInputStream fis = new FileInputStream(lsDir);
            	byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                tmpstr = new String(buffer, "UTF-8");
                tar_version = Integer.parseInt( tmpstr.substring(tmpstr.indexOf("=")+1, tmpstr.indexOf(",")) );
            	Log.d("VERSION","src="+src_version+",dst="+tar_version);
            	
        		if(src_version>tar_version) {	
        			Log.d("TARGET 버젼","업데이트");
        			return 1;
        		}
        		else {	
        			Log.d("TARGET 버젼","최신");
        			return 0;
        		}
    		              
            } catch (IOException e) {
            	throw new RuntimeException(e);
        	}	
    	}

    }
	 
    /**
     * Replaces sqlitedb.db with the asset copy in one read and one write, then writes VerChkBuff
     * to sqlversion.txt.
     */
    private void saveSqlDatabase() {
    	
    	String tmpstr;
    	
    	File lFile=new File("/data/data/com.torvovex/");
    	if(!lFile.exists()) lFile.mkdirs();
    	
    	File tar_file=new File("/data/data/com.torvovex/sqlitedb.db");
    	// The old size is read before it is overwritten and is used only in the log line.
    	int target_size=(int)tar_file.length();
                   		
    	try {
	    		InputStream istr = getAssets().open("sqlitedb.db");  			   					
	
	        	// available() is taken as the whole asset length, so the buffer and the single
	        	// read rely on it covering the full file.
	        	int src_size = istr.available();
	    		FileOutputStream fos = new FileOutputStream("/data/data/com.torvovex/sqlitedb.db");	 
	    		byte[] buffer = new byte[src_size];
	        	
	    		//파일데이터 읽기쓰기
	            istr.read(buffer);
	            istr.close();
	            
	            fos.write(buffer);
	            fos.close();
            	  
            	Log.d("새로저장","src_size="+src_size+",target_size="+target_size);
            	
            	// The version record is written only after the database bytes, so the next version
            	// check sees the new version only when the copy has gone through.
            	FileOutputStream fosv = new FileOutputStream("/data/data/com.torvovex/sqlversion.txt");
            	fosv.write(VerChkBuff);
	            fosv.close();
            	
	            tmpstr = new String(VerChkBuff, "UTF-8");
            	Log.d("VERSION","TARGET="+Integer.parseInt( tmpstr.substring(tmpstr.indexOf("=")+1, tmpstr.indexOf(",")) ));
    		              
        } catch (IOException e) {
        	throw new RuntimeException(e);
    	}	
    }
    
    /**
     * Writes a header line "ReserveCount=N" and then the first N items, one per line, matching
     * what LoadReaserveItems parses.
     */
    public static void SaveReaserveItems() {
    
    	File lFile=new File("/data/data/com.torvovex/");
    	if(!lFile.exists()) lFile.mkdirs();
    	
    	try {
    		String ReserveString;
    		
    		FileOutputStream fos = new FileOutputStream("/data/data/com.torvovex/reservedb.txt");
    		try {
    			ReserveString="ReserveCount="+ReserveCount+"\n";
    			fos.write( ReserveString.getBytes() );
    			int i=0;
    			
    			if(ReserveCount!=0) {
    				while(i<ReserveCount){
    					ReserveString=ReserverItems[i]+"\n";
    					// Each item is written as UTF-8 so non-ASCII titles load back the same
    					// way.
    					fos.write(ReserveString.getBytes("UTF-8"));
    					i++;
    				}
    			}	

			    fos.close();
			} catch (IOException e) {
			e.printStackTrace();
			}
		              
        } catch (IOException e) {
        	throw new RuntimeException(e);
    	}	
    }
    
    /**
     * Parses reservedb.txt: the count comes from between the first "=" and the first newline, and
     * each later line becomes one item. For "ReserveCount=2\nA\nB\n", ReserveCount is 2 and the
     * items are A and B.
     */
    public void LoadReaserveItems() {
    	String rsstr;
    	
    	File lFile=new File("/data/data/com.torvovex/reservedb.txt");
    	boolean exist=lFile.exists();
    	
    	int rs_count;
    	
    	if(!exist) {
    		ReserveCount=0;
    		return;
    	}
    	else
    	{
    		try {
	        	FileInputStream fis = new FileInputStream("/data/data/com.torvovex/reservedb.txt");
	        	
	        	byte[] buf1 = new byte[fis.available()];
	            fis.read(buf1);
	            fis.close(); 
	            
	            rsstr = new String(buf1, "UTF-8");
	            rs_count = Integer.parseInt( rsstr.substring(rsstr.indexOf("=")+1, rsstr.indexOf("\n")) );
	            Log.e("ReserveCount=" ,""+rs_count);
	            ReserveCount=rs_count;
	            // The header line is dropped before splitting, so split2[0] is the first item.
	            rsstr=rsstr.substring(rsstr.indexOf("\n")+1);
            	
	            String[] split2 = rsstr.split("\n");
            	int i=0;
            	// The loop trusts the saved count; fewer item lines than the count throws
            	// ArrayIndexOutOfBoundsException.
            	while( (i<ReserveCount) ) {
            		ReserverItems[i]=split2[i];
            		i++;
            	}
            	
        	} catch (IOException e) {
        		throw new RuntimeException(e);
            }
    	}
    }
    
    /**
     * Same format as the reserve file, with the header "LoveSongCount=N", written to
     * lovesongdb.txt.
     */
    public static void SaveLoveSongItems() {
    	
    	File lFile=new File("/data/data/com.torvovex/");
    	if(!lFile.exists()) lFile.mkdirs();
    	
    	try {
    		String LoveSongString;
    		
    		FileOutputStream fos = new FileOutputStream("/data/data/com.torvovex/lovesongdb.txt");
    		try {
    			LoveSongString="LoveSongCount="+LoveSongCount+"\n";
    			fos.write( LoveSongString.getBytes() );
    			int i=0;
    			
    			if(LoveSongCount!=0) {
    				while(i<LoveSongCount){
    					LoveSongString=LoveSongItems[i]+"\n";
    					fos.write(LoveSongString.getBytes("UTF-8"));
    					i++;
    				}
    			}	
    		
			    fos.close();
			} catch (IOException e) {
			e.printStackTrace();
			}
		              
        } catch (IOException e) {
        	throw new RuntimeException(e);
    	}	
    }
    
    /**
     * Mirror of LoadReaserveItems for lovesongdb.txt: header count first, then one song per line,
     * filled up to LoveSongCount.
     */
    public void LoadLoveSongItems() {
    	String lvstr;
    	
    	File lFile=new File("/data/data/com.torvovex/lovesongdb.txt");
    	boolean exist=lFile.exists();
    	
    	int lvs_count;
    	
    	if(!exist) {
    		LoveSongCount=0;
    		return;
    	}
    	else
    	{
    		try {
	        	FileInputStream fis = new FileInputStream("/data/data/com.torvovex/lovesongdb.txt");
	        	
	        	byte[] buf1 = new byte[fis.available()];
	            fis.read(buf1);
	            fis.close(); 
	            
	            lvstr = new String(buf1, "UTF-8");
	            lvs_count = Integer.parseInt( lvstr.substring(lvstr.indexOf("=")+1, lvstr.indexOf("\n")) );
	            Log.d("LoveSongCount=" ,""+lvs_count);
	            LoveSongCount=lvs_count;

	            lvstr=lvstr.substring(lvstr.indexOf("\n")+1);
            	
	            String[] split2 = lvstr.split("\n");
            	int i=0;
            	while( (i<LoveSongCount) ) {
            		LoveSongItems[i]=split2[i];
            		i++;
            	}
            	
        	} catch (IOException e) {
        		throw new RuntimeException(e);
            }
    	}
    }
	
    /**
     * Returns 1 when an update should be downloaded: either no local record exists (VerChkBuff
     * then holds the asset version) or the server version is greater. Otherwise it returns 0 and
     * sets VersionChk to 1 when current or 2 on any failure. It runs on the calling thread and
     * does blocking network I/O.
     */
    int UrlSQLDataVersionCheck() {
    	String lsDir = "/data/data/com.torvovex/";
    	URL url;
    	HttpURLConnection conn;
		InputStream is;
		BufferedInputStream bis;
		
		ByteArrayBuffer baf;
    	int current = 0;
    	
    	String versionUrl = "http://www.songdata.example/pds/choice/sqlversion.txt"; 
    	
    	int src_version, tar_version;
    	String tmpstr;
    
    	File lFile=new File(lsDir);
    	if(!lFile.exists()) lFile.mkdirs();
    	
    	File tar_file=new File(lsDir+"sqlversion.txt");
    	boolean exist=tar_file.exists();
    	
    	if(!exist) {
    		try {
        		InputStream istr = getAssets().open("sqlversion.txt");  

        		istr.read( VerChkBuff );          	
            	  
            	istr.close();
                return 1;
    		              
            } catch (IOException e) {
            	throw new RuntimeException(e);
        	}	
    	}

		try {
			url = new URL(versionUrl);
			conn = (HttpURLConnection) url.openConnection();
			
			if (conn != null) {
				
				conn.connect();
				is = conn.getInputStream();
				bis=new BufferedInputStream(is);
				baf = new ByteArrayBuffer(50);

				// Reads the response one byte at a time until end of stream; ByteArrayBuffer grows
				// beyond its starting capacity of 50.
				while ((current = bis.read()) != -1){
		             baf.append((byte)current);
		        }
				bis.close();

		        tmpstr = new String(baf.toByteArray(), "UTF-8");
            	src_version = Integer.parseInt( tmpstr.substring(tmpstr.indexOf("=")+1, tmpstr.indexOf(",")) );
            	
            	FileInputStream fis = new FileInputStream(lsDir+"sqlversion.txt");
            	byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                tmpstr = new String(buffer, "UTF-8");
                tar_version = Integer.parseInt( tmpstr.substring(tmpstr.indexOf("=")+1, tmpstr.indexOf(",")) );
                
                conn.disconnect();
		        // VerChkBuff is swapped for the server record, so a later download writes the
		        // server version into sqlversion.txt.
		        VerChkBuff=baf.toByteArray();
            	Log.d("VERSION","src="+src_version+",dst="+tar_version);
            	if(src_version>tar_version) {	
            		Log.d("TARGET WEB버젼","업데이트");
            		return 1;
            	}
            	else {	
            		Log.d("TARGET WEB버젼","최신");
            		VersionChk=1;
            		return 0;
            	}
	            
			} else {
				Log.e("WEB", " 연결 실패");
				VersionChk=2;
				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("WEB VERSION ", " 읽기 실패 !!");
			VersionChk=2;
			return 0;
		}

    }
    
    /**
     * Asks whether to update the song database; Yes starts NewDownLoadThread under a progress
     * dialog, while No or back only closes the prompt.
     */
    public void VersionChkDataProcess() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	final View MsgTwobtnView = getLayoutInflater().inflate(R.layout.msgtwobtwo_alert_view, null);
    	TextView txview = (TextView)MsgTwobtnView.findViewById(R.id.msgtwobtwo_txview);
		Button bno = (Button)MsgTwobtnView.findViewById(R.id.msgtwobtwo_no);
		Button byes = (Button)MsgTwobtnView.findViewById(R.id.msgtwobtwo_yes);
		
		txview.setText("곡DB 업데이트가 있습니다.\n업데이트 하시겠습니까?");
		
    	builder.setView(MsgTwobtnView);
    	final AlertDialog mssgtwoLnAlrtDialog = builder.create();
    	mssgtwoLnAlrtDialog.setCancelable(false);
    	
    	mssgtwoLnAlrtDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		     
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode,
		            KeyEvent event) {
		       if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	   dialog.dismiss();
		    	   return true;
		       }
		       return false;
		   }
		});    	
    	
		bno.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mssgtwoLnAlrtDialog.dismiss();
			}
		});	

		byes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mssgtwoLnAlrtDialog.dismiss();		
				
				// The progress dialog is kept in mProgress so that mAfterDown can dismiss it when
				// the thread finishes.
				mProgress = ProgressDialog.show(SunkokActivity.this,"잠시만 기다려 주세요", "DB Downloading...");
				
				mNewDownThread = new NewDownLoadThread();
				mNewDownThread.start();		
			}
		});	
		
		mssgtwoLnAlrtDialog.show();
			
		//***** dialog 사이즈변경 *****
		WindowManager.LayoutParams p = mssgtwoLnAlrtDialog.getWindow().getAttributes();  //re-call dialog param    
		p.width = (int)(TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics())*1.106f);
		mssgtwoLnAlrtDialog.getWindow().setAttributes(p); //set to re-call dialog  
    	
    }
    
    /**
     * Created on the main thread, so handleMessage runs there and can show a dialog; it prompts
     * only when the startup check found a newer server version.
     */
    Handler mVerChkAfterDown = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{	// 버전 체크 스레드 완료 후 업데이트 여부 확인
			if(VersionChk==1) VersionChkDataProcess();
		}
	};
    
    
	/**
	 * Startup check: compares the server version with the local sqlversion.txt and posts to
	 * mVerChkAfterDown in every case, after setting VersionChk to 1 (newer), 3 (current) or 2
	 * (failure).
	 */
	class VersinChkThread extends Thread {
		
		public void run(){
			
	    	URL url;
	    	HttpURLConnection conn;
			InputStream is;
			BufferedInputStream bis;
			
			ByteArrayBuffer baf;
	    	int current = 0;
	    	
	    	String versionUrl = "http://www.songdata.example/pds/choice/sqlversion.txt"; 
	    	
	    	int src_version, tar_version;
	    	String tmpstr;
			
	    	String lsDir = "/data/data/com.torvovex/";
	    	File lFile=new File(lsDir);
	    	if(!lFile.exists()) lFile.mkdirs();
	    	
	    	// Reset before the request, so a stale code from an earlier run cannot trigger the
	    	// prompt.
	    	VersionChk=0;

			try {
				url = new URL(versionUrl);
				conn = (HttpURLConnection) url.openConnection();

				if (conn != null) {
					
					conn.connect();
					is = conn.getInputStream();
					bis=new BufferedInputStream(is);
					baf = new ByteArrayBuffer(50);

					while ((current = bis.read()) != -1){
			             baf.append((byte)current);
			        }
					bis.close();
			        
			        tmpstr = new String(baf.toByteArray(), "UTF-8");
	            	src_version = Integer.parseInt( tmpstr.substring(tmpstr.indexOf("=")+1, tmpstr.indexOf(",")) );
	            	
	            	// A missing local record throws FileNotFoundException, which is caught below
	            	// and reported as code 2.
	            	FileInputStream fis = new FileInputStream(lsDir+"sqlversion.txt");
	            	byte[] buffer = new byte[fis.available()];
	                fis.read(buffer);
	                fis.close();
	                tmpstr = new String(buffer, "UTF-8");
	                tar_version = Integer.parseInt( tmpstr.substring(tmpstr.indexOf("=")+1, tmpstr.indexOf(",")) );
	                
	                conn.disconnect();
			        // Keeps the server record so that a later download writes this version beside
			        // the new database.
			        VerChkBuff=baf.toByteArray();
	            	Log.d("VERSION","src="+src_version+",dst="+tar_version);
	            	if(src_version>tar_version) {	
	            		Log.d("TARGET WEB버젼","업데이트");
	            		VersionChk=1;
	            	}
	            	else {	
	            		Log.d("TARGET WEB버젼","최신");
	            		VersionChk=3;
	            	}
		            
				} else {
					Log.e("WEB", " 연결 실패");
					VersionChk=2;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("WEB VERSION ", " 읽기 실패 !!");
				VersionChk=2;
			}
			
			// Posted after every outcome, since the handler is what decides whether to prompt.
			mVerChkAfterDown.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Dismisses the progress dialog and shows a result message for codes 1, 2 and 10; any other
	 * code closes the progress dialog without a message.
	 */
	Handler mAfterDown = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{	// 다운로드 스레드 완료 후 결과 표시
			mProgress.dismiss();
				
			if(VersionChk==1) DataCheckMessageDisplay(1);
			else if(VersionChk==2) DataCheckMessageDisplay(2);
			else if(VersionChk==10) DataCheckMessageDisplay(10);
		}
	};
    
    /**
     * Menu-triggered update: runs UrlSQLDataVersionCheck on this thread, returns early with its
     * code when no update is needed, otherwise downloads the whole database into memory and writes
     * it and VerChkBuff to disk.
     */
    class DownThread extends Thread{
		public void run(){
			
	    	URL url;
	    	HttpURLConnection conn;
			InputStream is;
			BufferedInputStream bis;
			
			ByteArrayBuffer baf;
			
	    	int current = 0;
	    	
	    	String tmpstr;
	    	
	    	VersionChk=0;
	    	// A 0 result has already set VersionChk to 1 (current) or 2 (failure), which
	    	// mAfterDown turns into a message.
	    	if(UrlSQLDataVersionCheck()==0) {
				mAfterDown.sendEmptyMessage(0);
				return;
	    	}
	    	
	    	String lsDir = "/data/data/com.torvovex/";
	    	File lFile=new File(lsDir);
	    	if(!lFile.exists()) lFile.mkdirs();
	    	
		    	
				try {
					url = new URL("http://www.songdata.example/pds/choice/sqlitedb.db");
					conn = (HttpURLConnection) url.openConnection();

					if (conn != null) {
						
						conn.connect();
						is = conn.getInputStream();
						bis=new BufferedInputStream(is);
						baf = new ByteArrayBuffer(50);

						while ((current = bis.read()) != -1){
				             baf.append((byte)current);
				        }
			            FileOutputStream fos = new FileOutputStream("/data/data/com.torvovex/sqlitedb.db");
			            fos.write(baf.toByteArray());
			            fos.close();
			            Log.d("Web DB 데이터 쓰기", " OK !!");
			            
			            FileOutputStream fosv = new FileOutputStream("/data/data/com.torvovex/sqlversion.txt");
		            	fosv.write(VerChkBuff);
			            fosv.close();
			            tmpstr = new String(VerChkBuff, "UTF-8");
		            	Log.d("VERSION",tmpstr);
		            
					
					}
			        conn.disconnect();
				} catch (Exception e) {
					Log.d("Web DB 데이터 쓰기", " FAIL !!");
				}
				
				mAfterDown.sendEmptyMessage(0);
				VersionChk=10;				
		}

	}
    
    /**
     * Download started from the update prompt: streams the server database into sqlitedb.db in
     * chunks, writes VerChkBuff as the new version record, then sets VersionChk to 10 on success
     * or 2 on any exception before posting to mAfterDown.
     */
    class NewDownLoadThread extends Thread{
		public void run(){
	    	
	    	String lsDir = "/data/data/com.torvovex/";
	    	File lFile=new File(lsDir);
	    	if(!lFile.exists()) lFile.mkdirs();
	    	
				try {
					URL url = new URL("http://www.songdata.example/pds/choice/sqlitedb.db");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();

					if (conn != null) {
						
						conn.connect();
						InputStream is = conn.getInputStream();
						BufferedInputStream bis=new BufferedInputStream(is);
						
			            ByteArrayBuffer baf;
						int current = 0;						
			            FileOutputStream fos = new FileOutputStream("/data/data/com.torvovex/sqlitedb.db");
			            
			            // 약 10MB 단위로 나누어 읽고 쓴다
			            int fileSize = conn.getContentLength();
			            // wsize is the count of full 10,000,000-byte chunks and rw_sp the
			            // remainder; for a 25,000,000-byte body, wsize is 2 and rw_sp is
			            // 5,000,000.
			            int wsize = fileSize/10000000;
			            int rw_sp = fileSize%10000000;
			            
			            for(int i=0;i<wsize;i++){
				             baf = new ByteArrayBuffer(50);
				             int si=0;
							 while ((current = bis.read()) != -1){
					             baf.append((byte)current);
					             si++;
					             // Each chunk stops after si passes 10,000,000, so one chunk holds
					             // 10,000,001 bytes, and memory use per write stays near that size
					             // rather than the whole file.
					             if(si>10000000) break;
					        }
				             
					         fos.write(baf.toByteArray());
						}
			            
			            // An unknown size (-1) leaves rw_sp at -1, so the whole body is read here.
			            if(rw_sp!=0){
				             baf = new ByteArrayBuffer(50);
				             
							 while ((current = bis.read()) != -1){
					             baf.append((byte)current);
					        }
				             
					         fos.write(baf.toByteArray());
			            }
			            
			            fos.close();
			            Log.d("Web DB 데이터 쓰기", " OK !!");
			            
			            // Written after the database file is closed, so the record changes only
			            // once the full body has been stored.
			            FileOutputStream fosv = new FileOutputStream("/data/data/com.torvovex/sqlversion.txt");
		            	fosv.write(VerChkBuff);
			            fosv.close();
			            
			            String tmpstr = new String(VerChkBuff, "UTF-8");
		            	Log.d("VERSION",tmpstr);
		            
					
					}
			        conn.disconnect();
			        VersionChk=10;
				} catch (Exception e) {
					Log.d("Web DB 데이터 쓰기", " FAIL !!");
					VersionChk=2;
				}
				
				mAfterDown.sendEmptyMessage(0);
		}

	}   
    
	/**
	 * Shows a one-button message for result codes 1 (current), 2 (check connection) and 10 (update
	 * done); any other code keeps the layout's default text.
	 */
	public void DataCheckMessageDisplay(int datajudge) {
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	final View MsgOnebtView = getLayoutInflater().inflate(R.layout.msgonebone_alert_view, null);
    	TextView txview = (TextView)MsgOnebtView.findViewById(R.id.msgonebone_txview);
    	Button btcert = (Button)MsgOnebtView.findViewById(R.id.msgonebone_certi);
		
		if(datajudge==1)
			txview.setText("데이터가 최신 버젼입니다");
		else if(datajudge==2) 
			txview.setText("인터넷 연결상태를 확인해주세요");
		else if(datajudge==10) 
			txview.setText("업데이트 완료");
		
    	builder.setView(MsgOnebtView);
    	// Back dismisses the dialog through the key listener, although setCancelable(false) blocks
    	// touch-outside cancel.
    	final AlertDialog mssgtwoLnAlrtDialog = builder.create();
    	mssgtwoLnAlrtDialog.setCancelable(false);
    	
    	mssgtwoLnAlrtDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		     
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode,
		            KeyEvent event) {
		       if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	   dialog.dismiss();
		    	   return true;
		       }
		       return false;
		   }
		});    	
    	
		btcert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mssgtwoLnAlrtDialog.dismiss();
			}
		});	

		mssgtwoLnAlrtDialog.show();
			
		//***** dialog 사이즈변경 *****
		WindowManager.LayoutParams p = mssgtwoLnAlrtDialog.getWindow().getAttributes();  //re-call dialog param    
		p.width = (int)(TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics())*1.106f);
		mssgtwoLnAlrtDialog.getWindow().setAttributes(p); //set to re-call dialog  
    }
    

    /** 기능참조 팝업 확인 버튼 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {

	    @Override
	    public void onClick(View v ) {
	        mCustomDialog.dismiss();
	    }
	};  
	
	/**기능참조 팝업구성*/		
    public void CustomView(){

		//기능참조 팝업  
		mCustomDialog = new CustomDialog(this,"기능 참조","초성검색, 제목검색 가능" +
				"                      일본곡 중국곡,팝등도 한국말 발음" +
				"  나는대로 초성검색가능" +
				"                           영문곡은 영어로 검색가능" +
				"                     곡리스트를 1초정도 터치후 떼면" +
				"       애창곡 및 예약목록에 저장가능" +
				"          인터넷 연결되었을시 음성검색도 가능",okClickListener);	
		mCustomDialog.show();
	}
	
	/** MENU 시작 */
	static final int MENU_VERSION = Menu.FIRST;		//버젼 표시
	static final int MENU_MARKET = Menu.FIRST+1; 	//기능참조
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  
	    
		try {
			packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	    
	    //메뉴 추가
	    menu.add(0, MENU_VERSION, 0, "버젼:"+packageinfo.versionName);
	    menu.add(0, MENU_MARKET, 0, "기능 참조");
	    return true;  
	}	   
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {  
	    switch (item.getItemId()) { 	    
		   	case MENU_VERSION:
		   		mProgress = ProgressDialog.show(SunkokActivity.this,"잠시만 기다려 주세요", "DB Downloading...");
		   		mThread = new DownThread();
		   		mThread.start();
		   		break;
		   	case MENU_MARKET:
		   		CustomView();
		   		break;

		default:
			break;
	    }  
	    return true;
    }
}
