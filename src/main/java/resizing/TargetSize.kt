package resizing

/** The size that ResizeHelper gives each photo, and the JPEG quality it saves at. */
sealed class TargetSize {
    abstract val quality: Int
}

/** Width and height in pixels; a side of 0 or less follows the photo's aspect ratio. */
data class AdaptiveSize(val width: Int, val height: Int, override val quality: Int) : TargetSize()

/** Both sides scaled by [percent] of the photo's own. */
data class PercentSize(val percent: Int, override val quality: Int) : TargetSize()
