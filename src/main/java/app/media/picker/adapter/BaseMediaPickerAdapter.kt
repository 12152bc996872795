package app.media.picker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter

/**
 * The picker's list: the parameter it was opened with, the picks in the order they were made, and the
 * row of the audio that plays (-1 when none).
 */
abstract class BaseMediaPickerAdapter(
    val parameter: MediaPickerParameter,
    val listener: MediaPickerListener,
    layoutResId: Int
) : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId) {
    val selected = ArrayList<MediaModel>()
    var playingPosition = -1
}
