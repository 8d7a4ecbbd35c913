/*
 * Shows one local image full size while images are being chosen. Its title reads position+1 over
 * the total, so position 0 of 5 shows "1/5". The tick in the title toggles this path in
 * ImageChooserActivity.SELECTED_IMG_FILE_LIST, a static list that every chooser screen reads.
 * After each change, the optional RefreshUIListener is told so that another screen can redraw its
 * own ticks.
 */
package com.talrovan.lambda.byeco.fragment.img;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.activity.ImageChooserActivity;
import com.talrovan.lambda.byeco.fragment.LocalBaseFragent;
import com.talrovan.lambda.byeco.listener.RefreshUIListener;
import com.talrovan.lambda.byeco.util.LocalImageLoader;
import com.talrovan.lambda.byeco.view.Dialog1;

import java.util.List;

/**
 * 图片预览:显示一张图片,标题为"序号/总数",右上角的勾选择或取消选择这张图片
 */
public class PreviewImgFragment extends LocalBaseFragent {

    private static final String PATH = "path";
    private static final String SIZE = "size";
    private static final String POSITION = "position";

    private String mPath;
    /**
     * May stay null; toggleSelected checks it before calling.
     */
    private RefreshUIListener mRefreshUIListener;
    private Dialog1 mDialog1;

    public PreviewImgFragment() {
    }

    public static PreviewImgFragment newInstance(String path, int size, int position) {
        PreviewImgFragment fragment = new PreviewImgFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putInt(SIZE, size);
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setmRefreshUIListener(RefreshUIListener mRefreshUIListener) {
        this.mRefreshUIListener = mRefreshUIListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mTitleText and mRightIV are used only after initTitle has run.
        mRootView = inflater.inflate(R.layout.fragment_preview_img, container, false);
        mPath = getArguments().getString(PATH);
        mDialog1 = new Dialog1(getActivity());
        initTitle();
        mTitleText.setText((getArguments().getInt(POSITION) + 1) + "/" + getArguments().getInt(SIZE));
        // The tick starts from the shared list, so an image chosen on another screen opens already
        // ticked.
        showTick();
        mRightIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected();
            }
        });
        // The loader is a process-wide singleton, so 3 and LIFO apply only when this is the first
        // caller; decoding runs off the UI thread.
        LocalImageLoader.getInstance(3, LocalImageLoader.Type.LIFO).loadImage(mPath,
                (ImageView) mRootView.findViewById(R.id.preview_img_iv));
        return mRootView;
    }

    /**
     * The grid's rule: at 8 selected any tap only shows the limit dialog; otherwise the tap
     * ticks or unticks this image.
     */
    private void toggleSelected() {
        List<String> selected = ImageChooserActivity.SELECTED_IMG_FILE_LIST;
        if (selected.size() == 8) {
            mDialog1.show(getString(R.string.pop1_title), getString(R.string.coco_choose_img_most_cnt_hint), getString(R.string.pop1_ok));
            return;
        }
        // Adding and removing go through the same shared list, so a second tap on the same image
        // unticks it.
        if (selected.contains(mPath)) {
            selected.remove(mPath);
        } else {
            selected.add(mPath);
        }
        showTick();
        // The listener gets the changed path; a screen without one is still correct when it next
        // reads the list.
        if (mRefreshUIListener != null) {
            mRefreshUIListener.onUIRefresh(0, mPath);
        }
    }

    /**
     * Reads the shared list each time rather than a local flag, so the icon always matches the
     * list.
     */
    private void showTick() {
        mRightIV.setImageResource(ImageChooserActivity.SELECTED_IMG_FILE_LIST.contains(mPath)
                ? R.mipmap.icon2_tick : R.mipmap.icon2_nottick_01);
    }
}
