/*
 * Lets the user set how transparent a background image is and returns that setting to the caller.
 * The image is drawn over the fill passed in the intent, which is a colour, a drawable resource or
 * a file. init stops at once if "bg_pic" is empty. Otherwise it sizes the preview from
 * CropInfoHolder, loads the image, restores the earlier slider value and then calls loadPreview
 * for the fill underneath. Confirming returns the raw slider progress under "alpha", the same
 * scale the caller passes in.
 */
package chang.pin.jie.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import chang.pin.jie.R
import chang.pin.jie.ad.AdActivity
import chang.pin.jie.util.CropInfoHolder
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_edit_alpha.*

class EditAlphaActivity : AdActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_edit_alpha
    }

    // An empty or missing "bg_pic" finishes the screen before any view is set up, so nothing below
    // runs without an image.
    override fun init() {
        val bgPic = intent.getStringExtra("bg_pic") ?: ""
        if (bgPic.isEmpty()) {
            finish()
            return
        }
        topBarLayout.setTitle("透明度")
        topBarLayout.addLeftImageButton(R.mipmap.icon_close, R.id.top_bar_left_image).setOnClickListener { finish() }
        // Returns the raw progress, not the view alpha, so passing it back in as the "alpha" extra
        // puts the slider where the user left it.
        topBarLayout.addRightImageButton(R.mipmap.icon_gou, R.id.top_bar_right_image).setOnClickListener {
            val intent = Intent()
            intent.putExtra("alpha", seekBarAlpha.progress)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        setupAdContainer(frameLayout)
        seekBarAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Progress is read as a percentage of transparency: progress 30 gives alpha 1 -
                // 0.3 = 0.7. The image updates only when the finger lifts, so it does not change
                // while dragging.
                bgImage.alpha = 1 - seekBarAlpha.progress / 100f
            }

        })
        // load bg img
        if (!TextUtils.isEmpty(bgPic)) {
            // The container takes the view size stored in CropInfoHolder, while the image itself
            // is decoded at the crop size through override.
            val lp = previewContainer.layoutParams as ConstraintLayout.LayoutParams
            lp.width = CropInfoHolder.getInstance().viewWidth
            lp.height = CropInfoHolder.getInstance().viewHeight
            previewContainer.layoutParams = lp

            val info = CropInfoHolder.getInstance()
            val request = Glide.with(context)
                .load(bgPic)
                .override(info.cropWidth, info.cropHeight)
            request.into(bgImage)
            // A missing "alpha" extra defaults to 0, which leaves the image fully opaque (alpha
            // 1).
            val alpha = intent.getIntExtra("alpha", 0)
            seekBarAlpha.progress = alpha
            bgImage.alpha = 1 - alpha / 100f
        }
        loadPreview()
    }

    // res_type 1 fills the colour view, 2 loads a drawable resource id and 3 loads a file path.
    // Any other value, including a missing extra (0), leaves both preview views as the layout
    // defines them.
    private fun loadPreview() {
        when (intent.getIntExtra("res_type", 0)) {
            1 -> {
                val color = (intent?.getIntExtra("color", 0) ?: 0)
                colorPreviewImg.setBackgroundColor(color)
            }
            2 -> {
                val request = Glide.with(context)
                    .load(intent?.getIntExtra("res_img", 0))
                request.centerCrop().into(resPreviewImg)
            }
            3 -> {
                val request = Glide.with(context)
                    .load(intent?.getStringExtra("res_file"))
                request.centerCrop().into(resPreviewImg)
            }
        }
    }
}
