package com.media.ui;

import com.ps.photoeditor.ui.BaseActivity;

/**
 * Base of the com.media.ui screens: the app's BaseActivity.
 */
public class BaseUiActivity extends BaseActivity {
}
