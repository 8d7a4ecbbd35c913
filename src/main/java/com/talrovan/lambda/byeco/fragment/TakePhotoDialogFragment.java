/*
 * Shows a cancelable dialog that offers two ways to get an image and reports the user's choice as
 * an int to an optional listener. onCreateDialog builds a TakePhotoFullDialog and hands it
 * mOnClickListener. A click on the select-image view reports 0 and a click on the take-photo view
 * reports 1, each to the listener given through setmTakePhotoListener, and every click then
 * dismisses the fragment.
 */
package com.talrovan.lambda.byeco.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.view.TakePhotoFullDialog;

public class TakePhotoDialogFragment extends DialogFragment{

    public static final String TAG="TakePhotoDialogFragment";

    private TakePhotoListener mTakePhotoListener;

    /**
     * Every click ends in dismiss(), including clicks on views other than the two options. When no
     * listener has been set, a click only closes the dialog.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_img_tv:
                    if (mTakePhotoListener!=null){
                        // 0: pick from gallery
                        mTakePhotoListener.onOptionSelected(0);
                    }
                    break;
                case R.id.take_photo_tv:
                    if (mTakePhotoListener!=null){
                        // 1: take a photo
                        mTakePhotoListener.onOptionSelected(1);
                    }
                    break;
                default:
                    break;
            }
            TakePhotoDialogFragment.this.dismiss();
        }
    };

    public TakePhotoDialogFragment() {
    }

    public static TakePhotoDialogFragment newInstance() {
        TakePhotoDialogFragment fragment = new TakePhotoDialogFragment();
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog from the superclass is not used. The custom dialog is returned in its place,
        // and the back key or a touch outside it cancels it.
        super.onCreateDialog(savedInstanceState);
        TakePhotoFullDialog dialog = new TakePhotoFullDialog(getActivity());
        dialog.setmOnClickListener(mOnClickListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public interface TakePhotoListener{
        void onOptionSelected(int option);
    }

    public void setmTakePhotoListener(TakePhotoListener mTakePhotoListener) {
        this.mTakePhotoListener = mTakePhotoListener;
    }
}
