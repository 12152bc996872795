/*
 * Binds one picker grid row per media item. It loads a picture, or an audio icon for type 3, and
 * shows a duration for types 2 and 3. Selection is marked either by a check box or by the item's
 * 1-based place in the shared `selected` list. Click handlers add or remove the item from
 * `selected`, capped by `parameter.max`. When the cap is 1, a new pick replaces the old one;
 * otherwise `onMaxSelected` is called. Which view takes the click depends on `needPreview` and
 * `showNum`.
 */
package app.media.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

import app.media.picker.core.ResColors
import app.media.picker.core.ResDrawables
import app.media.picker.core.ResIds
import app.media.picker.core.ResLayouts
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class MediaPickerAdapter(parameter: MediaPickerParameter, listener: MediaPickerListener) :
    BaseMediaPickerAdapter(parameter, listener, ResLayouts.b) {

    override fun convert(holder: BaseViewHolder, media: MediaModel) {
        // The position is used only to compare with `playingPosition` for the audio hint icon
        // below.
        val position = getItemPosition(media)
        val image : QMUIRadiusImageView2  = holder.getView(ResIds.f)
        //如果类型为音频
        if (media.type == 3) {
            // An audio row shows the audio icon, not a recycled row's picture.
            Glide.with(context).clear(image)
            image.setImageResource(ResDrawables.c)
            // The tint is applied only when the configured audio color differs from `ResColors.b`;
            // otherwise the icon is drawn without a filter.
            if (parameter.audioIconColorRes != ResColors.b) {
                image.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
            }
        } else {
            // A recycled audio row's tint is cleared off the picture.
            image.clearColorFilter()
            Glide.with(context).load(media.path).into(image)
        }

        // Other types get empty text so that a recycled row does not keep an old duration.
        if (media.type == 2 || media.type == 3) {
            holder.setText(ResIds.g, media.durationTransform)
        } else {
            holder.setText(ResIds.g, "")
        }
        val checkBox = holder.getView<CheckBox>(ResIds.d)
        val checkBoxParent = holder.getView<View>(ResIds.e)
        val num = holder.getView<TextView>(ResIds.l)
        val clickNum = holder.getView<TextView>(ResIds.m)
        val longHint = holder.getView<ImageView>(ResIds.b)
        // All selection views start hidden, and each branch below shows only what its mode uses,
        // so recycled rows always begin from the same state.
        checkBox.visibility = View.GONE
        checkBoxParent.visibility = View.GONE
        checkBox.isChecked = selected.contains(media)
        num.visibility = View.GONE
        clickNum.visibility = View.GONE
        // `index` is -1 when the item is not selected, which gives empty text. Otherwise it is
        // shown 1-based: the third item picked shows "3".
        val index = selected.indexOf(media)
        num.text = if (index < 0) {
            ""
        } else {
            (index + 1).toString()
        }
        clickNum.text = if (index < 0) {
            ""
        } else {
            (index + 1).toString()
        }
        // The 1dp stroke in `numBorderColorRes` is set again on every bind.
        val drawable = num.background as GradientDrawable
        drawable.setStroke(QMUIDisplayHelper.dp2px(context, 1),
            ContextCompat.getColor(context, parameter.numBorderColorRes))
        num.background = drawable
        if (media.type == 3) {
            longHint.visibility = View.VISIBLE
            // `ResDrawables.b` marks the row that is playing; every other audio row shows
            // `ResDrawables.c`.
            longHint.setImageResource(if (playingPosition == position) ResDrawables.b else ResDrawables.c)
        } else {
            longHint.visibility = View.GONE
        }

        // With preview on, a tap on the picture opens the preview, and selection moves to
        // `clickNum` or the check box area. Without preview, a tap on the picture toggles
        // selection.
        if(parameter.needPreview){

            image.setOnClickListener {
                listener.onPreview(image, media)
            }

            if(parameter.showNum){
                clickNum.visibility = View.VISIBLE
                clickNum.setOnClickListener {
                    // The index is read again at click time, since `selected` may have changed
                    // since this row was bound.
                    val index = selected.indexOf(media)
                    if (index >= 0) {
                        selected.removeAt(index)
                        // Removing an item moves the later ones down one place. For example,
                        // removing A from [A, B, C] refreshes B and C so they show 1 and 2.
                        for (i in index until selected.size) {
                            notifyItemChanged(getItemPosition(selected[i]))
                        }
                        clickNum.text = ""
                    } else {
                        // When the list is full and `max` is 1, the old pick is swapped out and
                        // its row refreshed to clear its mark. Any other `max` only reports the
                        // limit, and the return skips the text update.
                        if (selected.size < parameter.max) {
                            selected.add(media)
                        } else {
                            if (parameter.max == 1) {
                                val oldPosition = getItemPosition(selected[0])
                                selected.clear()
                                selected.add(media)
                                notifyItemChanged(oldPosition)
                            } else {
                                listener.onMaxSelected()
                                return@setOnClickListener
                            }
                        }
                        // The new item is last, so its number equals the list size: with two
                        // already picked, it shows "3".
                        clickNum.text = selected.size.toString()
                    }
                }
            }else{
                checkBox.visibility = View.VISIBLE
                checkBoxParent.visibility = View.VISIBLE
                // Check box mode runs the same add, remove and cap rules, but changes only the
                // checked state.
                checkBoxParent.setOnClickListener {
                    if (selected.contains(media)) {
                        val index = selected.indexOf(media)
                        selected.removeAt(index)
                        for (i in index until selected.size) {
                            notifyItemChanged(getItemPosition(selected[i]))
                        }
                        checkBox.isChecked = false
                    } else {
                        if (selected.size < parameter.max) {
                            selected.add(media)
                        } else {
                            if (parameter.max == 1) {
                                val oldPosition = getItemPosition(selected[0])
                                selected.clear()
                                selected.add(media)
                                notifyItemChanged(oldPosition)
                            } else {
                                listener.onMaxSelected()
                                return@setOnClickListener
                            }
                        }
                        checkBox.isChecked = true
                    }
                }
            }
        }else{
            // In this mode `num` only displays the order and takes no clicks.
            if(parameter.showNum){
                if (selected.contains(media)) {
                    num.visibility = View.VISIBLE
                } else {
                    num.visibility = View.GONE
                }
            }else{
                checkBox.visibility = View.VISIBLE
                checkBoxParent.visibility = View.VISIBLE
            }

            // This handler updates both the check box and `num`, since either one may be the
            // visible marker.
            image.setOnClickListener {
                if (selected.contains(media)) {
                    val index = selected.indexOf(media)
                    selected.removeAt(index)
                    for (i in index until selected.size) {
                        notifyItemChanged(getItemPosition(selected[i]))
                    }
                    checkBox.isChecked = false
                    num.visibility = View.GONE
                } else {
                    if (selected.size < parameter.max) {
                        selected.add(media)
                    } else {
                        if (parameter.max == 1) {
                            val oldPosition = getItemPosition(selected[0])
                            selected.clear()
                            selected.add(media)
                            notifyItemChanged(oldPosition)
                        } else {
                            listener.onMaxSelected()
                            return@setOnClickListener
                        }
                    }
                    checkBox.isChecked = true
                    num.text = selected.size.toString()
                    // `num` is made visible only in number mode; in check box mode it stays
                    // hidden.
                    if(parameter.showNum){
                        num.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
