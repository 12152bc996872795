/*
 * Binds a list of color ints into item_color rows of a selectable list, painting each row's swatch
 * with its color and reading the current choice from the inherited selectedPosition.
 */
package chang.pin.jie.activity

import chang.pin.jie.R
import chang.pin.jie.adapter.SelectableAdapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ColorAdapter(list: MutableList<Int>) : SelectableAdapter<Int, BaseViewHolder>(
    R.layout.item_color,
    list
) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        bindColorItem(holder, item)
    }

    // Check mark on the selected color, border only on the first color
    private fun bindColorItem(holder: BaseViewHolder, color: Int) {
        // The position is looked up from the color value itself, not taken from the holder.
        val position = getItemPosition(color)
        holder.setGone(R.id.img_gou, position != selectedPosition)
        holder.setGone(R.id.v_border, position != 0)
        holder.setBackgroundColor(R.id.v_color, color)
    }
}
