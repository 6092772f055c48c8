/*
 * Shows one file's numbered rows as an editable table, with an aggregate line above it and an ad
 * banner below it. onCreate takes the file number from the launching intent into the static
 * CurrentState and loads the file record. It then draws the header and rows through make_list and
 * the total through make_sum. Each edit to a row, through a text watcher, the sign button or a row
 * click, ends in updateMemo. updateMemo reads the row's fields back by computed view ids, stores
 * the record through Utils, and then either appends a row or refreshes the total. The row and
 * delete dialogs share the onClickItem callback, and option_kbn tells them apart.
 */
package jp.co.zalmevel.android.sum_calc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The activity itself is the TextWatcher for every text and price field, the click listener for
 * every row layout, and the listener for both item dialogs. A single instance therefore serves all
 * rows and has to work out which row is meant from view tags and ids.
 */
public class SumMainActivity extends Activity implements TextWatcher,OnClickListener,ItemDialogUtility.Listener {

	Context context = this;

    String w_id;
    public StringValue string_value;
    public CurrentState cs;

    Button bt_sign,bt_meisai_sign;
    EditText et_text,et_meisai_text,et_meisai_numbers,et_meisai_price;
    EditText et_price;
    TextView tv_name;
	ImageButton ibt_option;
	ImageButton ibt_plus_item;
    /**
     * The record most recently loaded or built. row_option sets it, and the delete branch of
     * onClickItem reads its number. updateMemo, add_row and the renumbering loops overwrite it, so
     * it only holds the chosen row until the next save.
     */
    public DB_Memo mdb;
    /**
     * The file record loaded in onCreate. Its itm_function code (0 to 3) picks the summary title
     * and the price hint, and it is passed to every Utils write of a row.
     */
    public DB_File fdb;

    LinearLayout ll_row;
    Spinner sp_function;

    TextView tv_check_sum_title,tv_check_sum_money;
    ScrollView sv_check;
    LinearLayout ll_check_meisai_title;
    LinearLayout ll_check;
    LinearLayout ll_check_meisai_bottom;

    LinearLayout.LayoutParams param_option;
    LinearLayout.LayoutParams param_row;
    LinearLayout.LayoutParams param_sign;
    LinearLayout.LayoutParams param_no;
    LinearLayout.LayoutParams param_text;
    LinearLayout.LayoutParams param_price;

    /**
     * A value of 1 shows the text column, and any other value hides it. make_list,
     * make_list_bottom and updateMemo must all see the same value, because updateMemo looks up
     * text fields only when it is 1.
     */
    Integer int_para_text_input_on_off;
    /**
     * The values 0, 1 and 2 pick the plus and minus backgrounds for the sign buttons. Any other
     * value leaves a button with its default background.
     */
    Integer int_para_color_of_sign;

    /**
     * FILL_PARENT and MATCH_PARENT hold the same value on Android, so FP and MP lay out alike.
     */
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int MP = LinearLayout.LayoutParams.MATCH_PARENT;

    /**
     * Tells onClickItem which dialog answered. row_option sets it to 1 and delete_option sets it
     * to 2; it stays 0 until one of them has been shown.
     */
    public Integer option_kbn = 0;
    private ADG adg;

    float text_size_small;float text_size_medium;float text_size_large;

	/**
	 * Item ids passed to Menu.add in onCreateOptionsMenu and matched again in
	 * onOptionsItemSelected.
	 */
	public static final int MNU_DEL_ALL		= 2;
	public static final int MNU_FUNCTION	= 3;
	public static final int MNU_SETTING		= 4;
	public static final int MNU_SEND_MAIL	= 5;
	public static final int MNU_SEND_LINE	= 6;
	public static final int MNU_PR			= 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {

    	// The number arrives as a string extra and is kept in CurrentState both as a string and as
    	// an int, which all later Utils calls read. Without the extra, the value already in the
    	// static field is used.
    	Intent intent = getIntent();
		if(intent != null){
			if(intent.hasExtra("file_no")){
				CurrentState.str_file_no = intent.getStringExtra("file_no");
				CurrentState.int_file_no = Integer.valueOf(CurrentState.str_file_no);
			}
    	}

		// A number of zero or less means there is no file to show, so the screen closes at once.
		if(CurrentState.int_file_no <= 0){
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

    	// Loaded before the layout, because the action bar title below is the file's name.
    	fdb = Utils.getFile(context, "", CurrentState.int_file_no);

		// The theme has to be set before super.onCreate and setContentView for the views to pick
		// it up.
		setTheme(R.style.my_theme_green);

        super.onCreate(savedInstanceState);

        //キーボード自動起動を抑制
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.check);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(fdb.itm_file_name);

		getActionBar().setLogo(R.drawable.summain_title);

        tv_check_sum_title		= (TextView) findViewById(R.id.tv_check_sum_title );
        tv_check_sum_money		= (TextView) findViewById(R.id.tv_check_sum_money );
        sv_check				= (ScrollView)findViewById( R.id.sv_check );
        ll_check_meisai_title	= (LinearLayout) findViewById(R.id.ll_check_meisai_title);
        ll_check				= (LinearLayout) findViewById(R.id.ll_check );
        ll_check_meisai_bottom	= (LinearLayout) findViewById(R.id.ll_check_meisai_bottom);

        text_size_small		= this.getResources().getDimension(R.dimen.text_size_small);
        text_size_medium	= this.getResources().getDimension(R.dimen.text_size_medium);
        text_size_large		= this.getResources().getDimension(R.dimen.text_size_large);

        // Column weights are number 1, text 3, sign 1, price 3 and option 1, with zero widths so
        // that the weights decide. With the text column shown, the price gets 3 of 9 shares;
        // without it, the price gets 3 of 6.
        param_row = new LinearLayout.LayoutParams(FP,WC);
        param_row.setMargins(0,0,0,2);

		param_no = new LinearLayout.LayoutParams(0,FP);
        param_no.weight = 1f;
        param_no.gravity = Gravity.CENTER_VERTICAL;
        param_no.setMargins(0,0,0,0);

		param_text = new LinearLayout.LayoutParams(0,FP);
        param_text.weight = 3f;
        param_text.gravity = Gravity.CENTER_VERTICAL;
        param_text.setMargins(0,0,2,0);

		param_sign = new LinearLayout.LayoutParams(0,WC);
        param_sign.weight = 1f;
        param_sign.gravity = Gravity.CENTER_VERTICAL;
        param_sign.setMargins(0,0,0,0);

		param_price = new LinearLayout.LayoutParams(0,FP);
        param_price.weight = 3f;
        param_price.gravity = Gravity.CENTER_VERTICAL;
        param_price.setMargins(0,0,0,0);

		param_option = new LinearLayout.LayoutParams(0,WC);
        param_option.weight = 1f;
        param_option.gravity = Gravity.CENTER_VERTICAL;
        param_option.setMargins(0,0,0,0);

        //パラメータ取得
        get_preference();

        //リスト作成
        make_list();

        //合計作成
        make_sum();

        //AD
        LinearLayout ad_container = (LinearLayout)findViewById(R.id.adg_container);

        // The ad view is configured once here, started in onResume and stopped in onPause.
        adg = new ADG(this);
        adg.setLocationId(StringValue.ad_generation_id);
        adg.setAdFrameSize(ADG.AdFrameSize.SP);
        ad_container.addView(adg);
        adg.setReloadWithVisibilityChanged(false);
        adg.setFillerRetry(false);
        adg.setAdBackGroundColor(getResources().getColor(R.color.wp_bottom_center));
        adg.setAdFrameSize(ADG.AdFrameSize.SP);
        adg.setAdListener(new AdListener());

    }

    private LayoutParams createParam(int w, int h){
        return new LayoutParams(w,h);
    }


    /**
     * Rebuilds the header row and every data row from the stored records. The header is rebuilt as
     * well because the text column may have been switched on or off. Any action that renumbers,
     * removes or clears rows ends with this call.
     */
    protected void make_list(){
        //参照データ取得
        ArrayList<DB_Memo> ary_memo = Utils.getAllMemos(context, "", CurrentState.int_file_no, 0);

        if(ary_memo.size() == 0){
            //テキスト行無い場合、１行だけ入力可能な状態にする
            add_row(1, 0);
            // add_row(1,0) also builds a row view, but the removeAllViews calls below clear it.
            // The reloaded list is then drawn in full, with the new blank row 1 included.
            ary_memo = Utils.getAllMemos(context, "", CurrentState.int_file_no, 0);
        }

        this.ll_check_meisai_title.removeAllViews();
        this.ll_check.removeAllViews();

        //明細項目
        int i = 0;
        this.ll_row = new LinearLayout(context);
        this.ll_row.setBackgroundColor(getResources().getColor(R.color.green));
        this.ll_row.setPadding(0,10,0,10);

        this.ll_check_meisai_title.addView(this.ll_row,createParam(FP, WC));

        this.tv_name = null;
        this.tv_name = new TextView(context);
        this.tv_name.setText(getResources().getText(R.string.lb_header_no));
        this.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
        this.tv_name.setGravity(Gravity.CENTER);
        this.ll_row.addView(this.tv_name, this.param_no);

        // The header gets a text column only under the same condition that make_list_bottom uses,
        // so the headings stay lined up with the cells.
        if(this.int_para_text_input_on_off == 1){
            this.tv_name = null;this.tv_name = new TextView(context);
            this.tv_name.setText(getResources().getText(R.string.lb_header_text));
            this.tv_name.setTextColor(this.getResources().getColor(R.color.white));

            this.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
            this.tv_name.setGravity(Gravity.CENTER);
            this.ll_row.addView(this.tv_name, this.param_text);
        }

        this.tv_name = null;this.tv_name = new TextView(context);
        this.tv_name.setText(getResources().getText(R.string.lb_header_sign));
        this.tv_name.setTextColor(this.getResources().getColor(R.color.white));

        this.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
        this.tv_name.setGravity(Gravity.CENTER);
        this.ll_row.addView(this.tv_name, this.param_sign);

        this.tv_name = null;
        this.tv_name = new TextView(context);
        this.tv_name.setText(getResources().getText(R.string.lb_header_price));
        this.tv_name.setTextColor(this.getResources().getColor(R.color.white));

        this.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
        this.tv_name.setGravity(Gravity.CENTER);
        this.ll_row.addView(this.tv_name, this.param_price);

        this.tv_name = null;
        this.tv_name = new TextView(context);
        this.tv_name.setText(getResources().getText(R.string.lb_header_option));
        this.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
        this.tv_name.setGravity(Gravity.CENTER);
        this.ll_row.addView(this.tv_name, this.param_option);

        // Each row's view ids come from its own itm_memo_no and not from this loop index, so the
        // lookups still work whatever order getAllMemos returns.
        for(i = 0; i < ary_memo.size();i++){
            make_list_bottom(ary_memo.get(i));
        }

    }

    /**
     * Builds one row. i = memo_no - 1 is both the tag and the base of the view ids i*10+k, where k
     * is 1 for price, 3 for the number label, 6 for text, 7 for the option button, 8 for the sign
     * button and 9 for the row. For example, row 3 gets tag 2, price id 21 and sign id 28. Every
     * suffix must stay unique and below 10.
     */
    protected void make_list_bottom(DB_Memo w_mdb){

        int i = w_mdb.itm_memo_no - 1;

        this.ll_row = new LinearLayout(context);
        this.ll_check.addView(this.ll_row,this.param_row);
        this.ll_row.setTag(Integer.valueOf(i));
        this.ll_row.setId(i * 10 + 9);
        // A tap on the row reaches the activity's onClick, which saves that row.
        this.ll_row.setOnClickListener(this);

        this.tv_name = null;
        this.tv_name = new TextView(context);
        this.tv_name.setTag(Integer.valueOf(i));
        this.tv_name.setId(i * 10 + 3);
        this.tv_name.setTextColor(this.getResources().getColor(R.color.shade));

        this.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
        this.tv_name.setGravity(Gravity.CENTER);
        this.tv_name.setText(String.valueOf(w_mdb.itm_memo_no));
        this.ll_row.addView(this.tv_name, this.param_no);

        if(this.int_para_text_input_on_off == 1){
            this.et_text = null;this.et_text = new EditText(context);
            this.et_text.setTag(Integer.valueOf(i));
            this.et_text.setId(i * 10 + 6);
            this.et_text.setInputType(InputType.TYPE_CLASS_TEXT);
            this.et_text.setTextColor(getResources().getColor(R.color.black));
            this.et_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_medium);
            this.et_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_input));
            this.et_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.et_text.setText(String.valueOf(w_mdb.itm_memo_text));
            // The watcher is attached after setText, so filling the field here does not start a
            // save.
            this.et_text.addTextChangedListener(this);
            this.ll_row.addView(this.et_text, this.param_text);
        }

        this.bt_sign = null;this.bt_sign = new Button(context);
        this.bt_sign.setTag(Integer.valueOf(i));
        this.bt_sign.setId(i * 10 + 8);
        this.bt_sign.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_large);

        // The button shows plus only when both the integer part and the fraction part
        // (itm_memo_color, as updateMemo stores it) are zero or more.
        if(w_mdb.itm_memo_price >= 0 && w_mdb.itm_memo_color >= 0){
            this.bt_sign.setText(getResources().getText(R.string.lb_plus));
            if(this.int_para_color_of_sign == 0){
                this.bt_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_plus_pink));
            }else if(this.int_para_color_of_sign == 1){
                this.bt_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_plus_yellowgreen));
            }else if(this.int_para_color_of_sign == 2){
                this.bt_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_input));
            }
        }
        else{
            this.bt_sign.setText(getResources().getText(R.string.lb_minus));
            if(this.int_para_color_of_sign == 0){
                this.bt_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_minus_skyblue));
            }else if(this.int_para_color_of_sign == 1){
                this.bt_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_minus_blue));
            }else if(this.int_para_color_of_sign == 2){
                this.bt_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_input));
            }
        }
        // Toggles the label and the background. updateMemo decides whether to negate the value by
        // comparing this label with the plus string, so the label must change before
        // updateMemo(id) runs.
        this.bt_sign.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer id = (Integer) v.getTag();

                bt_meisai_sign = (Button)v;

				/* カラーの設定 */
                if(bt_meisai_sign.getText().equals(getResources().getText(R.string.lb_plus) )){
                    bt_meisai_sign.setText(getResources().getText(R.string.lb_minus));
                    if(int_para_color_of_sign == 0){
                        bt_meisai_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_minus_skyblue));
                    }else if(int_para_color_of_sign == 1){
                        bt_meisai_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_minus_blue));
                    }else if(int_para_color_of_sign == 2){
                        bt_meisai_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_input));
                    }

                }
				/* プラスへ */
                else{
                    bt_meisai_sign.setText(getResources().getText(R.string.lb_plus));
                    if(int_para_color_of_sign == 0){
                        bt_meisai_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_plus_pink));
                    }else if(int_para_color_of_sign == 1){
                        bt_meisai_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_plus_yellowgreen));
                    }else if(int_para_color_of_sign == 2){
                        bt_meisai_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_input));
                    }
                }

                updateMemo(id);
            }
        });
        this.ll_row.addView(this.bt_sign,this.param_sign);

        // Nine characters keep the integer part at 999999999 or less, which fits in the int that
        // updateMemo parses it into.
        InputFilter[] inputFilter = new InputFilter[] {new InputFilter.LengthFilter(9)};

        this.et_price = null;this.et_price = new EditText(context);
        this.et_price.setTag(Integer.valueOf(i));
        this.et_price.setId(i * 10 + 1);
        this.et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.et_price.setTextColor(getResources().getColor(R.color.black));
        this.et_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_large);
        this.et_price.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp_cell_input));
        this.et_price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        this.et_price.setFilters(inputFilter);

        // The hint "0" appears only for function codes 1 and 3.
        if(this.fdb.itm_function == 1 || this.fdb.itm_function == 3){
            this.et_price.setHint("0");
        }

		/* 明細項目 */
        if( w_mdb.itm_memo_price == 0 && w_mdb.itm_memo_color == 0){
            this.et_price.setText("");
        }else if( w_mdb.itm_memo_price < 0 || w_mdb.itm_memo_color < 0){
            this.et_price.setText(UtilsVarious.format_price(Integer.valueOf(w_mdb.itm_memo_price * -1), Integer.valueOf(w_mdb.itm_memo_color * -1)));
        }else{
            this.et_price.setText(UtilsVarious.format_price(w_mdb.itm_memo_price, w_mdb.itm_memo_color));
        }

        this.et_price.addTextChangedListener(this);
        this.ll_row.addView(this.et_price, this.param_price);

        // The more button passes this row's index to row_option, which opens the row dialog.
        this.ibt_plus_item = null;this.ibt_plus_item = new ImageButton(context);
        this.ibt_plus_item.setTag(Integer.valueOf(i));
        this.ibt_plus_item.setId(i * 10 + 7);
        this.ibt_plus_item.setImageResource(R.drawable.ic_menu_more);
        this.ibt_plus_item.setBackgroundColor(Color.TRANSPARENT);

        this.ibt_plus_item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer id = (Integer) v.getTag();
                row_option(id);
            }
        });
        this.ll_row.addView(this.ibt_plus_item, this.param_option);

    }

    /**
     * Shows the aggregate string from UtilsVarious, or an error label when that string is longer
     * than 22 characters. The title wraps the highest row number in a string pair chosen by
     * function code: 0 uses lb_sum, 1 lb_avg, 2 lb_max and 3 lb_min. Any other code leaves the
     * title empty.
     */
    protected void make_sum(){
        String str_price = UtilsVarious.getSumPrice(context, CurrentState.int_file_no);

        //有効桁数判定
        if (str_price.length() > 22) {
            tv_check_sum_money.setText(getResources().getText(R.string.lb_maxalue_error));
        }
        else {
            tv_check_sum_money.setText(str_price);
        }

        String g_title = "";

        if(this.fdb.itm_function == 0){
            g_title = "" + getResources().getText(R.string.lb_sum_1) +
                    Utils.getMaxMemoNo(context, "", CurrentState.int_file_no) + getResources().getText(R.string.lb_sum_2);
        }
        if(this.fdb.itm_function == 1){
            g_title = "" + getResources().getText(R.string.lb_avg_1) +
                    Utils.getMaxMemoNo(context, "", CurrentState.int_file_no) + getResources().getText(R.string.lb_avg_2);
        }
        if(this.fdb.itm_function == 2){
            g_title = "" + getResources().getText(R.string.lb_max_1) +
                    Utils.getMaxMemoNo(context, "", CurrentState.int_file_no) + getResources().getText(R.string.lb_max_2);
        }
        if(this.fdb.itm_function == 3){
            g_title = "" + getResources().getText(R.string.lb_min_1) +
                    Utils.getMaxMemoNo(context, "", CurrentState.int_file_no) + getResources().getText(R.string.lb_min_2);
        }
        tv_check_sum_title.setText(g_title);
    }

    /**
     * Reached by tapping a row layout, whose tag is the row index. It saves that row again from
     * its current fields.
     */
    @Override
    public void onClick(View v) {
        Integer id = (Integer) v.getTag();
        updateMemo(id);
    }
    /**
     * Required by TextWatcher. Only afterTextChanged does any work.
     */
    @Override
    public void  onTextChanged(CharSequence s, int start, int before, int count){

    }

    @Override
    public void  beforeTextChanged(CharSequence s, int start, int count, int after){

    }

    /**
     * The row is found from the focused view's tag and not from s, because one watcher serves
     * every field. With no focused view, nothing is saved. A price starting with "." becomes "0"
     * plus that text, so ".5" becomes "0.5". The setText call re-enters this method, and that
     * second pass sees a leading "0" and stops.
     */
    @Override
    public void  afterTextChanged(Editable s){

        Integer id;
        View view = this.getCurrentFocus();

        if (view != null) {
            //ＩＤ名取得
            id = (Integer)view.getTag();

            // 入力内容判定
            et_meisai_price = (EditText)findViewById(id * 10 + 1);
            // The price field is checked even when the text field was the one edited, because the
            // leading-dot rule applies to the price only.
            String price = String.valueOf(et_meisai_price.getText());

            if(price.length() > 0){
                String price1 = price.substring(0, 1);
                if (".".equals(price1)) {
                    et_meisai_price.setText("0"+price);
                    et_meisai_price.setSelection(et_meisai_price.length());
                }

            }
            updateMemo(id);
        }

    }

    /**
     * Rebuilds row id+1 from its on-screen fields and writes it back. The text is taken only when
     * the text column is shown. An empty price stores 0 and 0. Otherwise the price is split at the
     * dot into an integer part and a fraction part, and the sign button's label decides whether
     * both are negated.
     */
    public void	updateMemo(Integer id) {
        String str_price;

        //選択されたＩＤ（＝明細ＮＯ）取得
        Integer memo_no;

        bt_meisai_sign = (Button)findViewById(id * 10 + 8);
        et_meisai_price = (EditText)findViewById(id * 10 + 1);

        memo_no = id +1;
        mdb = Utils.getMemo(context, "", CurrentState.int_file_no, memo_no);

        if(this.int_para_text_input_on_off == 1){
            et_meisai_text = (EditText)findViewById(id * 10 + 6);

            // 入力内容判定
            if (( et_meisai_text.getText() ).length() == 0) {
                mdb.itm_memo_text = "";
            }else{
                mdb.itm_memo_text = String.valueOf(et_meisai_text.getText());
            }
        }

        // 入力判定
        if ( (et_meisai_price.getText()).length() == 0) {
            mdb.itm_memo_price = 0;
            mdb.itm_memo_color = 0;
        }
        else{
            //整数部と小数部に分解
            str_price = String.valueOf(et_meisai_price.getText());

            // The limit -1 keeps trailing empty parts. "12." splits into "12" and "", giving 12
            // and 0, and ".5" splits into "" and "5", giving an integer part of 0.
            String[] value = str_price.split(Pattern.quote("."), -1);

            if(value.length == 0){
                mdb.itm_memo_price = 0;
                mdb.itm_memo_color = 0;
            }
            else if(value.length >= 1){
                if(value[0].length() == 0){
                    mdb.itm_memo_price = 0;
                }else{
                    mdb.itm_memo_price = Integer.valueOf(value[0]);
                }
                if(value.length >= 2 ){
                    if(value[1].length() == 0){
                        mdb.itm_memo_color = 0;
                    }else{

                        // The fraction is stored as a seven-digit integer: six zeros are appended
                        // and the first seven digits are kept. "5" becomes 5000000, "25" becomes
                        // 2500000, and "12345678" becomes 1234567.
                        mdb.itm_memo_color = Integer.valueOf((value[1]+"000000").substring(0,7));
                    }
                }
            }

            // Any label other than plus negates both parts. For example, "3.5" with minus is
            // stored as -3 and -5000000.
            if (bt_meisai_sign.getText().equals(getResources().getText(R.string.lb_plus) ) == false) {
                mdb.itm_memo_price = mdb.itm_memo_price *-1;
                mdb.itm_memo_color = mdb.itm_memo_color *-1;
            }
        }

        // The function code goes along with every write.
        Utils.updateMemo(context, mdb, CurrentState.int_file_no, memo_no, this.fdb.itm_function);


        //最終行の金額入力で行を自動追加
        View view = this.getCurrentFocus();
        if (memo_no.equals(Utils.getMaxMemoNo(context, "", CurrentState.int_file_no))
                && view != null && view.getId() == id * 10 + 1){

            // The edited row is the last one and its own price field has the focus; only then is
            // a blank row added. For example, typing in row 5 of 5 adds row 6, and the next
            // keystroke in row 5 falls to the else branch because 5 is no longer the highest
            // number. add_row refreshes the sum itself.
            int view_id = view.getId();
            add_row(1,0);
            sv_check.fullScroll(ScrollView.FOCUS_DOWN);

            EditText et = (EditText)findViewById(view_id);
            String str = et.getText().toString();
            // Scrolling to the bottom can move focus, so focus goes back to the same price
            // field with the cursor at its end, and typing carries on there.
            et.requestFocus();
            et.setSelection(str.length());

        } else {
            // Preferences are read again before the sum is redrawn.
            get_preference();
            make_sum();
        }

    }

    /**
     * Records the dialog kind and the chosen row in CurrentState, and loads mdb for the delete
     * branch. The title shows the number, the text and only the integer part of the price. The
     * order of the items defines which = 0 to 3 in onClickItem.
     */
    public void row_option(Integer id){
        option_kbn = 1;

        Integer memo_no = id +1;
        CurrentState.selected_memo_no = memo_no;
        mdb = Utils.getMemo(context, "", CurrentState.int_file_no, memo_no);

        String lb_edit_memo_title =
                mdb.itm_memo_no
                        +(String)getResources().getText(R.string.lb_dialog_title_row_option_1)
                        +mdb.itm_memo_text
                        +getResources().getText(R.string.lb_dialog_title_row_option_2)
                        +mdb.itm_memo_price
                        +getResources().getText(R.string.lb_dialog_title_row_option_3);
         /* CreateList */
        final ItemDialogUtility.ListItem[] items = {
                //1
                new ItemDialogUtility.ListItem((String)getResources().getText(R.string.bt_row_option_move_up),R.drawable.ic_media_play_up),
                //2
                new ItemDialogUtility.ListItem((String)getResources().getText(R.string.bt_row_option_move_down),R.drawable.ic_media_play_down),
                //3
                new ItemDialogUtility.ListItem((String)getResources().getText(R.string.bt_row_option_delete),R.drawable.ic_menu_delete),
                //4
                new ItemDialogUtility.ListItem((String)getResources().getText(R.string.bt_row_option_add),R.drawable.ic_menu_add)
        };
        /* ShowItemDialog */
        ItemDialogUtility.show(this, this, lb_edit_memo_title, items);

    }

    /**
     * Index 0 clears values and index 1 deletes every row. onClickItem reads them through
     * option_kbn = 2.
     */
    public void delete_option(){
        option_kbn = 2;

        String lb_option_title = (String)getResources().getText(R.string.lb_delete_option);

        final ItemDialogUtility.ListItem[] items = {
                //1
                new ItemDialogUtility.ListItem((String)getResources().getText(R.string.lb_clear_value),R.drawable.ic_menu_end_conversation),
                //2
                new ItemDialogUtility.ListItem((String)getResources().getText(R.string.lb_delete_file_all_row),R.drawable.ic_menu_clear_playlist)
        };
        /* ShowItemDialog */
        ItemDialogUtility.show(this, this, lb_option_title, items);

    }

    /**
     * The meaning of which 0 and 1 depends on option_kbn. Indexes 2 and 3 exist only in the row
     * dialog. Every branch that changes rows ends by redrawing both the list and the sum.
     */
    @Override
    public void onClickItem(int which) {
        if(which == 0){
            //上へ移動
            if(option_kbn == 1){
                Integer from_no = CurrentState.selected_memo_no;
                Integer to_no	= from_no -1;
                // Row 1 has nowhere to move up to.
                if(to_no <= 0){
                    UtilsVarious.msg_alert(context, getString(R.string.lb_error_top_row));
                }
                else{
                    memo_move(from_no,to_no);
                    make_sum();
                    make_list();
                }
            }else if(option_kbn == 2){
                //金額クリア
                clear_all_value();
            }
        }
        else if(which == 1){
            //下へ移動
            if(option_kbn == 1){
                Integer from_no = CurrentState.selected_memo_no;
                Integer to_no	= from_no + 1;
                // The last row has nowhere to move down to.
                if(to_no > Utils.getMaxMemoNo(context, "", CurrentState.int_file_no)){
                    UtilsVarious.msg_alert(context, getString(R.string.lb_error_bottom_row));
                }
                else{
                    memo_move(from_no,to_no);
                    make_sum();
                    make_list();
                }
            }else if(option_kbn == 2){
                //一括削除
                del_all();
            }
        }
        else if(which == 2){
            //削除

            Integer del_memo_no = CurrentState.selected_memo_no;

            //削除
            Utils.deleteMemo(context, CurrentState.int_file_no, mdb.itm_memo_no, fdb.itm_function);

            //以降の明細番号を－１する
            for(int i = del_memo_no + 1; i <= Utils.getMaxMemoNo(context, "", CurrentState.int_file_no); i++){
                // This runs after deleting the row whose number mdb has held since row_option. The
                // loop condition reads the highest number again on every pass. With rows 1 to 5
                // and row 3 deleted, row 4 becomes 3 and row 5 becomes 4. After that the highest
                // number is 4, so the loop stops at 6.
                mdb = Utils.getMemo(context, "", CurrentState.int_file_no, i);
                mdb.itm_memo_no = (mdb.itm_memo_no - 1);
                Utils.updateMemo(context, mdb, CurrentState.int_file_no, i, fdb.itm_function);
            }

            //リスト再表示
            make_sum();
            make_list();

        }
        else if(which == 3){
            //挿入

            Integer insert_memo_no = CurrentState.selected_memo_no;

            //以降の明細番号を＋１する
            for(int i = Utils.getMaxMemoNo(context, "", CurrentState.int_file_no); i >= insert_memo_no; i--){
                // The loop runs downward from the highest number, read once at the start, so each
                // row moves into a number that was just freed. With rows 1 to 5 and an insert at
                // 3, row 5 becomes 6, row 4 becomes 5 and row 3 becomes 4.
                mdb = Utils.getMemo(context, "", CurrentState.int_file_no, i);
                mdb.itm_memo_no = (mdb.itm_memo_no + 1);
                Utils.updateMemo(context, mdb, CurrentState.int_file_no, i, fdb.itm_function);
            }

            // bottom_kbn 0 stores the blank row at the freed number without building a view.
            // make_list below draws it.
            add_row(0,insert_memo_no);

            //リスト再表示
            make_list();
            make_sum();
        }
    }

    /**
     * The moved row is taken out first, the rows between the two positions shift by one toward the
     * gap, and the moved row is then inserted at to. Moving 2 to 3: row 2 is removed, row 3
     * becomes 2, and the moved row is inserted as 3. The callers here only pass neighbouring
     * numbers, but the loops handle any distance.
     */
    public void memo_move(Integer from,Integer to){

        DB_Memo move_mdb = Utils.getMemo(context, "", CurrentState.int_file_no, from);

        // Deleting first frees the number, so the shifted rows never share a number with the moved
        // one.
        Utils.deleteMemo(context, CurrentState.int_file_no, from, fdb.itm_function);

        if(from < to){
            for(int i = from + 1; i <= to; i++){

                mdb = Utils.getMemo(context, "", CurrentState.int_file_no, i);

                mdb.itm_memo_no = (mdb.itm_memo_no -1);
                Utils.updateMemo(context, mdb, CurrentState.int_file_no, i, fdb.itm_function);
            }

        }
        else{
            for(int i = from - 1; i >= to; i--){

                mdb = Utils.getMemo(context, "", CurrentState.int_file_no, i);

                mdb.itm_memo_no = (mdb.itm_memo_no + 1);
                Utils.updateMemo(context, mdb, CurrentState.int_file_no, i, fdb.itm_function);
            }
        }

        move_mdb.itm_memo_no = to;
        Utils.insertMemo(context, move_mdb, fdb.itm_function);


    }

    /**
     * Its View parameter gives it the signature that a layout's onClick attribute needs. It
     * appends a blank row at the end.
     */
    public void push_add_row(View view) {
        add_row(1,0);
    }

    public void push_all_clear(View view) {
        del_all();
    }

    /**
     * Asks for confirmation first. OK hands the file to UtilsVarious.clear_value_atFile and then
     * rebuilds the list and the sum. Cancel changes nothing.
     */
    public void clear_all_value(){

        AlertDialog.Builder dlg_del_all = new AlertDialog.Builder(this);

        dlg_del_all.setTitle(getResources().getText(R.string.lb_clear_value));
        dlg_del_all.setMessage(getResources().getText(R.string.lb_clear_value_msg));

        dlg_del_all.setPositiveButton(getResources().getText(R.string.lb_bt_ok_clear), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                UtilsVarious.clear_value_atFile(context, CurrentState.int_file_no);

                get_preference();
                make_list();
                make_sum();

                Toast.makeText(context,getResources().getText(R.string.lb_clear_value_finish), Toast.LENGTH_SHORT).show();
            }

        });
        dlg_del_all.setNegativeButton(getResources().getText(R.string.lb_bt_not_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dlg_del_all.show();

    }


    /**
     * Asks for confirmation first. OK deletes every row of the file, and the make_list call after
     * it inserts and draws one blank row because the file is now empty. Cancel changes nothing.
     */
    public void del_all(){

        //ダイアログ
        AlertDialog.Builder dlg_del_all = new AlertDialog.Builder(this);

        dlg_del_all.setTitle(getResources().getText(R.string.lb_delete_file_all_row));
        dlg_del_all.setMessage(getResources().getText(R.string.lb_delete_file_all_row_msg));

        dlg_del_all.setPositiveButton(getResources().getText(R.string.lb_bt_ok_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Utils.deleteMemoInFile(context,CurrentState.int_file_no);

                //ＤＢから最新値取得しリスト再作成
                get_preference();
                make_list();
                make_sum();

                Toast.makeText(context,getResources().getText(R.string.lb_del_all_row_finish), Toast.LENGTH_SHORT).show();

            }

        });
        dlg_del_all.setNegativeButton(getResources().getText(R.string.lb_bt_not_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dlg_del_all.show();
    }

    /**
     * A nonzero bottom_kbn appends at the highest number plus one and adds the row's view
     * directly. Zero stores the row at memo_no, which the caller must already have freed, and
     * leaves drawing to make_list. New rows start with empty text, 0 for the value fields and 1
     * for itm_memo_numbers.
     */
    public void	add_row(Integer bottom_kbn,Integer memo_no) {

        mdb = new DB_Memo();
        mdb.itm_file_no = CurrentState.int_file_no;

        if (bottom_kbn == 0){
            mdb.itm_memo_no = memo_no;
        }
        else {
            mdb.itm_memo_no = Utils.getMaxMemoNo(context, "", CurrentState.int_file_no)+1;
        }
        mdb.itm_memo_text	 = "";
        mdb.itm_memo_price	 = 0;
        mdb.itm_memo_numbers = 1 ;
        mdb.itm_memo_check	 = 0;
        mdb.itm_memo_color	 = 0;
        mdb.itm_memo_category= 0;

        // Stored before any view is built, so make_list_bottom and make_sum see the new row.
        Utils.insertMemo(context, mdb, fdb.itm_function);

        get_preference();

        if (bottom_kbn != 0){
            make_list_bottom(mdb);
        }

        make_sum();
    }

    /**
     * Reads two string preferences. A missing or empty value falls back to 1 for the text column
     * and 0 for the sign colour. A value that is not a decimal integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void get_preference(){

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);

        int_para_text_input_on_off = 1;
        String str_para_text_input_on_off = (sharedpreferences.getString("text_input_on_off", ""));
        if (str_para_text_input_on_off == null) {
            int_para_text_input_on_off = 1;
        }else if(str_para_text_input_on_off.equals("")){
            int_para_text_input_on_off = 1;
        }else{
            int_para_text_input_on_off = Integer.valueOf(str_para_text_input_on_off);
        }

        //金額記号のカラー設定
        int_para_color_of_sign = 0;
        String str_para_color_of_sign;
        str_para_color_of_sign = (sharedpreferences.getString("color_of_sign", ""));
        if (str_para_color_of_sign == null) {
            int_para_color_of_sign = 0;
        }else if(str_para_color_of_sign.equals("")){
            int_para_color_of_sign = 0;
        }else{
            int_para_color_of_sign = Integer.valueOf(str_para_color_of_sign);
        }

    }

    /**
     * Shows a dialog with a spinner listing ary_function. For an ArrayAdapter the selected item id
     * is its position, so the stored function code is the index within that array. Change stores
     * the code, recomputes the two-part sum and saves it to the file, then redraws everything.
     */
    public void edit_function(){

        LayoutInflater inflater = LayoutInflater.from(this); // インフレーター生成
        // XMLから、作成済みのレイアウトをビューとして取得する。
        View inputView = inflater.inflate(R.layout.dialog_edit_function, null);

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);

        String lb_edit_function_title = (String)getResources().getText(R.string.lb_edit_function_title);
        dlg.setTitle(lb_edit_function_title);
        dlg.setView(inputView);

        dlg.setPositiveButton(getResources().getText(R.string.lb_bt_change), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                fdb.itm_function = (int)sp_function.getSelectedItemId();
                Utils.updateFile(context, fdb, fdb.itm_file_no);

                //// 合計更新 ////
                Long[] sum_price = Utils.getSumPriceMemo(context, "", CurrentState.int_file_no, fdb.itm_function);
                // getSumPriceMemo returns two Longs, and both are saved to the file record.
                Utils.updateFile_price(context, fdb.itm_file_no, sum_price[0], sum_price[1]);

                make_list();
                make_sum();

            }

        });
        dlg.setNegativeButton(getResources().getText(R.string.lb_bt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        //バックキーイベント
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog){
                //バックキー
            }
        });

        //ダイアログ表示
        dlg.show();

        // The spinner is found by position: the root must be a LinearLayout whose first child is a
        // TableLayout, whose first row holds the spinner as its first child. Changing that layout
        // breaks these casts.
        LinearLayout inputView_ll 			= (LinearLayout)inputView;
        TableLayout tableLayout_input_function	= (TableLayout)inputView_ll.getChildAt(0);
        TableRow tr_function_2					= (TableRow)tableLayout_input_function.getChildAt(0);

        // The spinner is filled after show() but before any button can be pressed, so the Change
        // handler always reads an initialised spinner.
        sp_function	= (Spinner) tr_function_2.getChildAt(0);
        String[] ary_function = getResources().getStringArray(R.array.ary_function);
        ArrayAdapter<String> function_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ary_function);
        function_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_function.setAdapter(function_adapter);
        sp_function.setSelection(this.fdb.itm_function);


    }


    public void onClickButton( View v ){

        v.getId();

    }

    /**
     * Coming back, for example from the settings screen, may bring a changed text-column or
     * sign-colour setting, so the preferences are read again and everything is rebuilt.
     */
    @Override
	protected void onRestart() {
        super.onRestart();

        get_preference();
        make_list();
        make_sum();

    }

	@Override
	public void finish() {

		super.finish();

	}

    /**
     * Ad loading runs only while the screen is in the foreground, and onPause stops it again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adg != null) {
            adg.start();
        }
    }

	/**
	 * The delete, function and settings items go in the action bar when there is room. The two
	 * send items stay in the overflow menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem Item01 = menu.add(Menu.NONE, MNU_DEL_ALL, Menu.NONE, getString(R.string.pref_lb_file_del_all));
		MenuItem Item02 = menu.add(Menu.NONE, MNU_FUNCTION, Menu.NONE, getString(R.string.lb_function));
		MenuItem Item03 = menu.add(Menu.NONE, MNU_SETTING, Menu.NONE, getString(R.string.pref_lb_setting));
		MenuItem Item04 = menu.add(Menu.NONE, MNU_SEND_MAIL, Menu.NONE, getString(R.string.pref_lb_send_mail));
		MenuItem Item05 = menu.add(Menu.NONE, MNU_SEND_LINE, Menu.NONE, getString(R.string.pref_lb_send_line));
		Item01.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		Item02.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		Item03.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		Item04.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		Item05.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		Item01.setIcon(R.drawable.ic_menu_clear_playlist);
		Item02.setIcon(android.R.drawable.ic_menu_view);
		Item03.setIcon(android.R.drawable.ic_menu_manage);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The delete item opens the delete dialog, the function item opens the function dialog,
	 * settings starts SettingPreferenceActivity, and the send items hand the file record to
	 * UtilsVarious.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
			case MNU_DEL_ALL:
				delete_option();
				break;
			case MNU_FUNCTION:
				edit_function();
				break;
			case MNU_SETTING:
				 //設定画面起動
				Intent intent_setting = new Intent(this, SettingPreferenceActivity.class);
				startActivity(intent_setting);
				break;
			case MNU_SEND_MAIL:
				UtilsVarious.SendMail(context, fdb);
				break;
			case MNU_SEND_LINE:
				UtilsVarious.SendLine(context, fdb);
				break;
			default:
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The home icon closes the screen. Every item returns true after super has handled it.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		super.onMenuItemSelected(featureId, item);

		switch(item.getItemId()){

			case android.R.id.home:			//アイコンをクリックしたら戻る
				finish();
				break;
			default:

		}
		return true;
	}

    @Override
    protected void onPause() {
        super.onPause();

        if (adg != null) {
            adg.stop();
        }
    }

    /**
     * Logs ad events. On a failure other than EXCEED_LIMIT or NEED_CONNECTION it restarts the ad
     * view.
     */
    class AdListener extends ADGListener {
        private static final String _TAG = "ADGListener";

        @Override
        public void onReceiveAd() {
        	Log.d(_TAG, "onReceiveAd");
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
            Log.d(_TAG, "onFailedToReceiveAd");
            switch (code) {
                case EXCEED_LIMIT:
                case NEED_CONNECTION:
                    /* Do nothing */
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
        	Log.d(_TAG, "onOpenUrl");
        }

    }

}
