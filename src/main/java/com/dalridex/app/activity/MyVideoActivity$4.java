package com.dalridex.app.activity;

import android.view.View;

/**
 * OK button: closes the dialog, then requests deletion of the relateId captured when the dialog
 * was built.
 */
class MyVideoActivity$4 implements View.OnClickListener {
    final MyVideoActivity activity;
    final String relateId;

    MyVideoActivity$4(MyVideoActivity myVideoActivity, String str) {
        this.activity = myVideoActivity;
        this.relateId = str;
    }

    @Override
    public void onClick(View v) {
        this.activity.deleteDialog.dismiss();
        this.activity.deleteVideoItem(this.relateId);
    }
}
