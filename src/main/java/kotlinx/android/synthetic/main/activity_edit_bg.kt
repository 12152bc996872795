// The views of activity_edit_bg that its activity reads (Kotlin's Android extensions, written out).
package kotlinx.android.synthetic.main.activity_edit_bg

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import chang.pin.jie.R

/**
 * These are the same property names as in the activity_edit_alpha package for the shared ids, so
 * an activity should import from one package only. Each read looks the view up again and throws if
 * it is missing.
 */
val Activity.topBarLayout: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.topBarLayout)!!
val Activity.frameLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.frameLayout)!!
/**
 * mainImg, colorList and imgList exist only for this layout.
 */
val Activity.mainImg: ImageView get() = findViewById<ImageView>(R.id.mainImg)!!
val Activity.previewContainer: View get() = findViewById<View>(R.id.previewContainer)!!
val Activity.bgImage: ImageView get() = findViewById<ImageView>(R.id.bgImage)!!
val Activity.colorPreviewImg: ImageView get() = findViewById<ImageView>(R.id.colorPreviewImg)!!
val Activity.resPreviewImg: ImageView get() = findViewById<ImageView>(R.id.resPreviewImg)!!
/**
 * Both lists are typed as RecyclerView, so the layout must use that class or a subclass for them.
 */
val Activity.colorList: RecyclerView get() = findViewById<RecyclerView>(R.id.colorList)!!
val Activity.imgList: RecyclerView get() = findViewById<RecyclerView>(R.id.imgList)!!
