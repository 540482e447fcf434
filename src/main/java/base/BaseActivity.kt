package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Base of the Kotlin screens: the screen's view binding, made by [inflateBinding] and set as the
 * content view in onCreate, so [binding] is ready right after `super.onCreate()`.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB
        private set

    abstract fun inflateBinding(): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
    }

    /** Runs the action that waited for permissions; screens with one override it. */
    open fun resumePendingAction() {
    }

    /** Resumes the waiting action once the permissions it needs are held; screens override it. */
    open fun checkPermissionAndResume() {
    }

    /** Why the screen asks for permissions. */
    open fun getPermissionRationale(): String = ""
}
