/*
 * Title-less dialog with a title, a content text and one confirm button, all built once in the
 * constructor and reused. The caller attaches the button's click handler with
 * setOkConfirmListener, fills the texts through show, and closes the dialog with dismiss. Both
 * show and dismiss first check isShowing.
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

public class Dialog1 {
    private Context mContext;
    private Dialog mDialog;
    private View mDialogView;
    private TextView mTitleTV;
    private TextView mDialogContentTV;
    private TextView mDialogOkTV;

    public Dialog1(Context context){
        mContext = context;
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_pop1_hint,null);
        mTitleTV = (TextView)mDialogView.findViewById(R.id.pop1_title_tv);
        mDialogContentTV = (TextView)mDialogView.findViewById(R.id.pop1_text_et);
        mDialogOkTV = (TextView)mDialogView.findViewById(R.id.pop1_ok_tv);

        mDialog = new Dialog(mContext,R.style.dialog_common);
        // Must run before setContentView, which follows it.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mDialogView);

    }

    /**
     * Only the ok view gets this listener, and each call replaces the previous one. Nothing here
     * dismisses the dialog on click, so the listener must call dismiss itself.
     */
    public void setOkConfirmListener(View.OnClickListener listener){
        mDialogOkTV.setOnClickListener(listener);
    }

    /**
     * Each empty or null argument leaves its view unchanged. For example, show("A", null, "OK")
     * followed by show(null, "B", null) displays title "A", content "B" and button "OK", because
     * texts persist between shows.
     */
    public void show(String title,String content,String okStr){
        if(!mDialog.isShowing()) {
            if (!TextUtils.isEmpty(title)) {
                mTitleTV.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                mDialogContentTV.setText(content);
            }
            if (!TextUtils.isEmpty(okStr)) {
                mDialogOkTV.setText(okStr);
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
