/*
 * Lets the user pick a replacement background for a portrait: none, a preset or custom colour, a
 * bundled image, or a photo from the media picker. The choice is kept in resType, colorValue,
 * imageResId and picPath. applyColor, showResImage, showPickedImage and restoreState write these
 * fields, and the confirm button reads them to build the result. The colour list and the image
 * grid are kept exclusive: a selection in one clears the other through selectPosition(-1). When a
 * "bg_pic" extra is present, useDefaultBg turns false and choosing any fill hides mainImg.
 */
package chang.pin.jie.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chang.pin.jie.R
import chang.pin.jie.adapter.SelectableAdapter
import chang.pin.jie.ad.AdActivity
import chang.pin.jie.entity.ResModel
import chang.pin.jie.util.CropInfoHolder
import chang.pin.jie.view.ColorPickerDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import kotlinx.android.synthetic.main.activity_edit_bg.*

class EditBgActivity : AdActivity() {
    // Stays null until init registers it, which is why the photo row launches it with a ?. call.
    private var launcher: ActivityResultLauncher<MediaPickerParameter>? = null
    private lateinit var imgAdapter: SelectableAdapter<ResModel, BaseViewHolder>
    private lateinit var colorAdapter: SelectableAdapter<ResModel, BaseViewHolder>
    // Path of the portrait drawn in mainImg. init finishes the screen when it is empty.
    private lateinit var pics: String
    // The last colour applied. It is only written to the result while resType is 1.
    private var colorValue: Int = 0
    private var picPath = ""
    private var imageResId = 0
    // 0 means no fill, 1 a colour, 2 a bundled drawable and 3 a picked file. The confirm button
    // uses it to choose which single extra to write.
    private var resType = 0
    // Stays true unless a "bg_pic" extra arrives. While it is true, mainImg stays visible whatever
    // fill is chosen.
    private var useDefaultBg = true
    override fun getLayoutId(): Int {
        return R.layout.activity_edit_bg
    }

    override fun init() {
        pics = intent.getStringExtra("pics") ?: ""
        if (pics.isEmpty()) {
            finish()
            return
        }
        topBarLayout.setTitle("人像换背景")
        // Only the extra that matches resType is written. With resType 0 the caller gets res_type
        // 0 and no fill extra at all.
        topBarLayout.addRightImageButton(R.mipmap.icon_right, R.id.top_bar_right_image).setOnClickListener {
            val intent = Intent()
            when (resType) {
                1 -> {
                    intent.putExtra("color", colorValue)
                }
                2 -> {
                    intent.putExtra("res_img", imageResId)
                }
                3 -> {
                    intent.putExtra("res_file", picPath)
                }
            }
            intent.putExtra("res_type", resType)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        topBarLayout.addLeftImageButton(R.mipmap.icon_close, R.id.top_bar_left_image).setOnClickListener { finish() }
        setupAdContainer(frameLayout)

        // Registered inside init, which runs during setup, before the activity is started, as
        // registerForActivityResult requires. A picked photo clears the image grid's selection,
        // while the colour list keeps its highlight.
        launcher = registerForActivityResult(MediaPickerContract()) { item ->
            if (item.isPicker) {
                imgAdapter.selectPosition(-1)
                showPickedImage(item.firstPath)
            }
        }

        // SIZE_ORIGINAL makes Glide decode the portrait at its full pixel size instead of fitting
        // it to the view.
        Glide.with(context)
            .load(pics)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .into(mainImg)
        val bgPic = intent.getStringExtra("bg_pic") ?: ""
        if (!TextUtils.isEmpty(bgPic)) {
            useDefaultBg = false
            // adjust size
            val lp = previewContainer.layoutParams as ConstraintLayout.LayoutParams
            lp.width = CropInfoHolder.getInstance().viewWidth
            lp.height = CropInfoHolder.getInstance().viewHeight
            previewContainer.layoutParams = lp

            // load img
            val info = CropInfoHolder.getInstance()
            Glide.with(context)
                .load(bgPic)
                .override(info.cropWidth, info.cropHeight)
                .into(bgImage)
        }
        // This redraws the incoming choice and keeps it in resType, colorValue, imageResId and
        // picPath, so confirming without a new pick returns it again.
        restoreState()
        initColorList()
        initImageList()
    }

    private fun restoreState() {
        // A missing res_type (0) leaves every choice field at its default. The res_img extra is
        // read twice: once to display it and once to store it.
        when (intent.getIntExtra("res_type", 0)) {
            1 -> {
                val color = intent?.getIntExtra("color", 0) ?: 0
                colorPreviewImg.setBackgroundColor(color)
                resType = 1
                colorValue = color
            }
            2 -> {
                val request = Glide.with(context)
                    .load(intent?.getIntExtra("res_img", 0))
                request.centerCrop().into(resPreviewImg)
                resType = 2
                imageResId = intent.getIntExtra("res_img", 0)
            }
            3 -> {
                val request = Glide.with(context)
                    .load(intent?.getStringExtra("res_file"))
                request.centerCrop().into(resPreviewImg)
                resType = 3
                picPath = intent.getStringExtra("res_file") ?: ""
            }
        }
    }

    // The dialog opens at black, and any colour it returns goes through applyColor like a preset
    // does.
    private fun openColorPicker() {
        ColorPickerDialog(false)
            .setColor(Color.BLACK)
            .setOnColorListener { applyColor(it) }
            .show(supportFragmentManager, "")
    }

    // A colour of 0 means "no background". It resets resType to 0, clears the preview to
    // transparent and brings mainImg back. Any other value, such as an opaque red, sets resType to
    // 1 and hides mainImg only when a bg_pic was given. Both paths switch the preview from the
    // image view to the colour view.
    private fun applyColor(color: Int) {
        if (color == 0) {
            resType = 0
            colorPreviewImg.setBackgroundColor(Color.TRANSPARENT)
            mainImg.visibility = View.VISIBLE
        } else {
            colorPreviewImg.setBackgroundColor(color)
            resType = 1
            if (!useDefaultBg) {
                mainImg.visibility = View.GONE
            }
        }
        resPreviewImg.visibility = View.GONE
        colorPreviewImg.visibility = View.VISIBLE
        colorValue = color
    }

    private fun initColorList() {
        colorList.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL,
            false
        )
        colorAdapter = object :
            SelectableAdapter<ResModel, BaseViewHolder>(R.layout.item_bg_color, ResModel.loadColor()) {
            override fun convert(holder: BaseViewHolder, item: ResModel) {
                // The first three rows show an icon and never a check mark. From row 3 on,
                // item.bigIcon is used as a colour for the swatch, and the check mark shows only
                // on the selected row.
                if (holder.adapterPosition < 3) {
                    holder.setImageResource(R.id.v_img, item.icon)
                    holder.setVisible(R.id.v_img, true)
                    holder.setGone(R.id.img_gou, true)
                    holder.setGone(R.id.v_color, true)
                } else {
                    holder.setVisible(R.id.v_img, false)
                    holder.setGone(R.id.img_gou, colorAdapter.selectedPosition != holder.adapterPosition)
                    holder.setGone(R.id.v_color, false)
                    holder.setBackgroundColor(R.id.v_color, item.bigIcon)
                }
            }
        }
        colorList.adapter = colorAdapter
        // 0: no background, 1: pick a photo, 2: custom color, others: preset colors
        colorAdapter.setOnItemClickListener { adapter, view, position ->
                when (position) {
                    1 -> {
                        // The photo row leaves both selections alone, and the launcher callback
                        // handles the result.
                        launcher?.launch(MediaPickerParameter())
                    }
                    2 -> {
                        // The background so far stays until the picker hands back a colour.
                        if (colorAdapter.selectPosition(position)) {
                            imgAdapter.selectPosition(-1)
                        }
                        openColorPicker()
                    }
                    else -> {
                        // The image grid is cleared and the colour applied only when
                        // selectPosition returns true.
                        if (colorAdapter.selectPosition(position)) {
                            imgAdapter.selectPosition(-1)
                            // Row 0 applies colour 0, which applyColor treats as removing the
                            // fill.
                            if (position == 0) {
                                applyColor(0)
                            } else {
                                val item = colorAdapter.getItem(position)
                                applyColor(item.bigIcon)
                            }
                        }
                    }
                }
            }
    }

    private fun initImageList() {
        imgList.layoutManager = GridLayoutManager(this, 5)
        imgAdapter = object :
            SelectableAdapter<ResModel, BaseViewHolder>(R.layout.item_bg_img, ResModel.loadBgImages(this@EditBgActivity)) {
            override fun convert(holder: BaseViewHolder, item: ResModel) {
                // The check mark follows imgAdapter.selectedPosition, while icon is used as the
                // grid thumbnail.
                holder.setGone(R.id.img_gou, imgAdapter.selectedPosition != holder.adapterPosition)
                holder.setImageResource(R.id.v_color, item.icon)
            }
        }
        imgAdapter.setOnItemClickListener { adapter, view, position ->
            if (imgAdapter.selectPosition(position)) {
                colorAdapter.selectPosition(-1)
                val item = imgAdapter.getItem(position)
                // bigIcon is the drawable used as the full background, unlike the thumbnail icon
                // shown in the grid.
                showResImage(item.bigIcon)
            }
        }
        imgList.adapter = imgAdapter
    }

    // Shows the image preview instead of the colour one and records a bundled drawable as the
    // choice (resType 2).
    private fun showResImage(resId: Int) {
        colorPreviewImg.visibility = View.GONE
        resPreviewImg.visibility = View.VISIBLE
        val request = Glide.with(context)
            .load(resId)
        request.centerCrop().into(resPreviewImg)
        if (!useDefaultBg) {
            mainImg.visibility = View.GONE
        }
        resType = 2
        imageResId = resId
    }

    // Works like showResImage but stores a picked file path with resType 3, so the confirm button
    // returns it as "res_file".
    private fun showPickedImage(path: String) {
        colorPreviewImg.visibility = View.GONE
        resPreviewImg.visibility = View.VISIBLE
        val request = Glide.with(context)
            .load(path)
        request.centerCrop().into(resPreviewImg)
        if (!useDefaultBg) {
            mainImg.visibility = View.GONE
        }
        resType = 3
        picPath = path
    }
}
