/*
 * Reports new screenshots by watching the external images store. startObserving registers one
 * ContentObserver for that URI and its descendants, with events delivered on the main thread;
 * stopObserving unregisters it so that a later restart is possible. Each change queries the
 * changed uri, keeps rows whose name or path contains screenshot in any letter case, and passes
 * only the last match to the callback. From Android Q the callback gets the display name; earlier
 * versions give the full file path from the DATA column.
 */
package app.screenshot

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.annotation.RequiresApi

/**
 * Watches the external images store and passes a matching screenshot entry to the callback.
 */
class ScreenshotObserver(
    private val context: Context,
    private val callback: (String) -> Unit,
) {
    private var observer: ContentObserver? = null

    fun startObserving() {
        // Already registered: a second registration would add a duplicate observer, so the call
        // returns.
        if (observer != null) return
        observer = context.contentResolver.registerObserver()
    }

    fun stopObserving() {
        observer?.let {
            context.contentResolver.unregisterContentObserver(it)
        }
        observer = null
    }

    private fun ContentResolver.registerObserver(): ContentObserver =
        object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                // Changes without a uri are ignored.
                uri?.let(::emitScreenshotPaths)
            }
        }.also { observer ->
            registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                observer,
            )
        }

    private fun emitScreenshotPaths(uri: Uri) {
        val paths = queryScreenshots(uri)
        if (paths.isEmpty()) return
        // With several matching rows only the last one reaches the callback; with none, the
        // callback is not called.
        callback.invoke(paths.last())
    }

    /**
     * Any exception from the query yields an empty list, so the callback is not called.
     */
    private fun queryScreenshots(uri: Uri): List<String> = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryImageNames(uri)
        } else {
            queryImagePaths(uri)
        }
    } catch (e: Exception) {
        listOf()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun queryImageNames(uri: Uri): MutableList<String> {
        val photoPaths = mutableListOf<String>()
        val projection = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH)
        context.contentResolver.query(
            uri,
            projection,
            null,
            null,
            null,
        )?.use { cursor ->
            val relativePathCol = cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
            val imageNameCol = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val name = cursor.getString(imageNameCol)
                val relativePath = cursor.getString(relativePathCol)
                // Matches on either the file name or its relative folder, so ScreenShot.png and
                // Pictures/Screenshots/ both qualify, but only the name is kept.
                if (name.contains("screenshot", true) or relativePath.contains("screenshot", true)) {
                    photoPaths.add(name)
                }
            }
        }
        return photoPaths
    }

    private fun queryImagePaths(uri: Uri): MutableList<String> {
        val photoPaths = mutableListOf<String>()
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        context.contentResolver.query(
            uri,
            projection,
            null,
            null,
            null,
        )?.use { cursor ->
            val data = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            while (cursor.moveToNext()) {
                val path = cursor.getString(data)
                // On older versions the full path is both tested and returned.
                if (path.contains("screenshot", true)) {
                    photoPaths.add(path)
                }
            }
        }
        return photoPaths
    }
}
