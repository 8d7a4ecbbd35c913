/*
 * Screen that picks one or several images by hosting a single ChooseImgFragment. Callers start it
 * through start or startForResult with SINGLE or MUTI as the type. The type travels in the TYPE
 * extra, so the result returns to the starting activity or fragment under REQUEST_CODE. The two
 * static lists are public mutable state that the image code can share across screens; this class
 * never writes them. The back key pops extra fragments and finishes the screen when only the first
 * one is left.
 */
package com.talrovan.lambda.byeco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.talrovan.lambda.byeco.R;
import com.talrovan.lambda.byeco.fragment.img.ChooseImgFragment;

import java.util.List;

public class ImageChooserActivity extends SimpleBackActivity {

    public static final String TAG = "ImageChooserActivity";

    public static final String TYPE = "choose_type";

    public static final String SINGLE = "single";

    public static final String MUTI = "muti";

    public static final String IMAGE_PATH = "image_path";

    public static final String IMAGE_PATH_LIST = "image_path_list";

    public static List<String> SELECTED_IMG_FILE_LIST;

    public static final int REQUEST_CODE = 1000;

    public static List<String> SELECTING_IMG_FILE_LIST;

    /**
     * The result comes back to the given activity's onActivityResult with REQUEST_CODE.
     */
    public static void start(final FragmentActivity context, final String type) {
        Intent intent = new Intent(context, ImageChooserActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult, not only
     * to its host activity.
     */
    public static void startForResult(final Fragment fragment, final String type) {
        Intent intent = new Intent(fragment.getActivity(), ImageChooserActivity.class);
        intent.putExtra(TYPE, type);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold byeco_common_container_id, because switchFragment adds the chooser
        // fragment to that container.
        setContentView(R.layout.simple_activity);
        String type = getIntent().getStringExtra(TYPE);
        ChooseImgFragment fragment = ChooseImgFragment.newInstance(type);
        switchFragment(fragment);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;
        // Only ACTION_DOWN is handled, so an up event for the back key goes to the superclass. The
        // fragment from onCreate is itself on the back stack, so a count of 1 or less finishes the
        // screen instead of emptying it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int stackEntryNum = getSupportFragmentManager().getBackStackEntryCount();
            if (stackEntryNum <= 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
