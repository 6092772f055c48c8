/*
 * Calls Utils and UtilsVarious directly to pin down the number rules. Every amount is held as a
 * whole part plus a signed seven-digit fraction: 12.5 is 12 and 5000000, and -3.25 is -3 and
 * -2500000. The tests cover totals for each function, display formatting, splitting of a typed
 * price, the eight file sort keys, the hour in a time stamp, and counts of checked rows and bytes.
 * Each test starts from a new Robolectric application, so stored data never carries over from one
 * test to the next.
 */
package jp.co.zalmevel.android.sum_calc;

import static jp.co.zalmevel.android.sum_calc.Fixtures.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Reads the whole part and the seven-digit fraction of file 1's total under the given function
     * and joins them as "whole/fraction".
     */
    private static String sum(int function) {
        Long[] v = Utils.getSumPriceMemo(app(), "", 1, function);
        return v[0] + "/" + v[1];
    }

    @Test
    public void totalsOverIntegerAndFractionParts() {
        file(1, "F", 0, "12.5", "-3.25", "0.75");
        file(2, "Other", 0, "1000");
        // Only file 1 is counted. Function 0 adds 12+(-3)+0=9 and
        // 5000000-2500000+7500000=10000000, and the fraction carries into 10/0. Function 1 gives
        // 10/3 cut to seven digits, 2 gives the maximum 12.5 and 3 the minimum -3.25. File 2's
        // 1000 never shows.
        assertEquals("10/0", sum(0));
        assertEquals("3/3333333", sum(1));
        assertEquals("12/5000000", sum(2));
        assertEquals("-3/-2500000", sum(3));
    }

    @Test
    public void totalsAndPricesAreFormattedForDisplay() {
        file(1, "F", 0);
        Utils.updateFile_price(app(), 1, 1234567L, 5000000L);
        // The stored total is shown with thousands separators and without trailing zeros in the
        // fraction.
        assertEquals("1,234,567.5", UtilsVarious.getSumPrice(app(), 1));
        Utils.updateFile_price(app(), 1, 0L, -5000000L);
        // With a zero whole part, the sign comes from the fraction alone, giving "-0.5".
        assertEquals("-0.5", UtilsVarious.getSumPrice(app(), 1));
        Utils.updateFile_price(app(), 1, -2L, -1234500L);
        // trim is needed because this result may carry padding around the number.
        assertEquals("-2.12345", UtilsVarious.getSumPrice(app(), 1).trim());
        // format_price does not group thousands, unlike getSumPrice above.
        assertEquals("1234.4567", UtilsVarious.format_price(1234, 4567000));
        assertEquals("7", UtilsVarious.format_price(7, 0));
        // A fraction of 1 is the smallest step, one ten-millionth.
        assertEquals("0.0000001", UtilsVarious.format_price(0, 1));
        assertEquals("-0.5", UtilsVarious.format_price(0, -5000000));
    }

    @Test
    public void typedPriceIsSplitIntoIntegerAndSevenDigitFraction() {
        file(1, "F", 0, "1", "2", "3");
        SumMainActivity a = sheet(1).get();
        // Price fields have ids (row-1)*10+1, so ids 1, 11 and 21 belong to rows 1, 2 and 3.
        EditText p1 = a.findViewById(1);
        type(p1, "12.");
        assertEquals(12, (int) Utils.getMemo(a, "", 1, 1).itm_memo_price);
        assertEquals(0, (int) Utils.getMemo(a, "", 1, 1).itm_memo_color);
        EditText p2 = a.findViewById(11);
        // A leading dot is shown with a 0 before it and stored as 0 and 5000000.
        type(p2, ".5");
        assertEquals("0.5", p2.getText().toString());
        assertEquals(0, (int) Utils.getMemo(a, "", 1, 2).itm_memo_price);
        assertEquals(5000000, (int) Utils.getMemo(a, "", 1, 2).itm_memo_color);
        EditText p3 = a.findViewById(21);
        // Removing the field's input filters lets more than seven fraction digits reach the
        // listener.
        p3.setFilters(new InputFilter[0]);
        type(p3, "1.123456789");
        // 1.123456789 keeps the digits 1234567; rounding would have given 1234568.
        assertEquals(1234567, (int) Utils.getMemo(a, "", 1, 3).itm_memo_color);
        // Clearing the field stores zero in both parts.
        type(p3, "");
        assertEquals(0, (int) Utils.getMemo(a, "", 1, 3).itm_memo_price);
        assertEquals(0, (int) Utils.getMemo(a, "", 1, 3).itm_memo_color);
    }

    @Test
    public void filesComeInTheOrderOfEachSortKey() {
        String[] names = {"c", "a", "d", "b"};
        long[] last = {1, 2, 3, 4};
        long[] price = {1, 3, 2, 4};
        long[] make = {2, 1, 4, 3};
        // Writes the date and total columns straight into TB_FILE so that each sort key has a
        // known, distinct order.
        SQLiteDatabase db = new DatabaseHelper(app()).getWritableDatabase();
        for (int i = 0; i < 4; i++) {
            file(i + 1, names[i], 0);
            ContentValues v = new ContentValues();
            // Stamps are yyyyMMddHHmmss numbers, so the added 1 to 4 differ only in their seconds.
            v.put("ITM_LAST_DATE", 20260101000000L + last[i]);
            v.put("ITM_MAKE_DATE", 20260101000000L + make[i]);
            v.put("ITM_PRICE", price[i]);
            db.update("TB_FILE", v, "ITM_FILE_NO = ?", new String[]{String.valueOf(i + 1)});
        }
        db.close();
        // Files 1 to 4 are named c, a, d and b. Key 0 sorts by last update newest first and key 1
        // oldest first. Keys 2 and 3 sort by name ascending and descending, so a,b,c,d gives 2413.
        // Keys 4 and 5 sort by price high and low, and keys 6 and 7 by creation date ascending and
        // descending, so 1,2,3,4 gives 2143.
        String[] expected = {"4321", "1234", "2413", "3142", "4231", "1324", "2143", "3412"};
        for (int key = 0; key < 8; key++) {
            StringBuilder order = new StringBuilder();
            for (DB_File f : Utils.getAllFiles(app(), "", key)) {
                order.append(f.itm_file_no);
            }
            assertEquals("key " + key, expected[key], order.toString());
        }
    }

    @Test
    public void stampAfterMidnightKeepsItsDay() {
        TimeZone saved = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Picks an offset that puts local time at 00:30. With UTC at 15:10, 30-910+1440=560
        // minutes, or +9:20. With UTC at 03:00 it is 1290, which folds to -150, or -2:30.
        int minutes = (30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 1440) % 1440;
        if (minutes >= 720) {
            minutes -= 1440;
        }
        TimeZone.setDefault(new SimpleTimeZone(minutes * 60000, "HalfPastMidnight"));
        try {
            file(1, "F", 0);
            Long stamp = Utils.getFile(app(), "", 1).itm_last_date;
            // Characters 8 and 9 of the stamp are the hour, which must be the local 00 and not the
            // UTC hour.
            assertEquals("00", String.valueOf(stamp).substring(8, 10));
            String today = android.text.format.DateFormat.getLongDateFormat(app()).format(new Date());
            // The long date comes first, followed by a space, and it has to be local today's date.
            assertTrue(UtilsVarious.edit_date(app(), stamp).startsWith(today + " "));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void publicCallsCountCheckedRowsAndBytes() {
        file(1, "F", 0, "1", "2", "3");
        DB_Memo m = Utils.getMemo(app(), "", 1, 2);
        m.itm_memo_check = 2;
        // Only row 2 is marked with check value 2; rows 1 and 3 keep 0.
        Utils.updateMemo(app(), m, 1, 2, 0);
        // The count is of rows whose check equals the argument: two rows have 0, one has 2, and
        // file 2 has no rows.
        assertEquals(2, (int) Utils.getCheckingMemoCount(app(), "", 1, 0));
        assertEquals(1, (int) Utils.getCheckingMemoCount(app(), "", 1, 2));
        assertEquals(0, (int) Utils.getCheckingMemoCount(app(), "", 2, 0));
        // "a" takes 1 byte in either charset, and hiragana "あ" takes 3 in UTF-8 but 2 in
        // Shift_JIS.
        assertEquals(4, (int) UtilsVarious.GetByteLength("a\u3042", "UTF-8"));
        assertEquals(3, (int) UtilsVarious.GetByteLength("a\u3042", "Shift_JIS"));
    }
}
