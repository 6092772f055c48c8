/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.co.zalmevel.android.sum_calc;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "jp.co.zalmevel.android.sum_calc.permission.C2D_MESSAGE";
    }

}
