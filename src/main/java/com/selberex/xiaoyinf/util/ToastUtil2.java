/*
 * Shows msg as a short toast; no dialog is created despite the method name.
 */
package com.selberex.xiaoyinf.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {

    public static void showDialog(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
