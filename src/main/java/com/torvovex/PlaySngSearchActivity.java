/*
 * Lists the rows of a local SQLite PlayerTable (number, title, key, tempo and notes) and lets the
 * user select one, edit its key, tempo and notes, delete it, or delete every row. A row becomes
 * the selection either when its list entry is touched or, on the first load, when its number
 * matches the song number passed in the launching intent; the selection's number is kept in the
 * shared Snumber field, which the update and delete handlers use as their key. After every change
 * PlayerListView re-queries the table and rebuilds the adapter over the shared contacts list. A
 * manage dialog copies the database file to or from an ElfData folder on external storage; an
 * import closes the connection before overwriting the internal file, then reopens it and reloads
 * the list.
 */
package com.torvovex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PlaySngSearchActivity extends Activity {
	/**
	 * Single connection used by every handler; opened in PlayerDbOpen and closed by the preview
	 * button, by onDestroy, and for the duration of an import.
	 */
	private SQLiteDatabase pdb;
	Cursor DbCursor;
    ListView    lSongList;
    ContactsAdapter adapter;
    String Setc;
    String Skey;
    /**
     * Snumber identifies the selected row and is the WHERE key for update and delete; it is set by
     * the list touch handler or by the first-load preselection.
     */
    String Snumber;
    String Stempo;
    String Stitle;
    private EditText sEtcEditText;
    private EditText sKeyEditText;
    private TextView sNumberView;
    private EditText sTempoEditText;
    private TextView sTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);  //상속받은 onCreate메소드 실행

		Intent intent = getIntent();
		Bundle extras = intent.getExtras(); 
	    
		// Song number to preselect on the first load; the value "0" means select the first row
		// returned by the query.
		extSongNo=extras.getString("key");
	    
		setContentView(R.layout.playersong_list);   //화면 XML파일 정의

		//전원ON->전원OFF를 누를때까지 Screen Lcok안함
		Window window = PlaySngSearchActivity.this.getWindow();
		// Keeps the display on for as long as this activity's window is visible.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);			

    	lSongList = (ListView)findViewById(R.id.playersonglist);
        contacts = new ArrayList<ListVwContactsPlayer>();
    	sNumberView  = (TextView)findViewById(R.id.SelNumberView);
    	sTitleView = (TextView)findViewById(R.id.SelTitleView);
    	sKeyEditText = (EditText)findViewById(R.id.KeyInputEdit);
    	sTempoEditText = (EditText)findViewById(R.id.TempoInputEdit);
    	sEtcEditText = (EditText)findViewById(R.id.EtcInputEdit);
     	
    	// Arms the one-time preselection in PlayerListView, so it must be set before the first
    	// list load below.
    	FirstIdxFlag=1;
    	
    	// The list load queries pdb and writes into the views and the contacts list, so the
    	// connection has to be opened first and the fields above assigned before this.
    	PlayerDbOpen();	
    	PlayerListView();	

    	//데이터삭제
    	final Button psongdelete = (Button)findViewById(R.id.PlayerSelDel);
    	psongdelete.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// Removes the rows matching the current selection; endTransaction rolls back
    			// unless setTransactionSuccessful ran, so a failing execSQL leaves the table
    			// unchanged.
    			pdb.beginTransaction();
    			try{
     		   	    String sSqlDel="DELETE from PlayerTable WHERE Snumber=?";
    			   pdb.execSQL(sSqlDel, new Object[]{Snumber});
    			   pdb.setTransactionSuccessful();
    			 }
    			 catch(Exception e){
    			   Toast.makeText(PlaySngSearchActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
    			 } finally{
    			   pdb.endTransaction();  
    			 }
    		      // Clears the form and reloads so the deleted row disappears from both the form
    		      // and the list.
    		      PlayerInputClear();
    		      PlayerListView();
    		}
    	});
    	
    	//전체삭제
    	final Button playerdelete = (Button)findViewById(R.id.PlayerAllDel);
    	playerdelete.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
                EditSngDeleteAlerDialog();	
   		    }
    	});	
    	
    	//DB 닫고 종료
    	final Button pPreviewd = (Button)findViewById(R.id.Playerpreview);
    	pPreviewd.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// Closing here is safe for onDestroy, which checks isOpen before closing again.
    			if(pdb.isOpen())
    				pdb.close();
    		    finish(); 
  		    }
    	});
    	
        //선택곡 음정,템포,색인 수정
        final Button pInput = (Button)findViewById(R.id.PlayerInput);
        pInput.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		    // These locals shadow the fields of the same names; only the Snumber field is
        		    // taken from the selection.
        		    String Skey = sKeyEditText.getText().toString();   
    			    String Stempo = sTempoEditText.getText().toString(); 
    			    String Setc = sEtcEditText.getText().toString();    				    
       	    	   
     		        pdb.beginTransaction();

     		        try {
     		        	String whereclause = "Snumber=?";
     		        	ContentValues values = new ContentValues();
     		        	values.put("Skey", Skey);
     		        	values.put("Stempo", Stempo);
     		        	values.put("Setc", Setc);
     		        	// Writes only key, tempo and notes for the rows whose Snumber matches;
     		        	// number and title are left as they are.
     		        	pdb.update("PlayerTable", values, whereclause, new String[]{String.valueOf(Snumber)});
     		        	pdb.setTransactionSuccessful();    				       
     		        } catch (Exception e) {
     		        	Toast.makeText(PlaySngSearchActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
     		        } finally{
     		        	pdb.endTransaction();
     		        } 
     		        //전체리스트갱신
     		        PlayerListView();        		
          	}
        });
        
        //데이터 Up/Down
        final Button plmanage = (Button)findViewById(R.id.plsongManage);
        plmanage.setOnClickListener(new OnClickListener() {
           public void onClick(View v) {
              PlayerSongManageAlertDialog();	
      		}
        });   
    	
	 }

   /**
    * Confirmation dialog for deleting all rows; only the yes button performs the delete.
    */
   public void EditSngDeleteAlerDialog(){ 
       AlertDialog.Builder alrtDlgBuilder = new AlertDialog.Builder(PlaySngSearchActivity.this);
        
       View layout = getLayoutInflater().inflate(R.layout.msgonebtwo_alert_view, null);
       TextView message = (TextView) layout.findViewById(R.id.msgonebtwo_txview);    
       Button mssgNoButton=(Button) layout.findViewById(R.id.msgonebtwo_no);
       Button mssgYesButton=(Button) layout.findViewById(R.id.msgonebtwo_yes);
      
        message.setText("정말 전부 지우시겠습니까?");
        alrtDlgBuilder.setView(layout);
        
        final AlertDialog mssgtwoLnAlrtDialog=alrtDlgBuilder.create();
        // setCancelable(false) would also block the back key, so the key listener below dismisses
        // the dialog on back explicitly.
        mssgtwoLnAlrtDialog.setCancelable(false);
        mssgtwoLnAlrtDialog.setOnKeyListener(new Dialog.OnKeyListener() {
              @Override
              public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                   if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.dismiss();
                        return true;
                   }
                   return false;
              }
         });    
        mssgNoButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				 mssgtwoLnAlrtDialog.dismiss();
    			}
    	     });
        
        //전부 삭제
        mssgYesButton.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View v) {
  			     mssgtwoLnAlrtDialog.dismiss();
  			     try{
    					// A null where clause removes every row; this runs without a transaction,
    					// and the form is cleared and the list reloaded even if the delete throws.
    					pdb.delete("PlayerTable",null,null);					
    				}
    				catch(Exception e){
    					Toast.makeText(PlaySngSearchActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
    				}    	
        		  PlayerInputClear();
    		      PlayerListView();

  			}
  	    });           
       mssgtwoLnAlrtDialog.show();   
       
        WindowManager.LayoutParams params = mssgtwoLnAlrtDialog.getWindow().getAttributes();
        // Width is 300 dp converted to pixels and then scaled by 1.106; at a density of 2.0 that
        // gives 600 * 1.106 = 663.6, truncated to 663 px. It is applied once the dialog is
        // showing.
        params.width = (int) (TypedValue.applyDimension( 
        		   TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics())*1.106f);
        mssgtwoLnAlrtDialog.getWindow().setAttributes(params);	    
   } 
	
   //DB Open
   void PlayerDbOpen() { 
	  try{
	    // CREATE_IF_NECESSARY opens the file at this fixed internal path and creates it if absent;
	    // on failure only a toast appears, and pdb keeps its previous value.
	    pdb=SQLiteDatabase.openDatabase("/data/data/com.torvovex/playerDB.db",null,SQLiteDatabase.CREATE_IF_NECESSARY);			
	   }catch(Exception e){
		 Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();
	 }
   }
   
   //정말 데이터 Call In하시겠습니까?
   public void PlayerDatainChkAlertDialog(){
	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
	   // The import overwrites the internal database file, so the user confirms before
	   // PlayerDbCallIn runs.
	   builder.setTitle("정말 데이터를 가져오시겠습니까? 기존데이터는 사라집니다.");
	   //버튼 작성 
	   builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {			
				dialog.dismiss();
				// Closes pdb, overwrites its file, then opens it again before reloading the list.
				PlayerDbCallIn();	
			}
	   });
	  
	   builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
	   });
	   AlertDialog dialog = builder.create();
	   dialog.show();  
	}
   
	//DB input Code
   void PlayerDbCallIn(){
		//외부메모리 확인 
		String ext=Environment.getExternalStorageDirectory().getAbsolutePath();
		String path=ext+"/ElfData/";
        
		File file=new File(path+"playerDB.db");
		// Returns before pdb is closed, so a missing source file leaves the current connection
		// usable.
		if(!file.exists()){
			Toast.makeText(this,"ElfData/playerDB.db파일이 없습니다", Toast.LENGTH_LONG).show();
			return;
		}
        
		FileInputStream fis=null;
		FileOutputStream fos=null;        
		// The open connection would keep reading its cached pages of the old file.
		pdb.close();
        
		try {
			fis=new FileInputStream(path+"playerDB.db");
			// Append mode false truncates the internal file, so the old content is fully replaced
			// rather than extended.
			fos=new FileOutputStream("/data/data/com.torvovex/playerDB.db",false);
			try {
				// Copies one byte per read until read returns -1 at end of stream.
				while(true){
					//1Byte씩 읽기
					int i=fis.read();
					if(i==-1) break;
					fos.write(i);
				}
				fis.close();
				fos.close();
				Toast.makeText(this,"playerDB.db 파일 입력", Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
			// Reopen and reload run after the copy whether it succeeded, failed with an
			// IOException, or failed to open a stream, so pdb is reopened on every path past the
			// existence check.
			PlayerDbOpen();
			PlayerListView();
	}	   
    
   //DB output Code
   void PlayerDbPutOut(){
	   //외부메모리 확인 
	   String ext=Environment.getExternalStorageDirectory().getAbsolutePath();
	   String path=ext+"/ElfData/";
	   File folder = new File(path);
	   //폴더 없으면 생성
	   if(!folder.exists())
		   folder.mkdirs();

	   // 입력스트림, 출력스트림
	   FileInputStream fis=null; 
	   FileOutputStream fos=null;

	   try{

		   //내부에 저장된 playerDB.db 가져오기
		   fis=new FileInputStream("/data/data/com.torvovex/playerDB.db");
		   //외부에 playerDB.db생성
		   fos=new FileOutputStream(path+"playerDB.db",false);

		   try{
			   while(true){
				   //1Byte씩 복사
				   int i=fis.read();
				   if(i==-1)break;
				   fos.write(i);
			   }
			   fis.close();
			   fos.close();
			   Toast.makeText(this,"ElfData/playerDB.db에 파일 출력", Toast.LENGTH_LONG).show();
		   }catch(IOException e){
			   e.printStackTrace();
		   }
	   }catch(FileNotFoundException e){
		   e.printStackTrace();
	   }
   }  
   
   
 	@Override
 	protected void onDestroy() {
        super.onDestroy();
			// The connection may already have been closed by the preview button, hence the isOpen
			// check.
			if(pdb.isOpen())
				pdb.close();
	}  
	
	//선곡선곡 컬럼클리어	
	void PlayerInputClear(){
		//검색 컬럼클리어
		sNumberView.setText("");
		sTitleView.setText("");
		sKeyEditText.setText("");
		sTempoEditText.setText("");
		sEtcEditText.setText("");		
	}
	
	/**
	 * Holds the five text views of one list row while getView fills them.
	 */
	static class ViewHolder {
		TextView txtSongnumber; 
		TextView txtSongTitle;
		TextView txtKey;
		TextView txtTempo; 
		TextView txtEtc; 
	}    
    /**
     * The adapter is built over this same list object, so clearing or refilling it changes what
     * the adapter returns.
     */
    ArrayList<ListVwContactsPlayer> contacts; //여기에 저장한다.	
	String extSongNo;
	/**
	 * 1 until the preselection in PlayerListView has matched a row; it is set to 1 only in
	 * onCreate.
	 */
	int FirstIdxFlag;
	private void PlayerListView() {		
		try{
			String [] PcolumnName={"Snumber","Stitle","Skey","Stempo","Setc"};
			String [] prows = new String[5];
  
			 // Emptied before the refill so repeated reloads do not duplicate entries.
			 contacts.clear();  
			 // Reads all rows with no selection or ordering, so the list follows the query's
			 // natural order.
			 DbCursor=pdb.query("PlayerTable", PcolumnName, null, null, null, null, null);
			 int iColumnNumber2=DbCursor.getColumnIndex("Snumber");
			 int iColumnTitle2=DbCursor.getColumnIndex("Stitle");
			 int iColumnKey2=DbCursor.getColumnIndex("Skey");
			 int iColumnTempo2=DbCursor.getColumnIndex("Stempo");
			 int iColumnEtc2=DbCursor.getColumnIndex("Setc");

			 	// j counts rows only so that the "0" case can pick the row at j == 0.
			 	for (int j = 0; DbCursor.moveToNext(); ++j) {
			 		//딱히 파일이나 CSV형태가 아니고 DB이므로 하나씩 가져옴
			 		prows[0] = DbCursor.getString(iColumnNumber2);
			 		prows[1]= DbCursor.getString(iColumnTitle2);
			 		prows[2]= DbCursor.getString(iColumnKey2);
			 		prows[3]= DbCursor.getString(iColumnTempo2);
			 		prows[4]= DbCursor.getString(iColumnEtc2);

			 		//j값으로 카운트하여 첫째값만 뿌림
			 		if(FirstIdxFlag==1)
			 		  if(extSongNo.equals("0")&&(j==0)){
			 			Snumber=prows[0];  
				 		sNumberView.setText(Snumber);
				 		sTitleView.setText(prows[1]);
				 		sKeyEditText.setText(prows[2]);            
				 		sTempoEditText.setText(prows[3]);            
				 		sEtcEditText.setText(prows[4]);
	 		    		FirstIdxFlag=0;  
			 		  }
			 		  else if (extSongNo.equals(prows[0])){
			 			 Snumber=prows[0];  
				 		 sNumberView.setText(Snumber);
				 		 sTitleView.setText(prows[1]);
				 		 sKeyEditText.setText(prows[2]);            
				 		 sTempoEditText.setText(prows[3]);            
				 		 sEtcEditText.setText(prows[4]);
	 		    		 FirstIdxFlag=0;
			 		  }	      
			 		//리스트에 추가
			 		contacts.add(new ListVwContactsPlayer(prows[0], prows[1],prows[2], prows[3],prows[4]));			
			 	} 
			 	DbCursor.close();
		 		//어댑터생성 및 리스트뷰 등록
			 	adapter = new ContactsAdapter(this, R.layout.playerview_listrow, contacts);
			 	//연결리스트
			 	lSongList.setAdapter(adapter);
		}catch(Exception e){
			Toast.makeText(this,"검색실패", Toast.LENGTH_LONG).show();	
		}
  }  
		
  /**
   * Renders ListVwContactsPlayer rows and turns a touch on a row into the activity's current
   * selection.
   */
  public class ContactsAdapter extends ArrayAdapter<ListVwContactsPlayer> implements OnClickListener {
    	  private Context mContext; 
    	  private int mLayoutResource; 
    	  /**
    	   * Same list object as the activity's contacts field, so the adapter reflects each
    	   * reload.
    	   */
    	  private ArrayList<ListVwContactsPlayer> object; 
    	  private LayoutInflater mInflater; 
 		
    	  public ContactsAdapter (Context context, int layoutResource,ArrayList<ListVwContactsPlayer> arraylist) { 
    	  super(context, layoutResource, arraylist); 
    	   mContext  = context; 
    	   mLayoutResource = layoutResource; 
    	   object = arraylist; 
    	   mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
    	  } 
    	 
    	  @Override 
    	  public int getCount() { 
    	   return object.size(); 
    	  } //end getCount 
     
    	  @Override 
    	  public ListVwContactsPlayer getItem(int position) { 
    	   return object.get(position); 
    	  } //end getItem 
     
    	  @Override  
    	  public int getPosition(ListVwContactsPlayer item) { 
    	   return object.indexOf(item); 
    	  } //end getPosition 
     
    	  @Override 
   	      public View getView(int position, View view, ViewGroup parent) { 
           // Reuses the recycled row view when one is passed in and inflates a new one otherwise.
           if(view==null) 
    	    view = mInflater.inflate(mLayoutResource, null); //뷰 생성 
	   
    	   if(getItem(position)!=null) { 
    	    ViewHolder holder; 
    	    // A new holder is built on every call and not stored on the view; the view's tag holds
    	    // the position instead.
    	    holder = new ViewHolder(); 		
    	    holder.txtSongnumber = (TextView)view.findViewById(R.id.txt_number); 
    	    holder.txtSongTitle = (TextView)view.findViewById(R.id.txt_title); 
    	    holder.txtKey = (TextView)view.findViewById(R.id.txt_keystr); 
    	    holder.txtTempo = (TextView)view.findViewById(R.id.txt_tempstr);
    	    holder.txtEtc = (TextView)view.findViewById(R.id.txt_etcstr);
    	    
    	    String contactsNumber = object.get(position).getSongNumber();
    	    String contactsTitle = object.get(position).getSongTitle();
    	    String contactsKey = object.get(position).getKeyName();
       	    String contactsTempo = object.get(position).getTempoName();
       	    String contactsEtc = object.get(position).getEtcName();
    	    
    	    holder.txtSongnumber.setText(contactsNumber);
    	    holder.txtSongTitle.setText(contactsTitle);
    	    holder.txtKey.setText(contactsKey);
    	    holder.txtTempo.setText(contactsTempo);
    	    holder.txtEtc.setText(contactsEtc);
    	   }
  
    	  // The tag is reset on every bind because a recycled view may now show a different
    	  // position.
    	  view.setTag(position);  
    	  view.setOnClickListener(this);
    	  view.setOnTouchListener(new OnTouchListener(){
				 public boolean onTouch(View  v, MotionEvent event) {
				     // ACTION_DOWN highlights the row; ACTION_UP selects it; any other action,
				     // such as move or cancel, restores the normal background.
				     if (event.getAction() == MotionEvent.ACTION_DOWN){   
				    	 v.setBackgroundColor(Color.rgb(245,255,200)); 
				     }
				     else if (event.getAction()==MotionEvent.ACTION_UP){
            			  // Copies the touched row's values into the activity fields, making this
            			  // row the target of the update and delete buttons.
            			  Snumber=object.get((Integer)v.getTag()).getSongNumber();
                		  Stitle=object.get((Integer)v.getTag()).getSongTitle();
                		  Skey=object.get((Integer)v.getTag()).getKeyName();
                		  Stempo=object.get((Integer)v.getTag()).getTempoName();
                		  Setc=object.get((Integer)v.getTag()).getEtcName();
				    	  sNumberView.setText(Snumber);
				    	  sTitleView.setText(Stitle);
				    	  sKeyEditText.setText(Skey);            
				    	  sTempoEditText.setText(Stempo);            
				    	  sEtcEditText.setText(Setc);
				    	  v.setBackgroundColor(Color.rgb(221,238,255));
				     }
				     else {  
				    	  v.setBackgroundColor(Color.rgb(221,238,255));	    
				     } 
	    		     // Returning false leaves the event unconsumed, so the view still goes on to
	    		     // its own click handling.
	    		     return false;
				}
	          });			
    	  return view; 
    	 } 
 	 
    	  public void onClick(View v) { 
    	   // Selection happens in the touch listener.
    	  }
  } //end Custom Adapter  

    //////////////////////////////////////////////팝업창 Alert
    public void PlayerSongManageAlertDialog(){ 
        AlertDialog.Builder alrtDlgBuilder = new AlertDialog.Builder(PlaySngSearchActivity.this);
         
        View layout = getLayoutInflater().inflate(R.layout.msgonebthree_alert_view, null);
        TextView message = (TextView) layout.findViewById(R.id.msgonebthr_txview);    
        Button mssgDataOutButton=(Button) layout.findViewById(R.id.msgonethr_dataout);
        Button mssgDataInButton=(Button) layout.findViewById(R.id.msgonethr_datain);
        Button mssgExitButton=(Button) layout.findViewById(R.id.msgonethr_exit);
        
         message.setText("편집 데이터 관리");
         alrtDlgBuilder.setView(layout);
         
         final AlertDialog mssgtwoLnAlrtDialog=alrtDlgBuilder.create();
         mssgtwoLnAlrtDialog.setCancelable(false);
         //Back키를 누르면 다이얼로그 닫기
         mssgtwoLnAlrtDialog.setOnKeyListener(new Dialog.OnKeyListener() {
               @Override
               public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                         arg0.dismiss();
                         return true;
                    }
                    return false;
               }
          });
         //데이터 출력버튼 구현
         mssgDataOutButton.setOnClickListener(new OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				 mssgtwoLnAlrtDialog.dismiss();
       				 // Copies the internal database file to ElfData/playerDB.db on external
       				 // storage.
       				 PlayerDbPutOut();
     			}
     	     });
         //데이터 입력버튼 구현
         mssgDataInButton.setOnClickListener(new OnClickListener() {
   			@Override
   			public void onClick(View v) {
   			     mssgtwoLnAlrtDialog.dismiss();
   				 // The import goes through a confirmation dialog before the internal file is
   				 // replaced.
   				 PlayerDatainChkAlertDialog();
   			}
   	    });         
        //취소버튼 구현
         mssgExitButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				 mssgtwoLnAlrtDialog.dismiss();
    			}
    	});  

         mssgtwoLnAlrtDialog.show();	 
         
         WindowManager.LayoutParams params = mssgtwoLnAlrtDialog.getWindow().getAttributes();
         params.width = (int) (TypedValue.applyDimension( 
         		   TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics())*1.106f);
         mssgtwoLnAlrtDialog.getWindow().setAttributes(params);			
    }	
    ////////////////////////자작Dialog==>Button List
 	private CustomDialog mCustomDialog; 
 	
    /**
     * Dismisses the help dialog; mCustomDialog is assigned in DocuCustomView before the dialog is
     * shown, so it is set whenever this runs.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           mCustomDialog.dismiss();
        }
    };   
    
    /**
     * Shows the help text describing how to add songs to the list and how to edit key, tempo and
     * notes.
     */
    public void DocuCustomView() {
       mCustomDialog = new CustomDialog(this,
           "편집곡 입력방법",
           "곡검색,선곡집의 리스트에서 \n원하는 곡리스트를 1초정도 터치후\n떼면 편집곡 목록에 저장가능.\n편집곡에서는  리스트곡중 하나를\n선택(터치)하고 음정,템포,색인에\n문자를 입력후에 입력버튼을 누름.\n선택시 곡번호와 제목이  뜸.",
           okClickListener);
           mCustomDialog.show();
     }     

    /**
     * Menu.FIRST is used as the id of the help menu item.
     */
    static final int MENU_DOCU = Menu.FIRST;	//편집곡 입력방법

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DOCU, 0, "편집곡 입력방법");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DOCU) DocuCustomView();
        // Reports every item as handled, including any that are not the help entry.
        return true;
    }

}
