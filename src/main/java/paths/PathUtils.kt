package paths

import app.photo.util.FileNames
import com.ps.photoeditor.core.FunctionName

/** Where the Kotlin engine saves its outputs, and under which names. */
object PathUtils {

    /** A new output name without extension, e.g. "Rotate_20240101_120000_1234". */
    fun imageName(function: FunctionName): String =
        FileNames.createFileName(function, "").removeSuffix(".")

    /** The folder, relative to the storage root, that outputs go to (Pictures/PhotoCompressor). */
    fun getImageFolderPath(): String = FileNames.getPictureDirectory()
}
