/*
 * Feeds a grid of local image thumbnails, one cell per path in the selecting list, and in the
 * "muti" mode lets the user tick cells in and out of a selection. The selecting list and type are
 * read without null checks, so they must be set before the grid asks for views. A tap on a cell's
 * frame updates its tick icon, the selection list kept on ImageChooserActivity and the badge
 * count, and every bind redraws the tick from the selected list.
 */
package com.talrovan.lambda.byeco.adapter.img;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.activity.ImageChooserActivity;
import com.talrovan.lambda.byeco.util.LocalImageLoader;
import com.talrovan.lambda.byeco.view.Dialog1;

import java.util.List;

/**
 * 图片选择Adapter.
 */
public class ImageChooserAdapter extends BaseAdapter {
    
    protected final String TAG = "ImageChooserAdapter";
    
    Context mContext;
    private String mType;
    private List<String> mSelectingImgFileList;
    private List<String> mSelectedImgFileList;
    private TextView mBadgeView;
    /**
     * Created once in the constructor and reused each time the selection limit message is shown.
     */
    private Dialog1 mDialog1;

    public ImageChooserAdapter(Context context){
        mContext=context;
        mDialog1=new Dialog1(mContext);
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmSelectingImgFileList(List<String> mSelectingImgFileList) {
        this.mSelectingImgFileList = mSelectingImgFileList;
    }

    public void setmSelectedImgFileList(List<String> mSelectedImgFileList) {
        this.mSelectedImgFileList = mSelectedImgFileList;
    }


    public void setmBadgeView(TextView mBadgeView) {
        this.mBadgeView = mBadgeView;
    }

    @Override
    public int getCount() {
        return mSelectingImgFileList.size();
    }
    @Override
    public Object getItem(int position) {
        return mSelectingImgFileList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HolderOfView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.public_choose_img_gv_item, null);
            holder = new HolderOfView();

            holder.mImageViewIV = (ImageView) convertView.findViewById(R.id.public_choose_img_iv);
            holder.mSelectorIV=(ImageView) convertView.findViewById(R.id.public_choose_img_selector_iv);
            holder.mFrameLayout=(FrameLayout)convertView.findViewById(R.id.public_choose_img_selector_fl);
            holder.mPosition=position;
            convertView.setTag(holder);
            if(mType.equals("muti")) {
                // The listener is attached only when a cell is first inflated and stays with the
                // view through recycling, so it reads the position from the holder, which every
                // bind refreshes, instead of keeping the position of the first bind.
                holder.mFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the selected list already holds 8 paths, only the limit dialog is
                        // shown and the cell is left as it is.
                        if(mSelectedImgFileList.size()==8){
                            mDialog1.show(mContext.getString(R.string.pop1_title),mContext.getString(R.string.coco_choose_img_most_cnt_hint),mContext.getString(R.string.pop1_ok));
                        }else{
                            int positionInner=holder.mPosition;
                            String imgPath=mSelectingImgFileList.get(positionInner);
                            Log.i(TAG,"position="+positionInner+",imgPath="+imgPath);
                            // Membership is checked in the adapter's selected list, while the add
                            // or remove goes to the activity's static list.
                            if(mSelectedImgFileList.contains(imgPath)){
                                holder.mSelectorIV.setImageResource(R.mipmap.icon2_nottick_01);
                               ImageChooserActivity.SELECTED_IMG_FILE_LIST.remove(imgPath);
                            }else{
                                holder.mSelectorIV.setImageResource(R.mipmap.icon2_tick);
                                ImageChooserActivity.SELECTED_IMG_FILE_LIST.add(imgPath);
                            }
                            // The badge shows the size of the activity's list, e.g. 3 after three
                            // ticks, and is hidden but keeps its space once the size drops to 0.
                            int selectedCount=ImageChooserActivity.SELECTED_IMG_FILE_LIST.size();
                            if(selectedCount>0){
                                mBadgeView.setVisibility(View.VISIBLE);
                                mBadgeView.setText(String.valueOf(selectedCount));
                            }else{
                                mBadgeView.setVisibility(View.INVISIBLE);
                            }

                        }
                    }
                });
            }else if(mType.equals("single")){

            }
        } else {
            holder = (HolderOfView) convertView.getTag();
            // A recycled view may now show another path, so the position the click listener reads
            // is updated here.
            holder.mPosition=position;
        }
        String imgPath=mSelectingImgFileList.get(position);
        // The tick is set on every bind, so a recycled cell does not keep the icon of the path it
        // showed before.
        if(mType.equals("muti")){
            holder.mSelectorIV.setVisibility(View.VISIBLE);
            if(this.mSelectedImgFileList.contains(imgPath)){
                holder.mSelectorIV.setImageResource(R.mipmap.icon2_tick);
            }else{
                holder.mSelectorIV.setImageResource(R.mipmap.icon2_nottick_01);
            }
        }else if(mType.equals("single")){
            holder.mSelectorIV.setVisibility(View.GONE);
        }
        LocalImageLoader.getInstance(3, LocalImageLoader.Type.LIFO).loadImage(mSelectingImgFileList.get(position), holder.mImageViewIV);
        return convertView;
    }


    /**
     * Holds the views found in one cell plus the position that cell currently shows; it is stored
     * as the view's tag.
     */
    private class HolderOfView{
        private ImageView mImageViewIV;
        private ImageView mSelectorIV;
        private FrameLayout mFrameLayout;
        private int mPosition;
    }
}
