/*
 * Lets the user browse the device's JPEG and PNG images by folder and pick one image or several.
 * onCreate starts a background MediaStore scan. The scan collects image paths and builds one entry
 * per parent folder plus an all-images entry. The results are written into the activity's static
 * lists, which the grid adapter reads. Tapping the title opens a popup of folders. Choosing a
 * different folder clears the selection and refills the grid, either from the scanned paths or
 * from a disk listing. In single mode, tapping an image returns its path. In multi mode, tapping
 * opens a preview, and the confirm button returns the list of selected paths.
 */
package com.talrovan.lambda.byeco.fragment.img;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.activity.ImageChooserActivity;
import com.talrovan.lambda.byeco.adapter.img.ImageChooserAdapter;
import com.talrovan.lambda.byeco.adapter.img.ImageFolderAdapter;
import com.talrovan.lambda.byeco.bean.ImageFolder;
import com.talrovan.lambda.byeco.fragment.LocalBaseFragent;
import com.talrovan.lambda.byeco.listener.RefreshUIListener;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ChooseImgFragment extends LocalBaseFragent {

    private GridView mGirdView;
    /**
     * Holds every accepted path from the scan, so the all-images entry can be restored without
     * querying again.
     */
    private List<String> mAllImgFileList;
    private File mImgRootDir;

    private ListView mFolderLV;
    private View mTitleBarV;
    private View mBackV;
    private List<ImageFolder> mImageFoldersList;
    private ImageFolderAdapter mImageFolderAdapter;
    private ImageChooserAdapter mSelectingImgAdapter;

    private TextView mBadgeViewTV;
    private PopupWindow mImageDirPopupWindow;
    private View mPopDirV;

    private Button mConfirmBtn;
    private String mType;

    private View mComfirmC;

    /**
     * A synthetic entry whose dir holds the all-images label instead of a path, and whose count is
     * the sum of the folder counts.
     */
    private ImageFolder mTopImageFolder;
    /**
     * Stays null until both the scan and onActivityCreated have run. After that, it points at the
     * folder whose images fill the grid.
     */
    private ImageFolder mSelectedImageFolder;
    private ImageView mTitleHintIV;

    /**
     * Set by whichever of onActivityCreated and onPostExecute runs first. Whichever runs second
     * selects the all-images entry and refreshes the grid, so neither one depends on the other's
     * timing.
     */
    private volatile boolean mInited;

    /**
     * initView and the grid click handler only act on "muti" and "single". Any other type leaves
     * the confirm bar as the layout has it, and grid taps do nothing.
     */
    public static ChooseImgFragment newInstance(String type) {
        ChooseImgFragment fragment = new ChooseImgFragment();
        Bundle args = new Bundle();
        args.putString("choose_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public ChooseImgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInited=false;
        // Requires the arguments set by newInstance.
        mType = getArguments().getString("choose_type");
        // Must run before initListDirPopupWindw, which attaches the folder adapter created here.
        initDataContainer();
        initListDirPopupWindw();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mRootView and mTitleText come from LocalBaseFragent. initTitle and initView look up
        // views in mRootView, so they must follow the inflate.
        mRootView = inflater.inflate(R.layout.fragment_choose_img, container, false);
        initTitle();
        initView();
        return mRootView;
    }

    private void initListDirPopupWindw() {
        mPopDirV = LayoutInflater.from(getActivity()).inflate(R.layout.public_image_chooser_folder_list, null);
        mImageDirPopupWindow = new PopupWindow(mPopDirV, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mImageDirPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.c9)));
        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it,
        // and closing fires the dismiss listener below.
        mImageDirPopupWindow.setFocusable(true);
        mImageDirPopupWindow.setOutsideTouchable(true);
        mImageDirPopupWindow.setAnimationStyle(R.style.vt_filter_window_anim);

        mImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleHintIV.setImageResource(R.mipmap.arrow_down);
                // Before the scan ends no folder is selected yet, and the title reads "all".
                if (mSelectedImageFolder != null && !TextUtils.isEmpty(mSelectedImageFolder.getFolderName())){
                    mTitleText.setText(mSelectedImageFolder.getFolderName());
                }else{
                    mTitleText.setText(R.string.public_choose_img_all);
                }
            }
        });

        mFolderLV = (ListView) mPopDirV.findViewById(R.id.public_image_folder_list);
        // The adapter wraps mImageFoldersList, which the scan's onPostExecute fills after this point.
        mFolderLV.setAdapter(mImageFolderAdapter);
        mFolderLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果两次选择的目录相同，则不用做处理
                if (mSelectedImageFolder.equals(mImageFoldersList.get(position))) {
                    Log.i(TAG,"选择的图片文件夹相同,不做处理");
                } else { //选择新的文件夹
                    Log.i(TAG,"选择的图片文件夹不同");
                    // The lists are cleared rather than replaced, so the adapter keeps reading the
                    // same list objects. Any earlier selection is dropped whenever the folder
                    // changes.
                    ImageChooserActivity.SELECTED_IMG_FILE_LIST.clear();
                    ImageChooserActivity.SELECTING_IMG_FILE_LIST.clear();
                    //如果选择了"所有图片"
                    if (position == 0) {
                        // Index 0 is the all-images entry: the scan adds it first and the stable
                        // count sort keeps it there. It is refilled from the cursor scan rather than from disk.
                        mSelectedImageFolder = mTopImageFolder;
                        ImageChooserActivity.SELECTING_IMG_FILE_LIST.addAll(mAllImgFileList);
                        mSelectingImgAdapter.notifyDataSetChanged();
                    } else {
                        mSelectedImageFolder = mImageFoldersList.get(position);
                        mTitleText.setText(mSelectedImageFolder.getFolderName());
                        // getDir holds the absolute parent path that the scan recorded.
                        File file = new File(mSelectedImageFolder.getDir());
                        selectFolder(file);

                    }
                }
                // Dismissing the popup also runs its dismiss listener, which resets the arrow and
                // the title.
                if (mImageDirPopupWindow.isShowing()) {
                    mTitleHintIV.setImageResource(R.mipmap.arrow_down);
                    mImageDirPopupWindow.dismiss();

                }
                // Shows the selected count, which is zero after a folder change because
                // SELECTED_IMG_FILE_LIST was just cleared.
                showBadge();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG,"onActivityCreated,mInited="+mInited);

        if (mInited){
            // Second of the two mInited steps: the scan has already finished, so the all-images
            // entry is selected now.
            mSelectedImageFolder = mTopImageFolder;
            mSelectingImgAdapter.notifyDataSetChanged();
        }else{
            mInited=true;
        }

    }

    private void initDataContainer() {
        // Each onCreate replaces the activity's static lists, so a selection left by an earlier
        // instance is discarded. The adapter is given these exact references.
        ImageChooserActivity.SELECTED_IMG_FILE_LIST = new ArrayList<>();
        ImageChooserActivity.SELECTING_IMG_FILE_LIST = new ArrayList<>();

        mSelectingImgAdapter = new ImageChooserAdapter(getActivity());
        mSelectingImgAdapter.setmType(mType);
        mSelectingImgAdapter.setmSelectingImgFileList(ImageChooserActivity.SELECTING_IMG_FILE_LIST);
        mSelectingImgAdapter.setmSelectedImgFileList(ImageChooserActivity.SELECTED_IMG_FILE_LIST);

        mImageFoldersList = new ArrayList<>();
        mImageFolderAdapter = new ImageFolderAdapter(getActivity());
        mImageFolderAdapter.setmImageFolderList(mImageFoldersList);
        mAllImgFileList = new ArrayList<>();


        // Taken while attached: the user may leave before the scan ends.
        final ContentResolver mContentResolver = getActivity().getContentResolver();
        // Read on the main thread while the fragment is attached. The scan stores it as the dir of
        // the all-images entry.
        final String allImgLabel = getString(R.string.public_choose_img_all);
        new AsyncTask<Void, Void, Void>() {
            // The scan fills these off the main thread; onPostExecute hands them to the adapters' lists.
            private final List<String> mScannedImgList = new ArrayList<>();
            private final List<ImageFolder> mScannedFolderList = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... params) {
                Cursor mCursor = null;
                try {
                    // The two MIME types fill the ? placeholders. Sorting by DATE_MODIFIED with no
                    // direction uses SQL's ascending default, so the oldest rows come first.
                    mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                    HashSet<String> mDirPaths = new HashSet<>();
                    String firstImgPath = null;
                    int totalCount = 0;
                    if (mCursor != null && mCursor.moveToFirst()) {
                        do {
                            // The DATA column holds the image's file path.
                            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            File parentFile = new File(path).getParentFile();
                            if (parentFile != null) {
                                String parentPath = parentFile.getAbsolutePath();
                                // The suffix check is case-sensitive: "a.jpg" passes, but "a.JPG"
                                // is skipped even though its MIME type matched the query.
                                if (isBitmapName(path)) {
                                    // firstImgPath is overwritten only while totalCount is still
                                    // zero. For example, the first row /d/a.jpg sits in a folder
                                    // whose disk listing finds 4 images, so totalCount becomes 4
                                    // and a.jpg stays the all-images cover.
                                    if (totalCount == 0) {
                                        firstImgPath = path;
                                    }
                                    mScannedImgList.add(path);
                                    mAllImgFileList.add(path);
                                }
                                // Each parent directory is added once. Its cover is the path of
                                // its first cursor row, even when that path failed isBitmapName.
                                if (!mDirPaths.contains(parentPath)) {
                                    mDirPaths.add(parentPath);
                                    ImageFolder imageFolder = new ImageFolder();
                                    imageFolder.setDir(parentPath);
                                    imageFolder.setFirstImagePath(path);
                                    // The folder count comes from listing the directory on disk,
                                    // not from the cursor, so it can include image files that
                                    // MediaStore does not know about.
                                    String[] list = parentFile.list(new FilenameFilter() {
                                        @Override
                                        public boolean accept(File dir, String filename) {
                                            return isBitmapName(filename);
                                        }
                                    });
                                    int count;
                                    // File.list returns null when the path is not a directory or
                                    // cannot be read. Such a folder is left out of the list but
                                    // stays in mDirPaths, so later rows from it are not retried.
                                    if (list == null) {
                                        count = 0;
                                        imageFolder.setCount(count);
                                    } else {
                                        count = list.length;
                                        imageFolder.setCount(count);
                                        // totalCount sums the disk counts. Folders with 4 and 6
                                        // images give 10, which can differ from the number of
                                        // paths in mScannedImgList.
                                        totalCount += imageFolder.getCount();
                                        Log.i(TAG,"扫描出的图片文件夹:"+imageFolder);
                                        mScannedFolderList.add(imageFolder);
                                    }
                                }
                            }
                        } while (mCursor.moveToNext());
                    }

                    // Built even when the cursor is null or empty. In that case the entry has
                    // count 0 and a null cover.
                    mTopImageFolder = new ImageFolder();
                    mTopImageFolder.setCount(totalCount);
                    mTopImageFolder.setDir(allImgLabel);
                    mTopImageFolder.setFirstImagePath(firstImgPath);
                    mScannedFolderList.add(0, mTopImageFolder);

                    //按数量排序
                    Collections.sort(mScannedFolderList, new Comparator<ImageFolder>() {
                        @Override
                        public int compare(ImageFolder lhs, ImageFolder rhs) {
                            // Sorts in descending order: lhs 3 against rhs 10 returns 1, so the
                            // 10-image folder comes first. Equal counts keep their insertion
                            // order.
                            return lhs.getCount() < rhs.getCount() ? 1 : lhs.getCount() > rhs.getCount() ? -1 : 0;
                        }
                    });

                } finally {
                    if (mCursor != null) {
                        // Runs in finally, so the cursor is closed even when the query or the loop
                        // throws.
                        mCursor.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.i(TAG,"initData,mInited="+mInited);
                // Runs on the main thread. It appends to the lists the adapters already hold, then
                // notifies only the folder adapter; the grid is refreshed through the mInited
                // handshake.
                ImageChooserActivity.SELECTING_IMG_FILE_LIST.addAll(mScannedImgList);
                mImageFoldersList.addAll(mScannedFolderList);
                mImageFolderAdapter.notifyDataSetChanged();
                if (mInited){
                    // Second of the two mInited steps: onActivityCreated has already run, so the
                    // grid is shown with the all-images entry.
                    mSelectedImageFolder = mTopImageFolder;
                    mSelectingImgAdapter.notifyDataSetChanged();
                }else{
                    mInited=true;
                }

            }
        }.execute();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBarV = mRootView.findViewById(R.id.public_choose_img_title);
        mTitleText = ((TextView) mRootView.findViewById(R.id.public_choose_img_title_tv));
        // The title starts with the all-images label. The popup's dismiss listener replaces it
        // with the name of the selected folder once one exists.
        mTitleText.setText(R.string.public_choose_img_all);
        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mImageDirPopupWindow.isShowing()) {
                    mImageDirPopupWindow.showAsDropDown(mTitleBarV);
                    // While the folder list is open, the title reads "all". The dismiss listener
                    // restores the selected folder's name.
                    mTitleText.setText(R.string.public_choose_img_all);
                    mTitleHintIV.setImageResource(R.mipmap.arrow_up);
                    mImageFolderAdapter.notifyDataSetChanged();
                }
            }
        });
        mBackV = mRootView.findViewById(R.id.public_choose_img_back_fl);
        mBackV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        mTitleHintIV = (ImageView) mRootView.findViewById(R.id.public_choose_img_title_hint_iv);
        mTitleHintIV.setImageResource(R.mipmap.arrow_down);
    }

    private void initView() {
        mGirdView = ((GridView) mRootView.findViewById(R.id.public_selecting_img_gv));
        mGirdView.setAdapter(mSelectingImgAdapter);
        mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multi mode, the preview receives the tapped path, the grid's total count and
                // the position. It gets mRefreshUIListener so changes made there update the badge
                // and the grid.
                if (mType.equals("muti")) {
                    Log.i(TAG,"mGirdView.setOnItemClickListener");
                    PreviewImgFragment fragment = PreviewImgFragment.newInstance(ImageChooserActivity.SELECTING_IMG_FILE_LIST.get(position), ImageChooserActivity.SELECTING_IMG_FILE_LIST.size(), position);
                    fragment.setmRefreshUIListener(mRefreshUIListener);
                    switchFragment(fragment);
                }else if (mType.equals("single")){
                    // In single mode, the tapped path is returned under "image_path" with
                    // RESULT_OK, and the activity finishes.
                    Intent data=new Intent();
                    data.putExtra("image_path",ImageChooserActivity.SELECTING_IMG_FILE_LIST.get(position));
                    getActivity().setResult(Activity.RESULT_OK,data);
                    getActivity().finish();
                }
            }
        });

        mBadgeViewTV=((TextView) mRootView.findViewById(R.id.public_choose_img_count_hint_tv));
        mBadgeViewTV.setVisibility(View.INVISIBLE);
        mSelectingImgAdapter.setmBadgeView(mBadgeViewTV);

        mConfirmBtn = ((Button) mRootView.findViewById(R.id.public_choose_img_confirm_btn));
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent();
                // The cast holds because initDataContainer assigns an ArrayList. The selected
                // paths are returned under "image_path_list".
                data.putExtra("image_path_list", (Serializable) ImageChooserActivity.SELECTED_IMG_FILE_LIST);
                getActivity().setResult(Activity.RESULT_OK,data);
                getActivity().finish();
            }
        });
        mComfirmC = mRootView.findViewById(R.id.public_choose_img_confirm_rl);
        // Only multi mode shows the confirm bar.
        if (mType.equals("muti")){
            mComfirmC.setVisibility(View.VISIBLE);
        }else if (mType.equals("single")){
            mComfirmC.setVisibility(View.GONE);
        }
    }

    /**
     * Given to preview fragments. It ignores type and value, and redraws the badge and the grid
     * from the shared lists.
     */
    private RefreshUIListener mRefreshUIListener=new RefreshUIListener() {
        @Override
        public void onUIRefresh(int type, String value) {
            showBadge();
            mSelectingImgAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Appends to SELECTING_IMG_FILE_LIST, which the caller clears first. Paths are joined with
     * "/", so /sdcard/DCIM and a.jpg give /sdcard/DCIM/a.jpg. Their order follows File.list.
     */
    private void selectFolder(File folderFile) {
        mImgRootDir = folderFile;
        if (mImgRootDir != null) {
            String[] fileNames = mImgRootDir.list();
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (isBitmapName(fileName)) {
                        String img = mImgRootDir.toString() + "/" +  fileName;
                        ImageChooserActivity.SELECTING_IMG_FILE_LIST.add(img);
                    }
                }
            }
            // The grid is notified even when the listing returned null, which leaves it empty
            // after the caller's clear.
            mSelectingImgAdapter.notifyDataSetChanged();
        }
    }

    private boolean isBitmapName(String fileName) {
        // Only lower-case suffixes match, so "x.jpeg" passes and "x.PNG" does not.
        return fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg");
    }

    /**
     * The badge shows the selected count, so 3 selected shows "3". At zero the badge becomes
     * INVISIBLE, which keeps its space in the layout.
     */
    private void showBadge(){
        int size=ImageChooserActivity.SELECTED_IMG_FILE_LIST.size();
        if (size>0){
            mBadgeViewTV.setVisibility(View.VISIBLE);
            mBadgeViewTV.setText(String.valueOf(size));
        }else{
            mBadgeViewTV.setVisibility(View.INVISIBLE);
        }
    }
}
