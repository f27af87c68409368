/*
 * Shows a dialog in the mydialog style whose close image dismisses it and then calls the
 * AppInsterAdListener's close().
 */
package com.selberex.xiaoyinf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dinyyan.yiqitan.odjls87124.R;
import com.selberex.xiaoyinf.myinterface.AppInsterAdListener;

public class TicketDialog extends Dialog {

    public TicketDialog(Context context, AppInsterAdListener appInsterAdListener) {
        super(context, R.style.mydialog);
        this.setContentView(com.selberex.xiaoyinf.R.layout.dialog_ticket_layout);
        findViewById(com.selberex.xiaoyinf.R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the dialog is already gone when close() runs.
                TicketDialog.this.dismiss();
                appInsterAdListener.close();
            }
        });
    }
}
