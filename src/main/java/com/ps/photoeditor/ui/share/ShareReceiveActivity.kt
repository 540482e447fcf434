/*
 * Receives images shared into the app through a send intent, hands their URIs to
 * ShareReceiveViewModel for loading, and lets the user pick a processing action for the loaded
 * batch. onCreate sets up the views, then either reuses files the view model already holds or
 * reads the intent's EXTRA_STREAM URIs. The view model's state flow drives the switch from the
 * loading layout to the content through showLoadedFiles. selectedFiles is the one list shared with
 * the files adapter, and it is copied before processing starts. Every exit goes through
 * returnToMain, which resets the view model's flows before reopening MainActivity.
 */
package com.ps.photoeditor.ui.share

import adunlock.AdUnlockFlow
import ads.Ads
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.logging.AppLogger
import app.util.PermissionUtil
import base.BaseActivity
import com.google.android.material.internal.EdgeToEdgeUtils
import com.lorretec.media.MediaStoreItem
import com.ps.photoeditor.R
import com.ps.photoeditor.ui.MainActivity
import databinding.ActivityShareReceiveBinding
import dialogs.RewardUnlockDialog
import kotlinx.coroutines.launch
import processing.ProcessingLauncher
import sharing.ActionItem
import sharing.ActionsAdapter
import sharing.FormatListAdapter
import sharing.Idle
import sharing.Loading
import sharing.Success

class ShareReceiveActivity : BaseActivity<ActivityShareReceiveBinding>() {

    private lateinit var viewModel: ShareReceiveViewModel
    private lateinit var filesAdapter: FormatListAdapter
    private lateinit var actionsAdapter: ActionsAdapter
    /**
     * Its result, whatever the outcome, re-checks storage permissions and resumes a pending
     * action.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<*>

    /**
     * Shared by reference with filesAdapter, so it is cleared and refilled in place rather than
     * replaced, and the adapter must be notified after each change.
     */
    private val selectedFiles = ArrayList<MediaStoreItem>()
    /**
     * Position of an action waiting for storage permission; -1 means none is pending.
     */
    private var pendingIndex = -1

    private lateinit var adUnlockFlow: AdUnlockFlow

    override fun inflateBinding(): ActivityShareReceiveBinding =
        ActivityShareReceiveBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProvider returns the same instance across configuration changes, which is what
        // lets the restore check below skip re-reading the intent.
        viewModel = ViewModelProvider(this)[ShareReceiveViewModel::class.java]
        adUnlockFlow = AdUnlockFlow(this)

        // Posted so edge-to-edge is applied once the decor view is attached. The insets listener
        // then pads the app bar by the top system-bar inset and the bottom layout by the bottom
        // one, and returns the insets unconsumed.
        window.decorView.post { EdgeToEdgeUtils.applyEdgeToEdge(window, false) }
        val appBar = binding.appbar
        val bottomLayout = binding.layoutBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutRoot) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            appBar.updatePadding(top = bars.top)
            bottomLayout.updatePadding(bottom = bars.bottom)
            insets
        }
        setSupportActionBar(binding.mdToolbar)
        setTitle(R.string.share_receive_title)

        // Back never just finishes, whether it comes from the system or the toolbar: it clears the
        // view model and reopens MainActivity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                returnToMain()
            }
        })

        binding.mdToolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.btnCloseHint.setOnClickListener {
            binding.cardFilteredHint.visibility = View.GONE
        }

        // The third argument scrolls the file list to a position the adapter asks for; the fourth
        // rebuilds the action grid whenever the adapter reports a change.
        filesAdapter = FormatListAdapter(
            this,
            selectedFiles,
            { position -> binding.recyclerViewFiles.scrollToPosition(position) },
            { updateActions() }
        )

        binding.recyclerViewFiles.run {
            layoutManager = LinearLayoutManager(this@ShareReceiveActivity)
            adapter = filesAdapter
        }

        // Starts empty until updateActions fills it; a click passes the tapped position to
        // startProcessing.
        actionsAdapter = ActionsAdapter(emptyList()) { position -> startProcessing(position) }
        binding.recyclerViewActions.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerViewActions.adapter = actionsAdapter

        val adManager = Ads.manager
        // Preloads an ad only for non-premium users who don't already have one loaded, so it can
        // be ready by the time an action is picked.
        if (!adManager.isPremium && !adManager.isAdLoaded()) {
            adManager.loadAd(this, null)
        }

        // Idle and Failed change nothing on screen; only Loading and Success switch layouts.
        lifecycleScope.launch {
            viewModel.state.collect { state ->
                when (state) {
                    is Loading -> {
                        binding.layoutLoading.visibility = View.VISIBLE
                        binding.layoutContent.visibility = View.GONE
                    }
                    is Success -> showLoadedFiles()
                    else -> { }
                }
            }
        }

        // Reuse files already loaded before a configuration change instead of reading the intent again
        val currentState = viewModel.state.value
        // Loading is left to the collector above. Only Idle or Failed lead to reading the intent,
        // so a new load starts only when none is running or finished.
        if (currentState is Success && selectedFiles.isEmpty() && viewModel.files.value.isNotEmpty()) {
            showLoadedFiles()
        } else if (currentState !is Loading && currentState !is Success) {
            AppLogger.log("Share: action=${intent?.action}")
            AppLogger.log("Share: type=${intent?.type}")

            when (intent?.action) {
                Intent.ACTION_SEND -> {
                    val uri = when {
                        // API 33 added the typed getter; older versions need the deprecated
                        // untyped one.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                        else -> @Suppress("DEPRECATION")
                        intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    }

                    when {
                        // A single stream is wrapped in a one-item list so both send actions share
                        // loadSharedFiles.
                        uri != null -> {
                            val uris = listOf(uri)
                            viewModel.loadSharedFiles(applicationContext, uris)
                        }
                        else -> {
                            Toast.makeText(this, R.string.share_receive_no_files, Toast.LENGTH_SHORT).show()
                            returnToMain()
                        }
                    }
                }

                Intent.ACTION_SEND_MULTIPLE -> {
                    val uris = when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                            intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
                        else -> @Suppress("DEPRECATION")
                        intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                    }

                    when {
                        // An absent or empty list is treated the same as no file at all.
                        !uris.isNullOrEmpty() -> viewModel.loadSharedFiles(applicationContext, uris)
                        else -> {
                            Toast.makeText(this, R.string.share_receive_no_files, Toast.LENGTH_SHORT).show()
                            returnToMain()
                        }
                    }
                }

                else -> {
                    // Any other action, including a null one, shows the same message and leaves.
                    Toast.makeText(this, R.string.share_receive_no_files, Toast.LENGTH_SHORT).show()
                    returnToMain()
                }
            }
        }

        // Registered inside onCreate, since activity result launchers must be registered before
        // the activity is started.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkPermissionAndResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared manager's unlock flow, if there is one, while this activity is not in
        // front.
        Ads.manager.unlockFlow?.pause()
    }

    override fun onDestroy() {
        // Cancels the request held by this activity's own AdUnlockFlow and clears the reference
        // before the activity goes away.
        adUnlockFlow.currentRequest?.cancel()
        adUnlockFlow.currentRequest = null
        super.onDestroy()
    }

    /**
     * Called both by the state collector and by the restore path in onCreate; it copies the view
     * model's files into selectedFiles before touching any view.
     */
    private fun showLoadedFiles() {
        selectedFiles.clear()
        selectedFiles.addAll(viewModel.files.value)
        AppLogger.log("loaded files size: ${selectedFiles.size}")

        binding.layoutLoading.visibility = View.GONE
        binding.layoutContent.visibility = View.VISIBLE

        val filteredCount = viewModel.filteredCount.value
        // For example, five shared URIs with one GIF and one PDF give a count of 2, so the hint
        // shows 2 unless filterEnabled is true.
        if (filteredCount > 0 && !viewModel.filterEnabled.value) {
            binding.cardFilteredHint.visibility = View.VISIBLE
            binding.tvFilteredHint.text = getString(R.string.share_receive_filtered_files, filteredCount)
        } else {
            binding.cardFilteredHint.visibility = View.GONE
        }

        binding.mdToolbar.title = getString(R.string.share_receive_files_count, selectedFiles.size)
        filesAdapter.notifyDataSetChanged()
        updateActions()

        // Checked after the views are filled: if every shared URI was skipped, the user is told
        // and sent back to MainActivity.
        if (selectedFiles.isEmpty()) {
            Toast.makeText(this, R.string.share_receive_no_valid_images, Toast.LENGTH_SHORT).show()
            returnToMain()
        }
    }

    /**
     * Rebuilds the list from scratch; both actions appear only when at least one file is selected,
     * otherwise the grid is empty.
     */
    private fun updateActions() {
        val actions = ArrayList<ActionItem>()

        if (selectedFiles.isNotEmpty()) {
            actions.addAll(
                listOf(
                    ActionItem(5, R.string.compress_photos, R.drawable.ic_compress),
                    ActionItem(6, R.string.resize_photos, R.drawable.ic_resize)
                )
            )
        }

        actionsAdapter.items = actions
        actionsAdapter.notifyDataSetChanged()
    }

    /**
     * Non-premium users with more than 20 files need a stored reward: 21 files with reward_count 0
     * opens the unlock dialog, while exactly 20 skips the check and goes straight to an
     * interstitial and processing. Every path passes a copy of selectedFiles, so later changes to
     * the list don't reach the started processing.
     */
    private fun startProcessing(position: Int) {
        val adManager = Ads.manager

        // Batches larger than 20 files need an earned reward first
        if (!adManager.isPremium && selectedFiles.size > 20) {
            // The reward count is read from private shared preferences and defaults to 0 when it
            // was never stored.
            val prefs = getSharedPreferences("ad_reward_record", MODE_PRIVATE)
            val availableRewards = prefs.getInt("reward_count", 0)

            if (availableRewards > 0) {
                adManager.showInterstitial(this)
                ProcessingLauncher.start(this, position, ArrayList(selectedFiles))
            } else {
                // Processing starts only from the dialog's second callback; the first does
                // nothing.
                RewardUnlockDialog(
                    this,
                    { },
                    { ProcessingLauncher.start(this, position, ArrayList(selectedFiles)) }
                ).dialog.show()
            }
        } else {
            adManager.showInterstitial(this)
            ProcessingLauncher.start(this, position, ArrayList(selectedFiles))
        }
    }

    /**
     * Runs the pending action once, then resets the index to -1 so a later permission check does
     * not repeat it.
     */
    override fun resumePendingAction() {
        if (pendingIndex >= 0) {
            startProcessing(pendingIndex)
            pendingIndex = -1
        }
    }

    /**
     * If any storage permission is still missing, nothing runs and the pending index stays set.
     */
    override fun checkPermissionAndResume() {
        if (PermissionUtil.hasPermissions(this, PermissionUtil.getStoragePermissions())) {
            resumePendingAction()
        }
    }

    /**
     * Resets every view model flow to its initial value, so a later visit does not restore this
     * batch. CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking
     * a new one, and then this activity finishes.
     */
    private fun returnToMain() {
        viewModel._files.value = emptyList()
        viewModel._filteredCount.value = 0
        viewModel._filterEnabled.value = false
        // Setting Idle emits to the collector, which ignores it.
        viewModel.loadState.value = Idle

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(intent)
        finish()
    }

    override fun getPermissionRationale(): String =
        getString(R.string.message_request_app_permissions)
}
