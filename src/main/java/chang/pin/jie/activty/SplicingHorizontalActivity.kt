/*
 * Lays the images passed as "paths" side by side in a horizontal row, lets the user frame the row
 * with a coloured border or crop every image by the same top and bottom share, and saves the row
 * as a JPG. init reads the paths, builds the row on a worker thread and wires the crop and border
 * panels. topCutY and bottomCutY are shared by the crop panel's open click, the two drag handlers
 * and refreshImages. The save button only calls showVideoAd; the actual save runs in
 * adCloseCallBack.
 */
package chang.pin.jie.activty

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import chang.pin.jie.R
import chang.pin.jie.ad.AdActivity
import chang.pin.jie.adapter.FrameColorAdapter
import chang.pin.jie.util.ImageUtils
import chang.pin.jie.util.Utils

import com.muzhi.camerasdk.library.utils.PhotoUtils

import kotlinx.android.synthetic.main.activity_splicing_horizontal.*

class SplicingHorizontalActivity : AdActivity() {
    // Assigned in init before initSplicing reads it; init returns first if the list is missing or
    // empty.
    private lateinit var picPaths: ArrayList<String>
    // Highest Y the top crop handle may reach. 0 means not measured yet, so the crop panel
    // measures it again on its next open.
    private var topCutY = 0f
    // Lowest Y the bottom crop handle may reach; 0 has the same meaning as for topCutY.
    private var bottomCutY = 0f

    @SuppressLint("CheckResult", "ClickableViewAccessibility")
    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val intent = intent.getStringArrayListExtra("paths")
        // With no paths there is nothing to show, so the screen closes before any panel is wired.
        if (intent == null || intent.isEmpty()) {
            finish()
            return
        }
        picPaths = intent
        val rightImageButton = topBar.addRightImageButton(R.mipmap.ic_splicing_save, R.id.top_bar_right_image)
        rightImageButton.setOnClickListener {
            showVideoAd()
        }
        initSplicing()
        initFrameCut()
        // initFrame creates frameColorAdapter. The crop cancel handler reads it only when clicked,
        // which is after init has run.
        initFrame()
        showSecondPage_SmallBanner(bannerView)
        // Posted so it runs after layout. The screen-width minimum keeps a narrow row from filling
        // less than the screen.
        topBar.post {
            rl_splicing.minimumWidth = Utils.getScreenWidth(this)
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            showLoading("")
            // Capturing the view and writing the file happen off the UI thread. The toast and
            // finish go back through runOnUiThread.
            Thread {
                val bitmap = ImageUtils.getViewBitmap(ll_splicing)
                ImageUtils.saveBitmapJPG(this, bitmap)
                runOnUiThread {
                    hideLoading()
                    Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }.start()
        }
    }

    private fun initSplicing() {
        ll_splicing.removeAllViews()
        showLoading("")
        Thread {
            // Every image is scaled to one third of the screen height, keeping its aspect ratio.
            // Example: a height of 1920 gives 640, and a 1000x2000 bitmap gets scale 0.32 and
            // becomes 320x640.
            val itemHeight = Utils.getScreenHeight(this) / 3f
            for (path in picPaths) {
                val bitmap = PhotoUtils.getBitmap(path)
                val imageView = ImageView(this)
                // The height follows the bitmap, so a cropped, shorter bitmap lowers the row.
                imageView.layoutParams = LinearLayout.LayoutParams(-2, -2)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                val scale = itemHeight / bitmap.height
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                val scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                imageView.setImageBitmap(scaleBitmap)
                // Each addView is posted in loop order, so images appear in path order. The
                // hideLoading post is queued last, so it runs after every add.
                runOnUiThread {
                    ll_splicing.addView(imageView)
                }
            }
            runOnUiThread {
                hideLoading()
            }
        }.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initFrameCut() {
        // event.y is relative to the handle, and the handle moves with the finger. So the offset
        // from the down point is the step of each move, and lsatTopY is never updated during the
        // drag.
        var lsatTopY = 0f
        iv_frame_cut_top.setOnTouchListener { _, event ->
            val nowTopY = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lsatTopY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val distance = nowTopY - lsatTopY
                    // The top handle is clamped between topCutY and the top of the bottom handle
                    // minus its own height, so the two never overlap. Example: bottom at 700 and
                    // height 40 cap the top handle at 660.
                    if (iv_frame_cut_top.y + distance < topCutY) {
                        iv_frame_cut_top.y = topCutY
                    } else {
                        if (iv_frame_cut_top.y + distance > iv_frame_cut_bottom.y - iv_frame_cut_top.height) {
                            iv_frame_cut_top.y = iv_frame_cut_bottom.y - iv_frame_cut_top.height
                        } else {
                            iv_frame_cut_top.y += distance
                        }
                    }
                }
            }
            return@setOnTouchListener true
        }

        var lsatBottomY = 0f
        iv_frame_cut_bottom.setOnTouchListener { _, event ->
            val nowBottonY = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lsatBottomY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val distance = nowBottonY - lsatBottomY
                    // Mirrors the top handle: the limit is bottomCutY going down and the top
                    // handle's lower edge going up.
                    if (iv_frame_cut_bottom.y + distance > bottomCutY) {
                        iv_frame_cut_bottom.y = bottomCutY
                    } else {
                        if (iv_frame_cut_bottom.y + distance < iv_frame_cut_top.y + iv_frame_cut_top.height) {
                            iv_frame_cut_bottom.y = iv_frame_cut_top.y + iv_frame_cut_top.height
                        } else {
                            iv_frame_cut_bottom.y += distance
                        }
                    }
                }
            }
            return@setOnTouchListener true
        }

        ib_frame_cut.setOnClickListener {
            ll_splicing_bottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_out))
            rl_splicing_frame_cut.visibility = View.VISIBLE
            rl_splicing_frame_cut.startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in))
            // Padding and border colour are cleared while cropping so the handle limits match the
            // images' edges. Cancel restores them from the checked border option.
            ll_splicing.setPadding(0, 0, 0, 0)
            ll_splicing.setBackgroundColor(Color.TRANSPARENT)
            iv_frame_cut_top.visibility = View.VISIBLE
            iv_frame_cut_bottom.visibility = View.VISIBLE
            // Limits are measured on the first open, or again after refreshImages reset them. The
            // post waits until the handles are laid out so their heights are known.
            if (topCutY == 0f || bottomCutY == 0f) {
                val cutFrameW = Utils.dp2px(this, 6f)
                iv_frame_cut_bottom.post {
                    // topCutY is the row top plus the topBar height, less 6dp; bottomCutY works
                    // the same way from the row bottom. Example: row y 0, topBar 150 and 6dp = 18
                    // give topCutY 132.
                    topCutY = ll_splicing.y + topBar.height - cutFrameW
                    bottomCutY = ll_splicing.y + ll_splicing.height + topBar.height - iv_frame_cut_bottom.height + cutFrameW
                    iv_frame_cut_top.y = topCutY
                    iv_frame_cut_bottom.y = bottomCutY
                }
            }
        }
        // Hides the crop panel, anchors the scroll view back above the bottom bar, and reapplies
        // the border chosen by the radio group.
        ib_frame_cut_cancel.setOnClickListener {
            rl_splicing_frame_cut.outAnim()
            val params = hsv_splicing.layoutParams as ConstraintLayout.LayoutParams
            params.bottomToTop = R.id.ll_splicing_bottom
            hsv_splicing.layoutParams = params
            ll_splicing_bottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in))
            iv_frame_cut_top.visibility = View.GONE
            iv_frame_cut_bottom.visibility = View.GONE
            if (rb_frame1.isChecked) {
                ll_splicing.setPadding(0, 0, 0, 0)
                ll_splicing.setBackgroundColor(Color.TRANSPARENT)
            } else {
                if (rb_frame2.isChecked) {
                    val framePadding = Utils.dp2px(this, 5f)
                    ll_splicing.setPadding(framePadding, framePadding, framePadding, framePadding)
                    ll_splicing.setBackgroundColor(frameColorAdapter.check)
                } else {
                    if (rb_frame3.isChecked) {
                        val framePadding = Utils.dp2px(this, 10f)
                        ll_splicing.setPadding(framePadding, framePadding, framePadding, framePadding)
                        ll_splicing.setBackgroundColor(frameColorAdapter.check)
                    }
                }
            }
        }
        // The border is restored before cropping. This is fine because refreshImages works on
        // proportions, not pixels.
        ib_frame_cut_sure.setOnClickListener {
            ib_frame_cut_cancel.callOnClick()
            refreshImages()
        }
    }

    private fun refreshImages() {
        // If neither handle moved there is nothing to crop, and the measured limits are kept.
        if (iv_frame_cut_top.y == topCutY && iv_frame_cut_bottom.y == bottomCutY) return
        // Each handle's move is turned into a share of the full range and applied to every bitmap.
        // Example: range 600, top moved 60 and bottom moved 120 give 0.1 and 0.2; a 640px bitmap
        // keeps y 64 with height 640-64-128 = 448.
        val allCutLength = bottomCutY - topCutY
        val topCutPercentage = (iv_frame_cut_top.y - topCutY) / allCutLength
        val bottomCutPercentage = (bottomCutY - iv_frame_cut_bottom.y) / allCutLength
        // Bitmap.createBitmap throws on a height of zero or less. Any exception is printed and the
        // remaining children are left as they are.
        try {
            for (index in 0 until ll_splicing.childCount) {
                val childView = ll_splicing.getChildAt(index) as ImageView
                // This crops the bitmap already shown, so repeated crops compound.
                val bitmap = (childView.drawable as BitmapDrawable).bitmap
                val cutYUnit = bitmap.height * topCutPercentage
                val cutHeightUnit = bitmap.height.toFloat() - cutYUnit.toInt() - (bitmap.height * bottomCutPercentage)
                childView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, cutYUnit.toInt(), bitmap.width, cutHeightUnit.toInt()))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // The row height has changed, so the limits are cleared and remeasured on the next open.
        topCutY = 0f
        bottomCutY = 0f
    }

    @SuppressLint("CheckResult")
    private fun initFrame() {
        frameColorAdapter = FrameColorAdapter(getColor())
        frameColorAdapter.setOnItemClickListener { _, _, position ->
            frameColorAdapter.updateCheck(position)
            // With no border (rb_frame1) the choice is only recorded by updateCheck. rb_frame2 or
            // rb_frame3 apply it later through frameColorAdapter.check.
            if (!rb_frame1.isChecked) {
                ll_splicing.setBackgroundColor(frameColorAdapter.getItem(position))
            }
        }
        recycler_frame_color.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_frame_color.adapter = frameColorAdapter
        (recycler_frame_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Slides the border panel in and anchors the scroll view above it so the row is not
        // covered.
        ib_frame.setOnClickListener {
            ll_splicing_bottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_out))
            ll_splicing_frame.visibility = View.VISIBLE
            val params = hsv_splicing.layoutParams as ConstraintLayout.LayoutParams
            params.bottomToTop = R.id.ll_splicing_frame
            hsv_splicing.layoutParams = params
            ll_splicing_frame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in))
        }
        // The border is drawn as padding on the row with the chosen colour as background: none,
        // 5dp or 10dp.
        rg_frame.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_frame1 -> {
                    ll_splicing.setPadding(0, 0, 0, 0)
                    ll_splicing.setBackgroundColor(Color.TRANSPARENT)
                }
                R.id.rb_frame2 -> {
                    val framePadding = Utils.dp2px(this, 5f)
                    ll_splicing.setPadding(framePadding, framePadding, framePadding, framePadding)
                    ll_splicing.setBackgroundColor(frameColorAdapter.check)
                }
                R.id.rb_frame3 -> {
                    val framePadding = Utils.dp2px(this, 10f)
                    ll_splicing.setPadding(framePadding, framePadding, framePadding, framePadding)
                    ll_splicing.setBackgroundColor(frameColorAdapter.check)
                }
            }
        }
        ib_frame_cancel.setOnClickListener {
            ll_splicing_frame.outAnim()
            val params = hsv_splicing.layoutParams as ConstraintLayout.LayoutParams
            params.bottomToTop = R.id.ll_splicing_bottom
            hsv_splicing.layoutParams = params
            ll_splicing_bottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_in))
        }
        // Border changes already apply live, so confirming only closes the panel.
        ib_frame_sure.setOnClickListener {
            ib_frame_cancel.callOnClick()
        }
    }

    // Plays down_out, then sets the view to GONE when the animation ends. clearAnimation is called
    // so the finished animation is no longer attached.
    private fun View.outAnim() {
        val animation = AnimationUtils.loadAnimation(this@SplicingHorizontalActivity, R.anim.down_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                visibility = View.GONE
                clearAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        startAnimation(animation)
    }

    // Colour choices handed to FrameColorAdapter, in display order.
    private fun getColor() = arrayListOf(
        Color.WHITE,
        Color.BLACK,
        Color.parseColor("#44D7B6"),
        Color.parseColor("#FA6400"),
        Color.parseColor("#F7B500"),
        Color.parseColor("#F71100"),
        Color.parseColor("#0091FF"),
        Color.parseColor("#6236FF"),
        Color.parseColor("#B620E0"),
        Color.parseColor("#2035E0"),
        Color.parseColor("#44FF00"),
        Color.parseColor("#3ECAF7"),
        Color.parseColor("#3EF7CB"),
        Color.parseColor("#FAC400"),
        Color.parseColor("#F0FA00"),
        Color.parseColor("#0089FA")
    )

    // Assigned in initFrame. Handlers in initFrameCut read it only when clicked.
    private lateinit var frameColorAdapter: FrameColorAdapter

    override fun getContentViewId() = R.layout.activity_splicing_horizontal
}
