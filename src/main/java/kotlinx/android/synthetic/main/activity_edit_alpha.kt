// The views of activity_edit_alpha that its activity reads (Kotlin's Android extensions, written out).
package kotlinx.android.synthetic.main.activity_edit_alpha

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import chang.pin.jie.R

/**
 * These names repeat those in the activity_edit_bg package, so a file that imports the properties
 * of both packages gets ambiguous calls. Each read runs findViewById and throws on a missing view.
 */
val Activity.topBarLayout: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.topBarLayout)!!
val Activity.frameLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.frameLayout)!!
val Activity.previewContainer: View get() = findViewById<View>(R.id.previewContainer)!!
val Activity.bgImage: ImageView get() = findViewById<ImageView>(R.id.bgImage)!!
val Activity.colorPreviewImg: ImageView get() = findViewById<ImageView>(R.id.colorPreviewImg)!!
val Activity.resPreviewImg: ImageView get() = findViewById<ImageView>(R.id.resPreviewImg)!!
/**
 * Typed as SeekBar; a view of another class under this id fails when read.
 */
val Activity.seekBarAlpha: SeekBar get() = findViewById<SeekBar>(R.id.seekBarAlpha)!!
