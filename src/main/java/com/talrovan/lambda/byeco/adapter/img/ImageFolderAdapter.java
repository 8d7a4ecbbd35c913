/*
 * Feeds a list of image folders, one row per ImageFolder, each showing the folder's first image as
 * a thumbnail, its name and its image count. setmImageFolderList must be called before the list
 * asks for views, since getCount reads the list without a null check. Rows are recycled through a
 * view holder stored as the view's tag.
 */
package com.talrovan.lambda.byeco.adapter.img;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.bean.ImageFolder;
import com.talrovan.lambda.byeco.util.LocalImageLoader;

import java.util.List;

/**
 * 图像文件夹适配器.
 */
public class ImageFolderAdapter extends BaseAdapter {

    public final static String TAG="ImageFolderAdapter";

    private Context mContext;
    private List<ImageFolder> mImageFolderList;

    public ImageFolderAdapter(Context context){
        this.mContext=context;
    }

    public void setmImageFolderList(List<ImageFolder> mImageFolderList) {
        this.mImageFolderList = mImageFolderList;
    }

    @Override
    public int getCount() {
        return mImageFolderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageFolderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "图片文件夹适配器,position=" + position);
        HolderOfView holder;
        // Child views are looked up only when a row is first inflated; a recycled row takes them
        // from its tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.public_image_choose_folder_item, null);
            holder = new HolderOfView();
            holder.mFolderIV = (ImageView) convertView.findViewById(R.id.public_choose_img_folder_iv);
            holder.mFolderNameTV = (TextView) convertView.findViewById(R.id.public_choose_img_folder_tv);
            holder.mFolderCntTV = (TextView) convertView.findViewById(R.id.public_choose_img_folder_cnt_tv);
            convertView.setTag(holder);
        } else {
            holder = (HolderOfView) convertView.getTag();
        }
        // Every bind resets all three views from the folder at this position, so recycled rows
        // never show the previous folder's data.
        ImageFolder imageFolder = mImageFolderList.get(position);
        LocalImageLoader.getInstance(3, LocalImageLoader.Type.LIFO).loadImage(imageFolder.getFirstImagePath(), holder.mFolderIV);
        holder.mFolderNameTV.setText(imageFolder.getFolderName());
        // The count is turned into text with String.valueOf before it is given to setText.
        holder.mFolderCntTV.setText(String.valueOf(imageFolder.getCount()));

        return convertView;
    }

    private class HolderOfView {
        private ImageView mFolderIV;
        private TextView mFolderNameTV;
        private TextView mFolderCntTV;
    }


}
