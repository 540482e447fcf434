/*
 * Shows the outcome of a batch image job: the result and origin lists from the launching intent go
 * into a ResultViewModel, and the screen shows a summary message, total sizes before and after
 * with proportional bars, a grid of up to eight results that were not skipped, and possibly a
 * native ad. Clicks either preview the successful outputs or delete the originals; on Android 11
 * and later the deletions that were refused become a system delete request, whose answer returns
 * to onActivityResult through resultHolder.pending. Flows from the view model drive the button
 * states and toasts. Leaving by back or by the menu runs finishWithAd and then exitToHome.
 */
package com.ps.photoeditor.ui.result

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.Formatter
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import ads.AdsHolder
import ads.DismissCallback
import ads.NativeAdBinder
import app.admob.AdmobAdListener
import app.logging.AppLogger
import app.photo.util.FileNames
import adapter.ResultAdapter
import base.BaseActivity
import com.lorretec.media.MediaStoreItem
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.material.internal.EdgeToEdgeUtils
import com.ps.photoeditor.R
import com.ps.photoeditor.ui.MainActivity
import com.ps.photoeditor.ui.compress.ImageResult
import com.ps.photoeditor.ui.PhotosPreviewActivity
import databinding.NativeAdBinding
import databinding.ResultBinding
import kotlinx.coroutines.launch
import requests.ResultHolder
import results.ResultViewModel
import widgets.RateDialog
import widget.ProgressDrawable
import java.util.Locale
import kotlin.math.min

@Suppress("SameParameterValue", "PrivatePropertyName")
class PhotosResultActivity : BaseActivity<ResultBinding>(),
    View.OnClickListener {

    companion object {
        const val INITIAL_STATE = 0

        /**
         * Opens the result screen for [results] of [origins] (paired by index). [textFormat] is
         * given the number of results, then the number skipped.
         */
        fun start(activity: Activity, results: List<ImageResult>, origins: List<MediaStoreItem>, textFormat: String) {
            // Only three extras are put here, so onCreate falls back to its defaults for
            // "is_comparable" (false), "_title" (null) and "_save_folder" (the default folder).
            val intent = Intent(activity, PhotosResultActivity::class.java)
            intent.putParcelableArrayListExtra("data_result", ArrayList(results))
            intent.putParcelableArrayListExtra("data_origin", ArrayList(origins))
            intent.putExtra("_text_format", textFormat)
            activity.startActivity(intent)
        }
    }

    /**
     * Written by finishWithAd and read by exitToHome, which may run later from the ad's dismiss
     * callback: true restarts MainActivity, false only finishes.
     */
    var finishToHome = false
    /**
     * Once an interstitial has been shown, later calls to finishWithAd return at once, so a second
     * back press can't start a second exit.
     */
    var adShown = false
    /**
     * Holds the callback for the delete request that is in progress between launching it and
     * receiving its answer.
     */
    val resultHolder = ResultHolder()

    lateinit var viewModel: ResultViewModel

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // only the confirmation request is answered here
        if (requestCode != 9527) return
        // A result that arrives with no pending callback is ignored.
        val pending = resultHolder.pending ?: return
        if (resultCode == RESULT_OK) {
            pending.onConfirmed()
        } else {
            pending.onCancelled()
        }
        // Cleared after one answer, so a later result with the same code can't replay it.
        resultHolder.pending = null
    }

    override fun onClick(v: View) {
        if (v === binding.tvDetail) {
            val results = viewModel.results.value
            if (results != null) {
                // Only Success results give a uri, so 5 results with 2 skipped give 3 previews.
                val items: ArrayList<Uri> = ArrayList()
                for (i in results.indices) {
                    val ret = results[i]
                    when (ret) {
                        is ImageResult.Success -> items += ret.uri
                        else -> {}
                    }
                }
                // open bulk previews
                val previewIntent = Intent(this, PhotosPreviewActivity::class.java)
                // The preview screen reads this list under "_data".
                previewIntent.putExtra("_data", items)

                startActivity(previewIntent)
            }
        } else if (v === binding.tvReplace) {
            // The callback receives the uris that the direct delete refused.
            val dialog = AlertDialog.Builder(this@PhotosResultActivity)
                .setTitle(R.string.replace)
                .setMessage(R.string.message_replace_description)
                .setPositiveButton(R.string.delete) { _, _ ->
                    viewModel.deleteOrigins(viewModel.replaceableOrigins()) { refused ->
                        // Another app's photos: from Android 11 the user can allow their
                        // deletion; the answer comes back to onActivityResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Set before the request is launched so that onActivityResult finds it
                            // when the answer comes back.
                            resultHolder.pending = object : ResultHolder.Pending {
                                override fun onConfirmed() = viewModel.onDeleteAnswered(refused, true)

                                override fun onCancelled() = viewModel.onDeleteAnswered(refused, false)
                            }
                            val request = MediaStore.createDeleteRequest(contentResolver, refused)
                            // Request code 9527 must match the check in onActivityResult.
                            startIntentSenderForResult(request.intentSender, 9527, null, 0, 0, 0)
                        } else {
                            // Before Android 11 there is no system prompt, so refused items are
                            // reported as not confirmed.
                            viewModel.onDeleteAnswered(refused, false)
                        }
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()

            // Read after show(), because the dialog's buttons exist only once it has been created;
            // the safe call covers a null button.
            val yesButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            yesButton?.setTextColor(ContextCompat.getColor(this, R.color.text_warning))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ResultViewModel::class.java]
        val toolbar = binding.mdToolbar
        window.apply {
            // Posted so that it runs after the decor view is attached.
            decorView.post { EdgeToEdgeUtils.applyEdgeToEdge(window, false) }
        }
        // Pads the app bar by the status bar height and the scroll content by the navigation bar
        // height, so neither is drawn under the system bars once edge-to-edge is applied.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.layoutRoot,
        ) { _, insets ->
            val bars = insets.systemWindowInsets
            binding.appbar.updatePadding(top = bars.top)
            binding.scrollContent.updatePadding(bottom = bars.bottom)
            insets
        }
        setSupportActionBar(toolbar)

        var folder: String? = ""
        // Intent extras are copied only while the view model has no results, so a recreated
        // activity that gets the same ViewModel keeps its state.
        if (viewModel.results.value == null) {
            if (intent != null) {
                viewModel.resultsData.value = intent.getParcelableArrayListExtra("data_result")
                viewModel.originsData.value = intent.getParcelableArrayListExtra("data_origin")
                viewModel.comparable.value = intent.getBooleanExtra("is_comparable", false)
                viewModel.titleData.value = intent.getStringExtra("_title")
                viewModel.formatData.value = intent.getStringExtra("_text_format")
                folder = intent.getStringExtra("_save_folder")
            }

            if (TextUtils.isEmpty(folder)) {
                //default
                val appDirectoryName: String? =  FileNames.getPictureDirectory()
                // With phone_storage "Phone storage" and a directory "Pictures/App", this gives
                // "Phone storage/Pictures/App".
                folder = String.format(
                    Locale.getDefault(),
                    "%s/%s",
                    getString(R.string.phone_storage),
                    appDirectoryName
                )
            }

            viewModel.folderData.value = folder
        }

        lifecycleScope.launch {
            viewModel.results.collect { results ->
                // Only outputs can be previewed.
                binding.tvDetail.isEnabled = results.orEmpty().any { it is ImageResult.Success }
            }
        }
        lifecycleScope.launch {
            viewModel.summary.collect { text ->
                // Once the originals are replaced, replacing again has nothing to do.
                if (text != null) {
                    Toast.makeText(this@PhotosResultActivity, text, Toast.LENGTH_SHORT).show()
                    binding.tvReplace.visibility = View.GONE
                }
            }
        }
        lifecycleScope.launch {
            // Disabled while a deletion runs, so a second request can't be started.
            viewModel.progress.collect { deleting -> binding.tvReplace.isEnabled = !deleting }
        }
        lifecycleScope.launch {
            viewModel.errorText.collect { text ->
                if (text != null) Toast.makeText(this@PhotosResultActivity, text, Toast.LENGTH_SHORT).show()
            }
        }
        binding.tvDetail.setOnClickListener(this)
        binding.tvReplace.setOnClickListener(this)

        // These are snapshots: the message, sizes, bars and grid below are built once and are not
        // rebuilt when the flows change later.
        val results = viewModel.results.value
        val origins = viewModel.origins.value

        if (results != null && origins != null) {
            val format = viewModel.textFormat.value
            // Only Skipped results count as fails.
            val fails = results.count { it is ImageResult.Skipped }

            var message = ""
            if (format != null) {
                try {
                    // With the format "%d done, %d skipped", 10 results and 2 skipped give "10
                    // done, 2 skipped". A format that doesn't fit two integers throws, and the
                    // message is left empty.
                    message = String.format(
                        Locale.getDefault(),
                        format,
                        results.size,
                        fails
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            binding.message.text = message

            var beforeSize: Long = 0
            var afterSize: Long = 0

            // Sums every origin. The after size counts Success and Skipped results at their own
            // sizes and adds nothing for other kinds: origins of 5 MB and 3 MB, with one 1 MB
            // success and one skipped 3 MB file, give 8 MB before and 4 MB after.
            for (origin in origins) {
                beforeSize += origin.info.size
            }
            for (result in results) {
                if (result is ImageResult.Success) {
                    afterSize += result.size
                } else if (result is ImageResult.Skipped) {
                    afterSize += result.size
                }
            }

            binding.tvBeforeSize.text = Formatter.formatFileSize(this, beforeSize)
            binding.tvAfterSize.text = Formatter.formatFileSize(this, afterSize)
            // In that example the ratio is 0.5; a zero before size gives 1 and avoids dividing by
            // zero.
            val ratio = if (beforeSize > 0) afterSize * 1f / beforeSize else 1f

            // size bars
            val color = ContextCompat.getColor(this, R.color.colorAccent)
            val rd = resources.getDimensionPixelSize(R.dimen.radius)
            val colorGreen = ContextCompat.getColor(this, R.color.green)

            binding.resultBefore.background = ProgressDrawable(color, rd, 1f)
            // The before bar is always full. The after bar is clamped to 1, so outputs larger than
            // their originals can't overfill it.
            binding.resultAfter.background = ProgressDrawable(colorGreen, rd, min(ratio, 1f))

            //setup adapter
            val recyclerItems = ArrayList<ImageResult>()
            // The column count 4 is passed to the adapter as well.
            binding.recyclerView.layoutManager = GridLayoutManager(this, 4)

            // first 8 items that were not skipped
            var count = 0
            for (i in results.indices) {
                if (results[i] !is ImageResult.Skipped) {
                    // The check comes before the increment, so the loop stops at the ninth result
                    // that was not skipped, and the grid keeps at most 8 in their original order.
                    if (count > 7) break
                    count++
                    recyclerItems += results[i]
                }
            }

            binding.recyclerView.adapter = ResultAdapter(recyclerItems, 4)

            // native ad
            run {
                val ad: NativeAdBinding = binding.adNativeMedium
                val mng = AdsHolder.manager
                // The load is skipped when native ads are off, when requests aren't allowed, when
                // the template view is missing, or when the manager already holds an ad for this
                // unit.
                if (mng.nativeAdsDisabled) return@run
                if (!mng.canRequest()) {
                    Log.w("AndroidX", "Can NOT request ads: gdpr area or sdk not init complete")
                    return@run
                }
                // INVISIBLE keeps the card's space in the layout; it is hidden only once the first
                // two checks pass.
                ad.nativeAdCard.visibility = View.INVISIBLE
                val tpl =
                    ad.nativeAdCard.findViewById<TemplateView?>(R.id.ad_native) ?: return@run
                val adNativeUnit = getString(R.string.admob_native_big)
                if (mng.hasNativeAd(adNativeUnit)) return@run
                val adLoader: AdLoader = AdLoader.Builder(this, adNativeUnit).forNativeAd(
                    NativeAdBinder(
                        mView = ad.nativeAdCard,
                        template = tpl
                    )
                ).withAdListener(AdmobAdListener(adNativeUnit)).build()
                adLoader.loadAd(AdRequest.Builder().build())
            }
        }

        // The callback is always enabled, so back goes through finishWithAd to MainActivity and
        // not to the previous screen.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishWithAd(true)
            }
        })

        //rate dialog
        val prefs = getSharedPreferences("${packageName}_prefs", MODE_PRIVATE)
        // The rating dialog opens on every onCreate while "has_rate" is false; no code in this
        // class sets it.
        val rate = prefs.getBoolean("has_rate", false)

        if (rate.not()) {
            // Showing a dialog in an activity that is finishing would leak its window.
            if (isFinishing.not()) {
                val dialog = RateDialog(this)
                dialog.icon = ContextCompat.getDrawable(this, R.mipmap.ic_icon)
                dialog.message = getString(R.string.cl_rate_content)
                dialog.show()
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Uses the same exit path as the back button.
        if (itemId == R.id.back_home) {
            finishWithAd(true)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pauses the ad session, if one exists, while the screen is not in the foreground.
        AdsHolder.manager.session?.pause()
    }

    override fun inflateBinding(): ResultBinding {
        return ResultBinding.inflate(layoutInflater)
    }

    /**
     * Shows an interstitial ad, if one is loaded, before leaving the screen.
     */
    fun finishWithAd(finishToHome: Boolean) {
        if (adShown) return
        this.finishToHome = finishToHome
        val manager = AdsHolder.manager
        // With no interstitial loaded, the screen exits right away.
        if (manager.interstitial == null) {
            exitToHome()
            return
        }
        // showInterstitial reports whether the ad was shown; if it was, the exit waits for
        // onDismiss.
        adShown = manager.showInterstitial(this, object : DismissCallback {
            override fun onDismiss() {
                exitToHome()
            }
        }, false)
        // if (ad not shown) proceed
        if (!adShown) {
            exitToHome()
        }
    }

    fun exitToHome() {
        // NEW_TASK with CLEAR_TOP brings back an existing MainActivity and clears the screens
        // above it. If starting it throws, the error is logged and this screen stays open.
        if (finishToHome) {
            try {
                val i = Intent(this, MainActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(i)
                finish()
            } catch (e: Exception) {
                AppLogger.error(e.localizedMessage)
            }

        } else finish()
    }
}
