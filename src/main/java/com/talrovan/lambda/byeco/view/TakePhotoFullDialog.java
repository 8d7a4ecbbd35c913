/*
 * Full-window dialog offering two choices, picking an image or taking a photo. The constructor
 * inflates the layout and looks up both option views, so a click listener can be attached before
 * the dialog is ever shown. When the dialog is created, its window is pinned to the bottom edge,
 * stretched to full width and sized to its content height.
 */
package com.talrovan.lambda.byeco.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrovan.lambda.byeco.R;

/**
 * 照片选择的全屏dialog。
 *
 */

public class TakePhotoFullDialog extends Dialog {

    // 根布局
    private View mRootView;
    // 选择图片tv
    private TextView mSelectImgTv;
    // 拍照tv
    private TextView mTakePhotoTv;

    /**
     * Kept only so the same listener can be assigned to both option views.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * The views are looked up before setContentView and before onCreate, so setmOnClickListener
     * works right after construction.
     */
    public TakePhotoFullDialog(Context context, int theme) {
        super(context, theme);
        mRootView = getLayoutInflater().inflate(R.layout.take_photo_fragment, null);
        initView();

        setContentView(mRootView);
    }

    public TakePhotoFullDialog(Context context) {
        // Falls back to the dialog_full_window style.
        this(context, R.style.dialog_full_window);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs on the first show, after the window exists, so the layout changes below apply
        // only from then on.
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        // Clears the decor view's default padding so the content can reach the screen edges.
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

        /*
     * 初始化控件。
     */

    private void initView() {
        mSelectImgTv = (TextView)mRootView.findViewById(R.id.select_img_tv);
        mTakePhotoTv = (TextView)mRootView.findViewById(R.id.take_photo_tv);
    }

    /**
     * One listener serves both options and must check the clicked view's id. Taps elsewhere in the
     * layout are not routed to it.
     */
    public void setmOnClickListener(View.OnClickListener mOnClickListener){
        this.mOnClickListener = mOnClickListener;
        mSelectImgTv.setOnClickListener(this.mOnClickListener);
        mTakePhotoTv.setOnClickListener(this.mOnClickListener);
    }


}
