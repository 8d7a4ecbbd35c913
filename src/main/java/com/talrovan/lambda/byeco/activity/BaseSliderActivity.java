/*
 * Adds nothing to BaseActivity; its onCreate only forwards to the superclass.
 */
package com.talrovan.lambda.byeco.activity;

import android.os.Bundle;

public class BaseSliderActivity extends BaseActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
