// The views of activity_edit that its activity reads (Kotlin's Android extensions, written out).
package kotlinx.android.synthetic.main.activity_edit

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chang.pin.jie.view.StickerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import chang.pin.jie.R

/**
 * Each property calls findViewById on every read, with no caching, so it works only after
 * setContentView has set this layout. The !! throws NullPointerException when the view is absent.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.topBar)!!
val Activity.ib_original: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.ib_original)!!
val Activity.ib_beauty: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.ib_beauty)!!
val Activity.ib_save: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.ib_save)!!
val Activity.tv_width_px: TextView get() = findViewById<TextView>(R.id.tv_width_px)!!
val Activity.tv_height_px: TextView get() = findViewById<TextView>(R.id.tv_height_px)!!
val Activity.tv_width_mm: TextView get() = findViewById<TextView>(R.id.tv_width_mm)!!
val Activity.tv_height_mm: TextView get() = findViewById<TextView>(R.id.tv_height_mm)!!
/**
 * fl_photo and fl_banner are typed as FrameLayout, so the views with these ids must be
 * FrameLayouts or subclasses, or the read fails with ClassCastException.
 */
val Activity.fl_photo: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_photo)!!
val Activity.fl_banner: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_banner)!!
val Activity.iv_photo: ImageView get() = findViewById<ImageView>(R.id.iv_photo)!!
/**
 * Typed as the app's StickerView, so the layout must hold that class under sticker_view.
 */
val Activity.sticker_view: StickerView get() = findViewById<StickerView>(R.id.sticker_view)!!
val Activity.rg_menu: RadioGroup get() = findViewById<RadioGroup>(R.id.rg_menu)!!
/**
 * Read only as a plain View, so callers get just the View methods on it.
 */
val Activity.cl_clothes: View get() = findViewById<View>(R.id.cl_clothes)!!
val Activity.rv_color: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_color)!!
