package com.dalridex.app.activity;

import android.view.View;

/**
 * Cancel button: closes the dialog without sending any request.
 */
class MyVideoActivity$3 implements View.OnClickListener {
    final MyVideoActivity activity;

    MyVideoActivity$3(MyVideoActivity myVideoActivity) {
        this.activity = myVideoActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.deleteDialog.dismiss();
    }
}
