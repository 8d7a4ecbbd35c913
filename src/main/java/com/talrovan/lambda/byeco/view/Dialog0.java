/*
 * Wraps a title-less Dialog whose content is inflated once in the constructor and reused for every
 * show, displaying one line of text. Both show and dismiss check isShowing first, so repeated
 * calls do nothing.
 */
package com.talrovan.lambda.byeco.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talrovan.lambda.byeco.R;

public class Dialog0 {
    private Context mContext;
    private Dialog mDialog;
    private View mDialogView;
    private TextView mDialogContentTV;

    public Dialog0(Context context){
        mContext = context;
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_pop1_hint,null);
        mDialogContentTV = (TextView)mDialogView.findViewById(R.id.pop1_title_tv);

        mDialog = new Dialog(mContext,R.style.dialog_common);
        // The feature request must come before setContentView; Android throws if content is added
        // first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mDialogView);

    }

    /**
     * The text is replaced only when content is non-empty, so null or "" re-shows the previous
     * text. A call made while the dialog is visible ignores content entirely.
     */
    public void show(String content){
        if(!mDialog.isShowing()) {
            if (!TextUtils.isEmpty(content)) {
                mDialogContentTV.setText(content);
            }
            mDialog.show();
        }
    }

    public void dismiss(){
        if(mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
