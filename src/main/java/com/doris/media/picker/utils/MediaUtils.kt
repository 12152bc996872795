package com.doris.media.picker.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import java.io.File
import kotlin.concurrent.thread

/**
 * Finds the device's pictures: every image file under DCIM and Pictures, newest first.
 */
object MediaUtils {
    private val EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "bmp", "gif")

    @JvmStatic
    fun loadImages(): ArrayList<MediaModel> {
        val files = ArrayList<File>()
        for (dir in arrayOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES)) {
            Environment.getExternalStoragePublicDirectory(dir).walkTopDown()
                .filter { it.isFile && it.extension.lowercase() in EXTENSIONS }
                .forEach { files.add(it) }
        }
        files.sortByDescending { it.lastModified() }
        val result = ArrayList<MediaModel>()
        for (file in files) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, options)
            if (options.outWidth > 0) {
                result.add(MediaModel(file.path, MediaPickerParameter.TYPE_PICTURE, options.outWidth, options.outHeight, 0))
            }
        }
        return result
    }

    /**
     * Looks for pictures off the main thread and hands the newest one, if there is one, to the callback
     * on the main thread. [minWidth] leaves out smaller pictures and [skip] skips that many of the newest;
     * [exclude] is a path to leave out.
     */
    @JvmStatic
    fun getNewestMedia(
        context: Context,
        exclude: String? = null,
        minWidth: Int = 0,
        skip: Int = 0,
        folder: String? = null,
        callback: (MediaModel) -> Unit
    ) {
        thread {
            val media = loadImages().filter {
                it.path != exclude && it.width >= minWidth && (folder == null || File(it.path).parent == folder)
            }.drop(skip).firstOrNull()
            if (media != null) Handler(Looper.getMainLooper()).post { callback(media) }
        }
    }
}
