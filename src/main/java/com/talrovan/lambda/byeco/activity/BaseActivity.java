package com.talrovan.lambda.byeco.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Parent of every activity in the app; the support FragmentActivity gives them
 * getSupportFragmentManager.
 */
public class BaseActivity extends FragmentActivity {
}
