/*
 * Home screen of the photo editor: two lists of tools, a collapsing header whose text fades as it
 * scrolls, a menu with share, rate and about, and a banner ad shown after ad consent and setup.
 * Tapping a tool stores its id in pendingAction, then either opens a screen directly or starts an
 * image picker. onActivityResult then routes the picked image or image list by that stored id to
 * handlePickedImage or handleSelectedImages. The crop tool chains the picker, UCrop,
 * processPickedFile and SaveImageTask, which reports back through onSaved.
 */
package com.ps.photoeditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.admob.AdmobAdHelper;
import app.admob.AdsManager;
import admob.EventLogger;

import com.lorretec.picker.MediaItem;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ps.photoeditor.R;
import com.ps.photoeditor.core.FunctionName;
import com.ps.photoeditor.ui.compress.CompressConfigActivity;
import com.ps.photoeditor.ui.mdcolor.MaterialColorActivity;
import com.yalantis.ucrop.UCrop;

import feature.FeatureAdapter;
import feature.FeatureItem;

import app.photo.util.FileNames;

import app.imageselector.ImageSelectorBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listener.OnItemClickListener;

import app.logging.AppLogger;

import media.MediaUriLoader;

import mime.MimeUtils;

import save.SaveCallback;
import save.SaveImageTask;

import app.util.DialogUtil;
import util.ShareUtils;

import app.utils.AppUtils;
import app.utils.DensityUtils;
import utils.StoreUtils;

public class MainActivity extends BaseActivity
    implements
    SaveCallback
{

	/**
	 * Request codes that onActivityResult tells apart; the crop result comes back under UCrop's
	 * own code.
	 */
	public static final int PICK_IMAGE_REQUEST = 3100;
	public static final int SELECT_IMAGES_REQUEST = 3200;

	public Toolbar toolbar;
	public CollapsingToolbarLayout collapsingToolbar;
	public AppBarLayout appBar;

	public TextView collapseTitle;
	public TextView collapseSubtitle;

	/**
	 * Scroll range of the header in pixels: the header height minus the action bar and status bar.
	 * It is the divisor for the fade.
	 */
	public int collapseHeight;

	public ImageView headerImage;

	/**
	 * Id of the last tapped tool. It is set before any picker starts and decides what
	 * onActivityResult does with the result.
	 */
	public int pendingAction;

	/**
	 * Routes a tapped tool by id: 0 and 7 only record the id, 101 opens the color screen at once,
	 * 9001 and 5, 6, 8 open the multi-image selector, and every other id, such as 1, 2 and 4,
	 * opens the single-image picker.
	 */
	public OnItemClickListener<FeatureItem> itemClickListener = new OnItemClickListener<FeatureItem>()
	{

		@Override
		public void onItemClick(View view, FeatureItem t)
		{
			// Stored first so the id is still there when the picker result comes back.
			pendingAction = t.id;
			if (t.id == 0)
			{

			}
			else if (t.id == 7)
			{

			}
			else if (t.id == 101)
			{
				EventLogger.logEvent(MainActivity.this, "material_design_color");
				startActivity(new Intent(MainActivity.this, MaterialColorActivity.class));
			}
			else if (t.id == 9001)
			{
				new ImageSelectorBuilder(MainActivity.this).setMaxCount(99).setTypeAllImages().startForResult(SELECT_IMAGES_REQUEST);
			}
			else if (t.id == 5
								 || t.id == 6
								 || t.id == 8)
			{
				// Compress, resize and rotate allow up to 999 images, leave out GIFs and turn on
				// the detail view.
				new ImageSelectorBuilder(MainActivity.this).setMaxCount(999).setTypeExcludeGif().enableDetail().startForResult(SELECT_IMAGES_REQUEST);
			}
			else if (t.id == 1)
			{
				launchPicker();
			}
			else
			{
				launchPicker();
			}
		}
	};

	/**
	 * Saves the cropped image. It resolves the URI to a file path, picks a MIME type from the file
	 * name, and starts SaveImageTask into the picture directory with this activity as callback,
	 * which ends in onSaved.
	 */
	public final void processPickedFile(Uri pickedUri)
	{
		String imagePath = MediaUriLoader.getPath(this, pickedUri);
		// A URI that resolves to no path stops here with an error toast.
		if (TextUtils.isEmpty(imagePath))
		{
			Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
			return;
		}
		File imageFile = new File(imagePath);
		String savePath = FileNames.getPictureDirectory();
		String mimeType = MimeUtils.getMimeTypeFromName(imageFile.getName());
		// An unknown extension falls back to JPEG, so the save name is always built with a MIME
		// type.
		if (TextUtils.isEmpty(mimeType))
		{
			mimeType = "image/jpeg";
		}
		String saveFileName = FileNames.createFileNameFromMime(FunctionName.CROP_FOLDER, mimeType);
		SaveImageTask task = new SaveImageTask(imageFile, saveFileName, savePath, this);
		task.execute();
	}

	/**
	 * Starts UCrop on the picked image and writes the result to a new file in the cache directory.
	 * The result returns to onActivityResult under UCrop's request code.
	 */
	public final void startCrop(Uri uri)
	{
		String fileName = AppUtils.buildFileName("Crop", "jpg");
		File dir = FileNames.getCacheDirectory(this);
		Uri destinationUri = Uri.fromFile(new File(dir, fileName));

		// The primary color tints the toolbar, status bar and active controls; toolbar widgets and
		// the background are white.
		int toolbarColor = ContextCompat.getColor(this, R.color.colorPrimary);

		UCrop.Options options = new UCrop.Options();
		options.setToolbarColor(toolbarColor);
		options.setStatusBarColor(toolbarColor);
		options.setToolbarWidgetColor(Color.WHITE);
		options.setRootViewBackgroundColor(Color.WHITE);
		options.setToolbarTitle(getString(R.string.crop));
		options.setActiveControlsWidgetColor(toolbarColor);

		UCrop uCrop = UCrop.of(uri, destinationUri)
			.withOptions(options);

		uCrop.start(this);
	}

	/**
	 * Handles one picked image by the stored tool id: 1 crops, 4 opens format conversion and 2
	 * opens the color picker, each passing the URI under "_uri". Id 5 does nothing, and any other
	 * id shows an error.
	 */
	public final void handlePickedImage(int actionId, Uri uri)
	{
		switch (actionId)
		{
			case 1:
			{
				EventLogger.logEvent(this, "photo_crop");
				startCrop(uri);
			}
			break;
			case 4:
			{
				EventLogger.logEvent(this, "photo_format_convert");
				Intent intent = new Intent(MainActivity.this, PhotoFormatConvertActivity.class);
				intent.putExtra("_uri", uri);
				startActivity(intent);
			}
			break;
			case 2:
			{
				EventLogger.logEvent(this, "color_picker");
				Intent intent = new Intent(MainActivity.this, PickColorActivity.class);
				intent.putExtra("_uri", uri);
				startActivity(intent);
			}
			break;
			case 5:
			{
				// Nothing to do for a single picked image here
			}
			break;
			default:
			{
				Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Handles a list of selected images by tool id: 5, 6 and 8 pass the list under "_array_uri" to
	 * the compress, resize or rotate screen. Any other id shows an error.
	 */
	public void handleSelectedImages(int actionId, ArrayList<MediaItem> mediaItems)
	{
		switch (actionId)
		{
			case 5:
			{
				EventLogger.logEvent(this, "photo_compress");
				Intent intent = new Intent(MainActivity.this, CompressConfigActivity.class);
				intent.putParcelableArrayListExtra("_array_uri", mediaItems);
				startActivity(intent);
			}
			break;
			case 6:
			{
				EventLogger.logEvent(this, "photo_resize");
				Intent intent = new Intent(MainActivity.this, PhotosResizeActivity.class);
				intent.putParcelableArrayListExtra("_array_uri", mediaItems);
				startActivity(intent);
			}
			break;
			case 8:
			{
				EventLogger.logEvent(this, "photo_rotate");
				Intent intent = new Intent(MainActivity.this, PhotosRotateActivity.class);
				intent.putParcelableArrayListExtra("_array_uri", mediaItems);
				startActivity(intent);
			}
			break;
			default:
			{
				Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Asks the system for a single image. If the picker cannot start, for example because no app
	 * handles the pick, the exception is only printed.
	 */
	public final void launchPicker()
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE_REQUEST);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		View collapseContent = findViewById(R.id.collapse_content);
		// The header takes 40% of the screen height but never less than the default dimension; for
		// example, a 2000 px screen gives 800 px.
		Pair<Integer, Integer> screenSize = DensityUtils.getScreenSize(this);
		int collapseHeight = (int) (screenSize.second * 0.4f);
		int minHeight = getResources().getDimensionPixelSize(R.dimen.collapse_default_height);
		collapseHeight = Math.max(collapseHeight, minHeight);
		ViewGroup.LayoutParams lp = collapseContent.getLayoutParams();
		lp.height = collapseHeight;
		collapseContent.setLayoutParams(lp);

		int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionBarSize);
		int statusBarHeight = DensityUtils.getStatusBarHeight(this);
		// Stores the scroll range in the field, while the local of the same name still holds the
		// full header height. With 800 px, a 168 px action bar and a 72 px status bar, the range
		// is 560 px.
		this.collapseHeight = collapseHeight - actionBarHeight - statusBarHeight;

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		appBar = (AppBarLayout) findViewById(R.id.appbar);
		collapseTitle = (TextView) findViewById(R.id.collapse_title);
		collapseSubtitle = (TextView) findViewById(R.id.collapse_title_sub);

		headerImage = (ImageView) findViewById(R.id.image);

		View toolbarWarp = findViewById(R.id.toolbar_warp);
		// Top padding equal to the status bar height keeps the toolbar below the status bar.
		toolbarWarp.setPadding(0, statusBarHeight, 0, 0);

		final int toolbarTextColor = ContextCompat.getColor(this, R.color.sm_text_dark);
		final int tipTextColor = ContextCompat.getColor(this, R.color.sm_text_gray);
		final int descTextColor = ContextCompat.getColor(this, R.color.sm_text_gray_second);

		// Fades the toolbar title in and the header texts out as the bar collapses.
		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
		{
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int offset)
			{
				// Skipped when the range is zero or negative, since that divisor would give no
				// usable fraction.
				if (MainActivity.this.collapseHeight > 0)
				{
					// The offset is zero when expanded and negative when scrolled; for example,
					// -280 over 560 gives 0.5.
					float toolbarColorAlpha = Math.abs(offset) * 1.0f / MainActivity.this.collapseHeight;
					Log.d("HHH", "collapseHeight: " + MainActivity.this.collapseHeight + " verticalOffset: " + offset + " toolbarColorAlpha: " + toolbarColorAlpha);
					// Clamped to 0..1 so the alpha values below stay within 0..255.
					if (toolbarColorAlpha < 0)
					{
						toolbarColorAlpha = 0f;
					}
					else if (toolbarColorAlpha > 1)
					{
						toolbarColorAlpha = 1f;
					}

					// At 0.5 the title alpha is 127 and both header texts get 127 as well; fully
					// collapsed gives 255 for the title and 0 for the texts.
					int toolbarColor = ColorUtils.setAlphaComponent(toolbarTextColor, (int) (toolbarColorAlpha * 0xFF));
					int tipTextAlphaColor = ColorUtils.setAlphaComponent(tipTextColor, (int) ((1.0f - toolbarColorAlpha) * 0xFF));
					int descTextAlphaColor = ColorUtils.setAlphaComponent(descTextColor, (int) ((1.0f - toolbarColorAlpha) * 0xFF));
					toolbar.setTitleTextColor(toolbarColor);
					collapseTitle.setTextColor(tipTextAlphaColor);
					collapseSubtitle.setTextColor(descTextAlphaColor);
				}
			}
		});

		DialogUtil.initImmersionBar(this);

		setupToolList();

		EventLogger.logEvent(this, "app_open");

		// The banner is requested only after the consent check and ad setup complete.
		AdsManager.getInstance().checkConsentAndInit(this, new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus)
			{
				// The callback may arrive after the activity has begun finishing, so no banner is
				// added then.
				if (!MainActivity.this.isFinishing()) {
					showBannerAd();
				}
			}
		});
	}

	/**
	 * Places a centered banner in the layout's ad container.
	 */
	public final void showBannerAd() {
		FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
		AdmobAdHelper.showCenteredBanner(this, adContainer);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_toolbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.about)
		{
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		}
		else if (id == R.id.share)
		{
			EventLogger.logEvent(MainActivity.this, "main_share_app");
			String url = StoreUtils.getStoreUrl(getPackageName());
			String appName = getString(R.string.app_name);
			String desc = getString(R.string.app_short_description);
			String title = getString(R.string.share);
			// The share text is the app name, a dash, the short description, a blank line, then
			// the store link.
			Intent intent = ShareUtils.createShareIntent(appName + " - " + desc + "\n\n" + url, "", title);
			// A null intent from ShareUtils means sharing cannot start, so an error toast is shown
			// instead.
			if (intent != null)
			{
				startActivity(intent);
			}
			else
			{
				Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		else if (id == R.id.rate)
		{
			EventLogger.logEvent(MainActivity.this, "main_rate_app");
			AppUtils.openAppInStore(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		AdsManager.getInstance().saveClicks();
	}

	/**
	 * Fills both tool lists. The ids given to each FeatureItem are the ones itemClickListener and
	 * the result handlers switch on.
	 */
	public final void setupToolList()
	{
		// Init RecyclerView 1
		RecyclerView rv1 = (RecyclerView) findViewById(R.id.recyclerView1);
		rv1.setLayoutManager(new LinearLayoutManager(this));

		List<FeatureItem> list1 = new ArrayList<>();

		FeatureItem feature5 = new FeatureItem(5, getString(R.string.compress_photos), getString(R.string.compress_photos_description), R.drawable.ic_compress);
		list1.add(feature5);

		FeatureItem feature6 = new FeatureItem(6, getString(R.string.resize_photos), getString(R.string.resize_photos_description), R.drawable.ic_resize);
		list1.add(feature6);

		FeatureItem feature1 = new FeatureItem(1, getString(R.string.crop_photo), getString(R.string.crop_photo_description), R.drawable.ic_main_crop);
		list1.add(feature1);

		rv1.setAdapter(new FeatureAdapter(list1, itemClickListener));

		// Init RecyclerView 2
		RecyclerView rv2 = (RecyclerView) findViewById(R.id.recyclerView2);
		rv2.setLayoutManager(new LinearLayoutManager(this));

		List<FeatureItem> list2 = new ArrayList<>();

		FeatureItem feature4 = new FeatureItem(4, getString(R.string.convert_photo_format), getString(R.string.convert_photo_format_description), R.drawable.ic_format_convert);
		list2.add(feature4);

		FeatureItem feature8 = new FeatureItem(8, getString(R.string.rotate_photo), getString(R.string.rotate_photos_description), R.drawable.ic_rotate);
		list2.add(feature8);

		FeatureItem feature2 = new FeatureItem(2, getString(R.string.color_picker), getString(R.string.color_picker_description), R.drawable.ic_color_picker);
		list2.add(feature2);

		// This entry has no description text.
		FeatureItem feature101 = new FeatureItem(101, getString(R.string.material_design_color), "", R.drawable.ic_color_pallete);
		list2.add(feature101);

		rv2.setAdapter(new FeatureAdapter(list2, itemClickListener));
	}

	public final void openActivity(Class<?> cls)
	{
		Intent intent = new Intent(MainActivity.this, cls);
		startActivity(intent);
	}

	/**
	 * Called by SaveImageTask when saving ends; a null URI means the save failed.
	 */
	@Override
	public void onSaved(Uri savedPath)
	{
		Toast.makeText(this, (savedPath == null ? getString(R.string.save_failed) : getString(R.string.saved_to_album)), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Lets the save task reach this activity as its host.
	 */
	@Override
	public Activity getHostActivity()
	{
		return this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		// Both picker results need an OK status and data. Cancelling leaves pendingAction
		// unchanged and does nothing.
		if (data != null && resultCode == RESULT_OK)
		{
			if (requestCode == PICK_IMAGE_REQUEST)
			{
				Uri pickedImageUri = data.getData();
				if (pickedImageUri == null)
				{
					Toast.makeText(MainActivity.this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
				}
				else
				{
					handlePickedImage(pendingAction, pickedImageUri);
				}
			}
			else if (requestCode == SELECT_IMAGES_REQUEST)
			{
				// The selector returns its items under "select_images"; the list is passed on even
				// if it is null.
				ArrayList<MediaItem> array = data.getParcelableArrayListExtra("select_images");
				handleSelectedImages(pendingAction, array);
			}

			// Checked apart from the branches above because crop has its own request code. The
			// cropped file then goes to processPickedFile to be saved.
			if (requestCode == UCrop.REQUEST_CROP)
			{
				Uri resultUri = UCrop.getOutput(data);
				processPickedFile(resultUri);

				Log.e("HHH", "UCrop resultUri: " + (resultUri == null ? "" : resultUri.toString()));
			}
		}

		// A crop error is logged whatever the request code, and outside the OK and data check
		// above.
		if (resultCode == UCrop.RESULT_ERROR)
		{
			Throwable cropError = UCrop.getError(data);
			AppLogger.error("Crop error: " + cropError.getMessage());
		}

		// Passed up to the base class in every case.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
