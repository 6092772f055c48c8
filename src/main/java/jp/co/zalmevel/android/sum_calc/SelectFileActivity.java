/*
 * Shows the list of saved calculation files and lets the user open, create, rename, copy, delete
 * or re-sort them. load_listview reads every file record through Utils, sorted by a key kept in
 * shared preferences, and turns each record into a FileNoBook row in the static dataList, which
 * BookAdapter draws. A tap opens SumMainActivity for that file. A long tap loads the record into
 * fdb and shows an ItemDialogUtility menu, whose choice comes back through onClickItem. Each
 * dialog's button callback reads fdb and tx_file_name when it is clicked, so they depend on values
 * set after the dialog is built. onCreate runs a one-time data migration before the first listing,
 * and the ad view is started in onResume and stopped in onPause.
 */
package jp.co.zalmevel.android.sum_calc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own row-tap listener and its own ItemDialogUtility listener, so onItemClick
 * and onClickItem are the callbacks those components call back into.
 */
public class SelectFileActivity extends Activity implements AdapterView.OnItemClickListener, ItemDialogUtility.Listener {

	/**
	 * Keeps a reference to the activity that anonymous dialog listeners can use, because inside
	 * them "this" means the listener.
	 */
	Context context = this;

	LinearLayout ll_select_file_msg;
	AlertDialog M_dlg_edit_file;
	/**
	 * int_para_file_sort_key is refreshed from preferences by get_preference before each listing
	 * and before the sort dialog preselects its spinner.
	 */
	Integer int_para_file_sort_key, int_para_file_display_help_balloon, int_para_mail_type;
	Button bt_customize;
	
    public CurrentState cs;
	
	ListView listView;
	/**
	 * Both are static, so the rows outlive any single activity instance; load_listview clears
	 * dataList before refilling it so rows are never duplicated.
	 */
	static BookAdapter adapter;
	static List<FileNoBook> dataList = new ArrayList<FileNoBook>();
	
	/**
	 * Holds the record that the current dialog acts on; each edit, rename, copy or delete call
	 * replaces it, and the button callbacks read it later at click time.
	 */
	DB_File fdb;
	
    CharSequence str_txt_file_name;

    /**
     * Set to the name field of the most recently shown name dialog; the rename and copy callbacks
     * read its text when their button is pressed.
     */
    EditText tx_file_name;
    Spinner sp_sort;
    String str_bt_Positive_name;
    
    //AdGeneration
    private ADG adg;
    
    public StringValue string_value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the views and
        // action bar are built with it.
        setTheme(R.style.my_theme_green);
        
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_file);
		
        getActionBar().setTitle(R.string.app_name2);
        getActionBar().setLogo(R.drawable.summain_title);

        /////////////////////////
        version_up_routine();
        /////////////////////////
        
		listView = (ListView) findViewById(R.id.lv_select_file_menu);

		ll_select_file_msg = (LinearLayout) findViewById(R.id.ll_select_file_msg);
		
        // Runs after version_up_routine so that memos moved into file 1 by the migration already
        // show up in the first listing.
        load_listview();

		listView.setOnItemClickListener(this);
		
        ////////////////////////////////////////////
        // 長押を許可する
        listView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {

                        // 行の2番目の子ビューにファイル番号があるので、それを使う
                        LinearLayout ll = (LinearLayout) view;
                        // The second child of each row holds the file number as text, so the order
                        // of views in the row layout must keep that TextView at index 1.
                        TextView txt_file_no = (TextView) ll.getChildAt(1);
                        // Integer.valueOf throws NumberFormatException if that text is not a plain
                        // integer.
                        Integer int_file_no = Integer.valueOf((String) txt_file_no
                                .getText());

                        edit_file(position, int_file_no);
                        
                        // Returning true consumes the long press, so the normal tap listener does
                        // not also open the file.
                        return true;

                    }
                });
        /////////////////////////////////////////////////////////
        // ★AdGeneration★ 広告表示
        /////////////////////////////////////////////////////////

        LinearLayout ll_select_file_adg_container = (LinearLayout) findViewById(R.id.ll_select_file_adg_container);
        // The ad view takes its location id from StringValue and is only configured here; it
        // begins fetching when onResume calls start.
        adg = new ADG(this);
        adg.setLocationId(StringValue.ad_generation_id);
		adg.setAdFrameSize(ADG.AdFrameSize.SP);
        ll_select_file_adg_container.addView(adg);
        // Turns off reloading on visibility changes and filler retries.
        adg.setReloadWithVisibilityChanged(false);
        adg.setFillerRetry(false);
        adg.setAdBackGroundColor(this.getResources().getColor(R.color.wp_bottom_center));
		adg.setAdFrameSize(ADG.AdFrameSize.SP);
        adg.setAdListener(new AdListener());
        
	}
	
	///////////////////////////////////////////////////////////
	protected void load_listview(){

        // Re-reads the sort key on every load, so a change made in edit_sort or in the settings
        // screen takes effect on the next reload.
        get_preference();

		// dataList is static and only ever appended to, so it must be cleared first.
		this.clearItem();
		
        ArrayList<DB_File> ary_file = Utils.getAllFiles(context,"",int_para_file_sort_key);

        int i = 0;
        for( i =0; i < ary_file.size();i++){

			CharSequence str_file_no = String.valueOf(ary_file.get(i).itm_file_no);
			
			// Every row gets the same sheet icon.
			Drawable img_menu = getResources().getDrawable(R.drawable.sheet_icon);

			CharSequence str_file_name = ary_file.get(i).itm_file_name;
			
            String[] ary_function = getResources().getStringArray(R.array.ary_function);
			// itm_function is used as an index into ary_function, so it must lie between 0 and the
			// array length minus 1.
			CharSequence str_function = ary_function[ary_file.get(i).itm_function];

			// The total shown for each row is computed per file number by UtilsVarious.
			String str_price = UtilsVarious.getSumPrice(context, ary_file.get(i).itm_file_no);
			CharSequence str_last_date = UtilsVarious.edit_date(this,ary_file.get(i).itm_last_date);

			Integer int_file_color = ary_file.get(i).itm_file_color;
			this.addItem(str_file_no,img_menu, str_file_name, str_function, str_price, str_last_date,int_file_color);

		}

		// A new adapter is built on each load instead of notifying the old one; it reads the
		// refilled dataList when the list draws.
		setAdapters();

        // ファイルが1～3件のときだけメッセージを表示する
        Integer int_ary_size = ary_file.size(); 
        // The hint message appears only for 1 to 3 files. For example, 0 files hides it, 2 files
        // shows it, and 4 files hides it.
        if (int_ary_size != 0 &&   int_ary_size < 4) {
        	ll_select_file_msg.setVisibility(View.VISIBLE);
        } else {
        	ll_select_file_msg.setVisibility(View.GONE);
        }

	}

	protected void setAdapters() {
		// The adapter holds no rows of its own; it reads the static dataList each time the list
		// asks for a count or a view.
		adapter = new BookAdapter();
		listView.setAdapter(adapter);
	}

	protected void addItem(CharSequence str_file_no,Drawable img_menu, CharSequence str_file_name, CharSequence str_function, String str_price, CharSequence str_last_date, Integer int_file_color) {
	    dataList.add(new FileNoBook(str_file_no, img_menu, str_file_name, str_function, str_price, str_last_date, int_file_color));
	}

	protected void clearItem() {
	    dataList.clear();
	}
	
	/**
	 * Row taps read the file number from the row's second child, as the long-tap handler does.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LinearLayout ll = (LinearLayout)view;
	    TextView txt_file_no = (TextView)ll.getChildAt(1);
	    
        String str_file_no = (String) txt_file_no.getText();
        // Both the string and int forms of the current file number are stored in CurrentState
        // before SumMainActivity starts, and the string is also sent as the "file_no" extra.
        CurrentState.str_file_no = str_file_no;
        CurrentState.int_file_no = Integer.valueOf(CurrentState.str_file_no);

		Intent intent = new Intent(this,SumMainActivity.class);
		
		intent.putExtra("file_no", str_file_no);
		startActivity(intent);
	}

	///////////////////////////////////////////////////////////////////////
	// ★ここから編集★★★
	public void edit_file(int position, int file_no) {
		
		// The loaded record stays in fdb so onClickItem can act on it once the menu choice comes
		// back; the menu title is the file's name.
		fdb = Utils.getFile(this,"", file_no);
		
        String lb_edit_memo_title = fdb.itm_file_name;

        // The array order sets the index passed to onClickItem: 0 opens, 1 renames, 2 deletes and
        // 3 copies. If this order changes, onClickItem must change with it.
        ItemDialogUtility.ListItem[] items = {
                new ItemDialogUtility.ListItem(
                        (String) getResources().getText(R.string.lb_longtap_open), 
                        R.drawable.ic_menu_archive ),
                new ItemDialogUtility.ListItem(
                        (String) getResources().getText(R.string.lb_longtap_change_name), 
                        R.drawable.ic_menu_edit ),
                new ItemDialogUtility.ListItem(
                        (String) getResources().getText(R.string.lb_longtap_delete), 
                        R.drawable.ic_menu_delete ),
                new ItemDialogUtility.ListItem(
                        (String) getResources().getText(R.string.lb_longtap_copy), 
                        R.drawable.ic_menu_copy ),
            };
            
        // The menu is shown without waiting; the user's choice arrives later through onClickItem,
        // because this activity is passed as the listener.
        ItemDialogUtility.show(this, this, lb_edit_memo_title, items );
        
	}
    /**
     * Acts on the record that edit_file left in fdb; any index other than 0 to 3 does nothing.
     */
    public void onClickItem(int item){

        if(item==0){
            CurrentState.str_file_no = String.valueOf(fdb.itm_file_no);
            CurrentState.int_file_no = fdb.itm_file_no;
            Intent intent = new Intent(this,SumMainActivity.class);
            intent.putExtra("file_no", CurrentState.str_file_no);
            startActivity(intent);

        } else if(item==1){
            // A nonzero file number puts input_file_name into rename mode.
            input_file_name(0,fdb.itm_file_no);

        } else if(item==2){
            delete_file(fdb.itm_file_no);

        } else if(item==3){
            copy_file(fdb.itm_file_no);

        }

    }

	///////////////////////////////////////////////////////////////////////
	// ★メモ名称を保存する場合の処理
	
    public void input_file_name(int position, int file_no) {

        //★"file_no=0"ならばそれは新規メモ入力です★
        String lb_bt_make = (String) this.getResources().getText(
                R.string.lb_bt_make);
        String lb_bt_change = (String) this.getResources().getText(
                R.string.lb_bt_change);
        String lb_bt_cancel = (String) this.getResources().getText(
                R.string.lb_bt_cancel);
    
        // For a nonzero file_no this loads the record to rename. For 0 the loaded value is
        // replaced further down by a fresh record, after the dialog is shown.
        fdb = Utils.getFile(this,"", file_no);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        final View inputView = inflater.inflate(R.layout.dialog_change_file_name,null);
    
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        
        // file_no 0 means a new file; it selects the new-file title here and the make-button label
        // below.
        if(file_no == 0){
            String lb_new_file_title = (String) this.getResources().getText(R.string.lb_new_file_title);
            dlg.setTitle(lb_new_file_title);
            
        } else {
            String lb_edit_file_title = (String) this.getResources().getText(R.string.lb_edit_file_title);
            dlg.setTitle(lb_edit_file_title);
        }
        
        dlg.setView(inputView);
        
        if(file_no == 0){
            this.str_bt_Positive_name = lb_bt_make;
                
        } else {
            this.str_bt_Positive_name = lb_bt_change;
        }
    
        // This callback runs only after input_file_name has returned, so tx_file_name and fdb hold
        // the values assigned below the show() call.
        dlg.setPositiveButton(str_bt_Positive_name, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                fdb.itm_file_name = String.valueOf(tx_file_name.getText());
                
                // An empty name only shows an alert; the button click still closes the dialog, so
                // the user has to open it again.
                if(fdb.itm_file_name.length()==0){
                    //★メモ名入力が０バイトだ
                    UtilsVarious.msg_alert(context, getString(R.string.lb_error_file_name));

                    
                } else {
                    
                    //もし、最大のメモ番号が保存されているものより大きければ
                    if(fdb.itm_file_no > Utils.getMaxFileNo(context,"")){

                        // メモ番号を変更せずに保存する
                        Utils.insertFile(context, fdb);

                        // A new record numbered max+1 is always above the stored maximum, so it is
                        // inserted and opened; a rename keeps its existing number, so it is
                        // updated. For example, with max 5 a new file numbered 6 is inserted,
                        // while renaming file 3 (3 ≤ 5) goes to updateFile.
                        CurrentState.int_file_no = fdb.itm_file_no;
                        CurrentState.str_file_no = String.valueOf(fdb.itm_file_no);
                        
                        Intent intent = new Intent(context,SumMainActivity.class);
                        
                        intent.putExtra("file_no", CurrentState.str_file_no);
                        
                        startActivity(intent);
                        
                    } else {

                        // After a rename the list is reloaded and the user stays on this screen.
                        Utils.updateFile(context, fdb, fdb.itm_file_no);
                        
                        // 一覧表を取得し直す
                        load_listview();
                        
                    }
                }
            }
        });
        
        // Cancel and back both just close the dialog; fdb keeps whatever record was prepared.
        dlg.setNegativeButton(lb_bt_cancel, new DialogInterface.OnClickListener() {
        
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            public void onCancel(DialogInterface dialog) {
            }
        });

    
        // Views are located by child index after show(); no button can be pressed before this
        // method returns, so tx_file_name is assigned in time.
        dlg.show();

        LinearLayout inputView_ll = (LinearLayout) inputView;
    
        //////////////////////////////////
        // ２行目
        TableLayout tableLayout_file_name = (TableLayout) inputView_ll.getChildAt(0);

        // This relies on dialog_change_file_name having a TableLayout as its first child, with the
        // EditText as the first child of that table's second row.
        TableRow tr_file_name = (TableRow) tableLayout_file_name.getChildAt(1);
    
        tx_file_name = (EditText) tr_file_name.getChildAt(0);

        if(file_no == 0){
            // Builds the new record here, replacing the one loaded above. Its number is one past
            // the current maximum; for example, max 5 gives file 6 with the default name label
            // followed by "6".
            fdb = new DB_File();
            fdb.itm_file_no = Utils.getMaxFileNo(this,"") + 1;
            fdb.itm_text_color = 0;
            fdb.itm_back_color = 0;
            fdb.itm_function = 0;
            fdb.itm_text = "";
            fdb.itm_text_column = 0;
            fdb.itm_sign_color = 0;
            CharSequence lb_new_file_name = this.getResources().getText(R.string.lb_new_file_name);
            tx_file_name.setText( lb_new_file_name + String.valueOf(fdb.itm_file_no));
            
        } else {
            // In rename mode the field starts with the current name.
            tx_file_name.setText(fdb.itm_file_name);
        }

    }

    /**
     * Saves the source file number in CurrentState so the copy callback can still reach it after
     * fdb's number has been changed.
     */
    public void  copy_file(int moto_file_no){
        
        CurrentState.int_moto_file_no = moto_file_no;
        
        str_bt_Positive_name = (String) this.getResources().getText(R.string.lb_bt_copy);
        String lb_bt_cancel = (String) this.getResources().getText(R.string.lb_bt_cancel);
    
        // The source record is loaded into fdb and keeps its attributes; only its number and name
        // are changed before it is inserted as the copy.
        fdb = Utils.getFile(this, "", moto_file_no);
                
        LayoutInflater inflater = LayoutInflater.from(this);
    
        final View inputView = inflater.inflate(R.layout.dialog_change_file_name,null);
    
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        
        String lb_copy_file_title = (String) this.getResources().getText(R.string.lb_copy_file_title);
        dlg.setTitle(lb_copy_file_title);
    
        dlg.setView(inputView);
    
        dlg.setPositiveButton(str_bt_Positive_name, new DialogInterface.OnClickListener() {
    
            public void onClick(DialogInterface dialog, int whichButton) {
                
                fdb.itm_file_name = String.valueOf(tx_file_name.getText());
                
                if(fdb.itm_file_name.length()==0){
                    //★メモ名入力が０バイトだ
                    UtilsVarious.msg_alert(context, context.getString(R.string.lb_error_file_name));

                    
                } else {
            
                    // The copy's record is inserted first, then every memo of the source file is
                    // copied under the new number before the copy is opened.
                    Utils.insertFile(context, fdb);

                    CurrentState.int_file_no = fdb.itm_file_no;
                    CurrentState.str_file_no = String.valueOf(fdb.itm_file_no);
                    
                    //明細全部をコピーする
                    UtilsVarious.CopySameMemo_atFile(context, CurrentState.int_moto_file_no, fdb.itm_file_no);

                    CurrentState.int_file_no = fdb.itm_file_no;
                    CurrentState.str_file_no = String.valueOf(fdb.itm_file_no);
                    
                    Intent intent = new Intent(context,SumMainActivity.class);
                    
                    intent.putExtra("file_no", CurrentState.str_file_no);
                    
                    startActivity(intent);
    
                }
            }
        });
    
        dlg.setNegativeButton(lb_bt_cancel, new DialogInterface.OnClickListener() {
    
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            public void onCancel(DialogInterface dialog) {
            }
        });
    
    
        dlg.show();
    
        LinearLayout inputView_ll = (LinearLayout) inputView;

        //////////////////////////////////
        // ２行目
        TableLayout tableLayout = (TableLayout) inputView_ll.getChildAt(0);

        TableRow tr_file_name_2 = (TableRow) tableLayout.getChildAt(1);
    
        // This finds the name field by the same child-index path as in input_file_name.
        tx_file_name = (EditText) tr_file_name_2.getChildAt(0);

        // 新規メモ欄のメモ番号の作り方
        fdb.itm_file_no = Utils.getMaxFileNo(this,"") + 1;

        // The default name is the copy label placed in front of the source file's name.
        String str_memo_name = this.getResources().getText(R.string.lb_copy_file_name) + fdb.itm_file_name;
        tx_file_name.setText( str_memo_name );

    }

    public void delete_file(Integer file_no) {
    
        String lb_delete_file_title = (String) this.getResources().getText(R.string.lb_delete_file_title);
        String lb_delete_file_msg = (String) this.getResources().getText(R.string.lb_delete_file_msg);
        String lb_bt_ok_delete = (String) this.getResources().getText(R.string.lb_bt_ok_delete);
        String lb_bt_not_delete = (String) this.getResources().getText(R.string.lb_bt_not_delete);

        // Loaded so that the confirmation title can show the file's name and the callback knows
        // which number to delete.
        fdb = Utils.getFile(this,"", file_no);

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        
        dlg.setTitle(fdb.itm_file_name + lb_delete_file_title);
        dlg.setMessage(lb_delete_file_msg);
        dlg.setPositiveButton(lb_bt_ok_delete, new DialogInterface.OnClickListener() {
        
            public void onClick(DialogInterface dialog, int whichButton) {
                
                // Removes the file record and then all memos that belong to it, reloads the list,
                // and shows a short toast.
                Utils.deleteFile(context, fdb.itm_file_no);
                Utils.deleteMemoInFile(context,fdb.itm_file_no);
                
                // 一覧表を取得し直す
                load_listview();
                

                CharSequence lb_fin_msg = context.getResources().getText(R.string.lb_select_file_del_file_finish);
                Toast toast_msg1 = Toast.makeText(context, lb_fin_msg, Toast.LENGTH_SHORT);
                toast_msg1.show();


            }
        });
        
        dlg.setNegativeButton(lb_bt_not_delete, new DialogInterface.OnClickListener() {
        
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        dlg.show();
    
    }

    public void delete_all_files() {

	        AlertDialog.Builder dlg_del_all = new AlertDialog.Builder(this);

                dlg_del_all.setTitle(getResources().getText(R.string.lb_delete_file_all_title));
                dlg_del_all.setMessage(getResources().getText(R.string.lb_delete_file_all_msg));
                
                String lb_bt_ok_delete = (String) this.getResources().getText(R.string.lb_bt_ok_delete);
                dlg_del_all.setPositiveButton(lb_bt_ok_delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Both delete helpers run before the reload, so the list is rebuilt
                            // from whatever records remain.
                            Utils.deleteFileAnyway(context,0);
                            Utils.deleteMemoAnyway(context,0);

                            load_listview();

                            Toast toast_msg1 = Toast.makeText(context, getResources().getText(R.string.lb_select_file_del_all_file_finish), Toast.LENGTH_SHORT);
                            toast_msg1.show();

                        }
                });
                
                String lb_bt_not_delete = (String) this.getResources().getText(R.string.lb_bt_not_delete);
                dlg_del_all.setNegativeButton(lb_bt_not_delete, new DialogInterface.OnClickListener() {
                    
                        public void onClick(DialogInterface dialog, int which) {
                        }
                });
                
                dlg_del_all.show();
    }

	///////////////////////////////////////////////////////////////////////
	// ★表題の並び順を変更する場合の処理

	   public void edit_sort(){
	        LayoutInflater inflater = LayoutInflater.from(this);
	        final View inputView = inflater.inflate(R.layout.dialog_edit_function,null);
	        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
	        
	        String lb_edit_sort_title = (String) this.getResources().getText(R.string.lb_edit_sort_title);
	        dlg.setTitle(lb_edit_sort_title);
	    
	        dlg.setView(inputView);
	    
	        String lb_bt_change = (String) this.getResources().getText(R.string.lb_bt_change);
	        dlg.setPositiveButton(lb_bt_change, new DialogInterface.OnClickListener() {
	    
	            public void onClick(DialogInterface dialog, int whichButton) {
	                
	                // ArrayAdapter item ids equal positions, so the stored sort key is the chosen
	                // index in pref_file_sort_key_ary.
	                update_preference_sort( (int) sp_sort.getSelectedItemId() );
	                
	                // Reloading right after saving works because load_listview reads the key that
	                // was just stored.
	                load_listview();
	                
	            }
	        });
	    
	        String lb_bt_cancel = (String) this.getResources().getText(R.string.lb_bt_cancel);
	        dlg.setNegativeButton(lb_bt_cancel, new DialogInterface.OnClickListener() {
	    
	            public void onClick(DialogInterface dialog, int which) {
	    
	            }
	        });
	    
	        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            
	            public void onCancel(DialogInterface dialog) {
	    
	            }
	        });

	    
	        dlg.show();
	    
	        LinearLayout inputView_ll = (LinearLayout) inputView;
	    
	        TableLayout tableLayout_sort = (TableLayout) inputView_ll.getChildAt(0);
	        
	        // This expects the Spinner to be the first child of the first table row in
	        // dialog_edit_function.
	        TableRow tr_sort = (TableRow) tableLayout_sort.getChildAt(0);
	        
	        sp_sort = (Spinner) tr_sort.getChildAt(0);
	    
	        //Dropdown list 作成
	        String[] ary_sort = getResources().getStringArray(R.array.pref_file_sort_key_ary);
	        ArrayAdapter<String> sort_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ary_sort);
	        sort_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        sp_sort.setAdapter(sort_adapter);
	        
	        get_preference();
	        
	        // The stored key is used as a spinner position, so it must be a valid index into the
	        // sort-key array.
	        sp_sort.setSelection( int_para_file_sort_key );
	        
	    }

	///////////////////////////////////////////////////////////////////////
	// 共通処理
	///////////////////////////////////////////////////////////////////////

    public void get_preference(){

        //preference情報の読み込み
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is stored as a string and defaults to "0" when it is missing; a non-numeric
        // value would make Integer.valueOf throw.
        String str_para_file_sort_key = preferences.getString("file_sort_key", "0");
        int_para_file_sort_key = Integer.valueOf(str_para_file_sort_key);
       
    }
    
    public void update_preference_sort(Integer int_sort){

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // later reads see the new key.
        editor.putString("file_sort_key", String.valueOf(int_sort));
        editor.apply();
        
    }
    
    ///////////////////////////////////////////////////////////////////////
    // 以前のバージョンから上がるときに使う処理群
    ///////////////////////////////////////////////////////////////////////
    public void version_up_routine(){

        //////////////////////////////////
        // 以下は１ページ１件メモ方式からFile階層方式に移行する場合のバージョンアップ処理です
        // 一回しか使えません★★★
        Integer int_maxmemo = Utils.getMaxMemoNo(context, "", 0);

        // Migration starts only when memos are stored under file number 0.
        if( int_maxmemo > 0) {
            //このテーブル内（０）の"file_no"を読んでみて
            fdb = Utils.getFile(this, "", 0);

            // It also requires that file 0 has no record. After migration the memos under file 0
            // are deleted, so int_maxmemo is 0 on the next start and this block never runs again.
            if( fdb.itm_file_no == null){

                //全体バージョンアップ開始★
                //preferenceの集計方法を取得する
                String str_how_to_calc = PreferenceManager.getDefaultSharedPreferences(this).getString("how_to_calc", "0");
                // The stored calculation method becomes file 1's function, and it is also used for
                // the total below.
                Integer int_how_to_calc = Integer.valueOf(str_how_to_calc);

                //一旦、Fileの合計値を計算して、保存する
                //ここで計算に使うのはpreference経由
                Long[] sum_price = Utils.getSumPriceMemo(this, "", 0, int_how_to_calc);


                //FileTableファイルNo1番に、新規ファイル名を作成してください
                fdb = new DB_File();
                // All old memos are gathered into a new file numbered 1 that uses the default name
                // label followed by "1".
                fdb.itm_file_no = 1;
                fdb.itm_file_name = this.getResources().getText(R.string.lb_new_file_name) + "1";
                fdb.itm_icon = 0;
                fdb.itm_file_color = 0;
                fdb.itm_text_color = 0;
                fdb.itm_back_color = 0;
                // 集計方法も保存しておく★★★
                fdb.itm_function = int_how_to_calc;
                fdb.itm_text = "";
                fdb.itm_text_column = 0;
                fdb.itm_sign_color = 0;

                Utils.insertFile(this, fdb);

                //すべてのメモ全件を一旦取得
                DB_Memo mdb = new DB_Memo();
                
                int i = 0;
                // Visits every memo number from 1 to the maximum and re-inserts each one unchanged
                // under file 1. The file-0 originals are deleted only after the loop, and the
                // saved total is then stored for mdb's file number, which is 1 by then.
                for( i = 1; i <= int_maxmemo; i++){

                    // ファイル番号０のメモをDBから取り出す
                    mdb = Utils.getMemo(this, "", 0, i);

                    // Only the file number changes; the rest of the memo is inserted as read.
                    mdb.itm_file_no = fdb.itm_file_no;

                    //＊＊＊★中味は変更せずに、ファイル番号だけ変更してINSERTしなおす
                    Utils.insertMemo(this, mdb, fdb.itm_function);

                }

                // ファイル番号０の旧メモを削除する
                Utils.deleteMemoInFile(this, 0);
                
                // ★Fileの合計値を保存★★★
                Utils.updateFile_price(this, mdb.itm_file_no, sum_price[0], sum_price[1]);

                //////////////////////////
                // 一括バージョンアップ処理完了


            }

        }

    }

    ///////////////////////////////////////////////////////////
    
    @Override
    protected void onRestart() {
	        super.onRestart();
	        // Reloads when the user returns from another screen, such as SumMainActivity or
	        // settings, so totals, dates and the sort order are current.
	        load_listview();
    }

    public void onClickButton(View view) {
        if(view.getId()==R.id.bt_new_file) {
            // File number 0 asks input_file_name to create a new file.
            input_file_name(0,0); // "0"は新規登録が目的

        } else if(view.getId()==R.id.ibt_delete_all){
            delete_all_files();

        } else if(view.getId()==R.id.ibt_edit_sort){
            edit_sort();
            
        } else if(view.getId()==R.id.bt_longtap_change_file_name){
            // These branches act on the record last loaded into fdb and then close
            // M_dlg_edit_file.
            input_file_name(0,fdb.itm_file_no); 
            this.M_dlg_edit_file.dismiss();
            
        } else if(view.getId()==R.id.bt_longtap_delete_file){
            delete_file(fdb.itm_file_no); 
            this.M_dlg_edit_file.dismiss();
            
		} else if(view.getId()==R.id.bt_longtap_copy_file){
            copy_file(fdb.itm_file_no); 
            this.M_dlg_edit_file.dismiss();

        }
    }

	//★メニューに対する処理をする (Settingを選択するのだけ)
	public static final int MNU_SETTING = Menu.FIRST + 2;
    /**
     * Only MNU_SETTING is added to the menu, so it is the only id handled below.
     */
    public static final int MNU_APP_C_CLOUD = Menu.FIRST + 1;
    public static final int MNU_PR = Menu.FIRST + 3;
	
	public boolean onCreateOptionsMenu(Menu menu) {
		
		//setting icon
		MenuItem actionItem2 = menu.add(0, MNU_SETTING, 0, getString(R.string.pref_lb_setting));
		// The settings item appears in the action bar when there is room.
		actionItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		actionItem2.setIcon(android.R.drawable.ic_menu_manage);
		

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent_setting;
		
		switch(item.getItemId()){
            case MNU_SETTING:
                intent_setting = new Intent(this, SettingPreferenceActivity.class);
                startActivity(intent_setting);
                
                break;
		}
		
		// Every selection is also passed on to the superclass, including the settings item after
		// its activity has started.
		return super.onOptionsItemSelected(item);
		
	}

    @Override
    protected void onResume() {
		super.onResume();
		// The ad is started here and stopped in onPause, so it fetches ads only while the screen
		// is in front.
		if (adg != null) {
		    // 広告の定期受信を開始します。
			adg.start();
		}
    }

    @Override
    protected void onPause() {
	    super.onPause();
		if (adg != null) {
		    // 広告の定期受信を停止します。受信中の広告は表示されたままになります。
		    // 再開させるには adg.start() を呼び出します。
			adg.stop();
		}
    }
    /////////////////////////////////////////////////////////////////////////
    // Listener
    /////////////////////////////////////////////////////////////////////////
    class AdListener extends ADGListener {
        private static final String _TAG = "ADGListener";

			@Override
			public void onReceiveAd() {
			    Log.d(_TAG,"onReceiveAd");
			}

			@Override
			public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
				Log.d(_TAG,"onFailedToReceiveAd");
			    // Any failure other than the rate limit or a missing connection restarts ad
			    // fetching; those two cases just stop.
			    switch (errorCode) {
			    case EXCEED_LIMIT:
			    case NEED_CONNECTION:
			        break;
			    default:
			        if (adg != null) {
			            adg.start();
			        }
			        break;
			    }
			}

			@Override
			public void onOpenUrl() {
			    Log.d(_TAG,"onOpenUrl");
			}
    }

    /**
     * Draws dataList rows into select_file_row views, reusing recycled views through a
     * ListFileViewHolder kept as each view's tag.
     */
    private class BookAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, which matches edit_sort's use of ids as indexes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ListFileViewHolder holder;
            // A view is inflated and its children are looked up only when none is recycled; a
            // recycled view gets its holder back from the tag.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.select_file_row, null);

                holder = new ListFileViewHolder();

                holder.ll_file_row = (LinearLayout)v.findViewById(R.id.ll_file_row);
                holder.txt_file_no = (TextView)v.findViewById(R.id.txt_file_no);
                holder.iv_icon = (ImageView)v.findViewById(R.id.iv_icon);
                holder.txt_file_name = (TextView)v.findViewById(R.id.txt_file_name);
                holder.txt_function = (TextView)v.findViewById(R.id.txt_function);
                holder.txt_price = (TextView)v.findViewById(R.id.txt_price);
                holder.txt_last_date = (TextView)v.findViewById(R.id.txt_last_date);

                v.setTag(holder);

            } else {
                holder = (ListFileViewHolder) v.getTag();

            }

            FileNoBook book = (FileNoBook)this.getItem(position);

            // The background is reset on every bind because a recycled view may still carry an
            // earlier row's state.
            holder.ll_file_row.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_color_transparence));

            // The file number is written to the row's number field; the tap and long-tap handlers
            // read it back from the row's second child.
            holder.txt_file_no.setText(book.str_file_no);
            holder.iv_icon.setImageDrawable(book.img_menu);
            holder.txt_file_name.setText(book.str_file_name);
            holder.txt_function.setText(book.str_function);
            holder.txt_price.setText(String.valueOf(book.str_price));
            // The last-date text is the resource label followed by the date string formatted in
            // load_listview.
            holder.txt_last_date.setText((String) getResources().getText(R.string.lb_last_date) + book.str_last_date);
            
            return v;
        }
    }
}
