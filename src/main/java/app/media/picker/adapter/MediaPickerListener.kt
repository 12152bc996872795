package app.media.picker.adapter

import android.view.View
import com.doris.media.picker.model.MediaModel

/**
 * What the picker's list tells its screen.
 */
interface MediaPickerListener {
    fun onPreview(view: View, media: MediaModel)

    fun onMaxSelected()
}
