package com.github.melvono.media.ui;

import com.ps.photoeditor.ui.BaseActivity;

/**
 * Base of the com.github.melvono.media screens: the app's BaseActivity, whose up arrow closes
 * the screen.
 */
public abstract class BaseMediaActivity extends BaseActivity {
}
