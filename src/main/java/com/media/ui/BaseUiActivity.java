package com.media.ui;

import com.ps.photoeditor.ui.BaseActivity;

/**
 * Base of the com.media.ui screens: the app's BaseActivity.
 */
public abstract class BaseUiActivity extends BaseActivity {
}
