/*
 * Two-button title-less dialog, inflated once and reused, with a title, a content text, a cancel
 * button and an ok button. The texts are filled through show, one click listener serves both
 * buttons, and dismiss closes the dialog. Both show and dismiss first check isShowing, so repeated
 * calls are ignored.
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

public class Dialog2 {
    private Context mContext;
    private Dialog mDialog;
    private View mDialogView;
    private TextView mTitleTV;
    private TextView mDialogContentTV;
    private TextView mDialogCancelTV;
    private TextView mDialogOkTV;

    public Dialog2(Context context) {
        mContext = context;
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_pop2_hint, null);
        mTitleTV = (TextView) mDialogView.findViewById(R.id.pop2_title_tv);
        mDialogContentTV = (TextView) mDialogView.findViewById(R.id.pop2_text_et);
        mDialogCancelTV = (TextView)mDialogView.findViewById(R.id.pop2_cancel_tv);
        mDialogOkTV = (TextView) mDialogView.findViewById(R.id.pop2_ok_tv);

        mDialog = new Dialog(mContext, R.style.dialog_common);
        // Must run before setContentView, which follows it.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mDialogView);

    }

    /**
     * The arguments map to title, content, cancel label and ok label, and any empty one keeps its
     * current text. For example, show(null, "Delete?", null, "Yes") changes only the content and
     * the ok label. The call does nothing while the dialog is already visible.
     */
    public void show(String title, String content,String cancelStr,String okStr) {
        if (!mDialog.isShowing()) {
            if (!TextUtils.isEmpty(title)) {
                mTitleTV.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                mDialogContentTV.setText(content);
            }
            if (!TextUtils.isEmpty(cancelStr)) {
                mDialogCancelTV.setText(cancelStr);
            }
            if (!TextUtils.isEmpty(okStr)) {
                mDialogOkTV.setText(okStr);
            }
            mDialog.show();
        }
    }

    /**
     * Both the cancel and the ok view get the same listener, so it must tell them apart by the
     * clicked View, for example by its id.
     */
    public void setOkConfirmListener(View.OnClickListener listener){
        mDialogCancelTV.setOnClickListener(listener);
        mDialogOkTV.setOnClickListener(listener);
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
