/*
 * Lets the user put a new background behind a processed portrait. The picture path passed as
 * "pics" goes through ProcessHelper, and the returned string is decoded into a cached bitmap;
 * until that succeeds, the `ready` flag keeps every button and the save action inert. Three
 * sub-screens (background, crop area, transparency) are started through result launchers. Each OK
 * result updates the shared fields and pushes an EditResultModel snapshot onto `editHistory`. Back
 * and forward pull snapshots from that history and redraw four stacked image views (colour,
 * background image, picture, overlay) from the restored fields, while saving renders
 * `captureLayout` on a worker thread.
 */
package chang.pin.jie.activity

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import chang.pin.jie.App
import chang.pin.jie.R
import chang.pin.jie.ad.AdActivity
import chang.pin.jie.entity.EditResultModel
import chang.pin.jie.util.CacheUtil
import chang.pin.jie.util.CropInfoHolder
import chang.pin.jie.util.ImageSaver
import chang.pin.jie.util.process.ProcessCallback
import chang.pin.jie.util.process.ProcessHelper
import chang.pin.jie.util.process.ProcessLogger
import chang.pin.jie.view.StackUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.MultiTouchListener

class EditPicBgActivity : AdActivity(), View.OnClickListener {

    private lateinit var mPicture: String
    /**
     * Colour of the plain background; 0 is read as "no colour" in the fallback branches of
     * restoreViews and navigateHistory.
     */
    private var selectedColor = 0
    /**
     * Drawable id of a built-in background; 0 means none is chosen.
     */
    private var resImgId = 0
    /**
     * Path of a user-chosen background file; empty means none is chosen.
     */
    private var bgPath = ""
    /**
     * Read as a percentage of transparency for the overlay: the overlay opacity is 1 - alpha /
     * 100, so 30 gives 0.7 and 0 gives fully opaque.
     */
    private var alpha = 0
    private lateinit var superposeListener: MultiTouchListener
    /**
     * True once a cropped area is shown; restoreViews and navigateHistory use it to decide whether
     * the overlay or the picture view is visible.
     */
    private var showCropImg = false
    private lateinit var areaLaunch: ActivityResultLauncher<Intent>
    private lateinit var bgLaunch: ActivityResultLauncher<Intent>
    private lateinit var alphaLaunch: ActivityResultLauncher<Intent>
    /**
     * Current step kind: 1 colour, 2 built-in image, 3 file, and 4 or 5 for transparency or crop
     * when restored from history. Other values fall to the generic redraw branches. The crop and
     * transparency results do not change it.
     */
    private var resType = 0
    /**
     * The crop size fields are filled only when a snapshot is restored. The crop result writes its
     * sizes into the snapshot rather than here.
     */
    private var cropWidth = 0
    private var cropHeight = 0
    /**
     * Set only in the processing success callback; mPicture is uninitialised before then.
     */
    private var ready = false
    /**
     * Snapshots of each finished edit. add records a step, backStep and nextStep return the
     * neighbouring snapshot or null, and hasPreOrNext and hasAddOperate drive the buttons.
     */
    private val editHistory = StackUtil<EditResultModel>()
    /**
     * Path of the last cropped image; empty means no crop has been made.
     */
    private var cropPath = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_change_pic_bg
    }

    override fun init() {
        // A missing or empty "pics" extra closes the screen before any view is wired up.
        val pics = intent.getStringExtra("pics") ?: ""
        if (pics.isEmpty()) {
            finish()
            return
        }

        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("人像换背景")
        val leftButton = topBar.addLeftBackImageButton()
        leftButton.setOnClickListener { view: View? -> finish() }

        // The download button does nothing until processing has succeeded. The capture runs on a
        // plain thread, and saveInBackground dismisses the loading dialog.
        topBar.addRightImageButton(R.mipmap.icon_download, R.id.top_bar_right_image)
            .setOnClickListener { view: View? ->
                if (!ready) return@setOnClickListener
                showLoadingDialog("")

                Thread {
                    this@EditPicBgActivity.saveInBackground()
                }.start()
            }

        var frameLayout = findViewById<FrameLayout>(R.id.fl)
        setupAdContainer(frameLayout)

        findViewById<QMUIAlphaImageButton>(R.id.bgButton).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.cropButton).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.alphaButton).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.backButton).setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.forwardButton).setOnClickListener(this)

        val touchButton = findViewById<QMUIAlphaImageButton>(R.id.touchButton)
        // Press-and-hold comparison. While held, only the processed picture is visible; on
        // release, restoreViews redraws the edited state from the fields.
        touchButton.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(view: View, motionEvent: MotionEvent?): Boolean {
                val hasAddOperation = editHistory.hasAddOperate()
                // With no recorded step there is nothing to compare. Returning false leaves the
                // event unconsumed.
                if (!hasAddOperation) {
                    return false
                }

                if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {

                    findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                    findViewById<ImageView>(R.id.pictureView).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
                    findViewById<ImageView>(R.id.overlayImage).visibility = View.GONE

                } else if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_UP) {

                    restoreViews()

                }
                // Moves and other actions are consumed without changing any view.
                return true
            }
        })

        // Makes the overlay draggable and scalable; it is kept in a field because
        // showCroppedPicture sets its scale.
        superposeListener = MultiTouchListener(findViewById(R.id.overlayImage))

        val pictureTouch =
            MultiTouchListener(findViewById(R.id.pictureView) as ImageView)
        pictureTouch.setScale(0.8f)

        // The crop screen returns the cropped file under "pics". The result is shown at once and
        // recorded as step type 5, carrying the current background fields and the crop size held
        // by CropInfoHolder.
        areaLaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    val intent = result.data
                    val cropPath: String? = intent?.getStringExtra("pics")
                    showCroppedPicture(cropPath!!)

                    val editResultModel =
                        EditResultModel()
                    editResultModel.editType = 5
                    editResultModel.color = selectedColor
                    editResultModel.resImgId = resImgId
                    editResultModel.bgImgPath = bgPath
                    editResultModel.alpha = alpha
                    editResultModel.isShowCropImg = true
                    editResultModel.cropImgPath = cropPath
                    editResultModel.cropWidth = CropInfoHolder.getInstance().cropWidth
                    editResultModel.cropHeight = CropInfoHolder.getInstance().cropHeight
                    editHistory.add(editResultModel)
                    // After any new step, forward is shown unselected and back selected; the same
                    // pair of calls ends each result handler.
                    findViewById<QMUIAlphaImageButton>(R.id.forwardButton).setSelected(false)
                    findViewById<QMUIAlphaImageButton>(R.id.backButton).setSelected(true)
                }
            }

        // The transparency screen returns "alpha", defaulting to 0. For example, 40 sets the
        // overlay opacity to 0.6, and the change is recorded as step type 4 with the other fields
        // unchanged.
        alphaLaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    val alpha = result.data?.getIntExtra("alpha", 0) ?: 0
                    this@EditPicBgActivity.alpha = alpha
                    findViewById<ImageView>(R.id.overlayImage).alpha =
                        1 - (this@EditPicBgActivity.alpha).toFloat() / 100
                    val editResultModel =
                        EditResultModel()
                    editResultModel.editType = 4
                    editResultModel.alpha = alpha
                    editResultModel.bgImgPath = bgPath
                    editResultModel.color = selectedColor
                    editResultModel.resImgId = resImgId
                    editResultModel.isShowCropImg = showCropImg
                    editResultModel.cropWidth = cropWidth
                    editResultModel.cropHeight = cropHeight
                    editHistory.add(editResultModel)
                    findViewById<QMUIAlphaImageButton>(R.id.forwardButton).setSelected(false)
                    findViewById<QMUIAlphaImageButton>(R.id.backButton).setSelected(true)
                }
            }

        // The background screen reports its kind in "res_type": 1 is a colour, 2 a drawable id, 3
        // a file path, and anything else clears both background views. The snapshot keeps the
        // current alpha and crop flags.
        bgLaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    val intent = result.data
                    val type = intent?.getIntExtra("res_type", 0)
                    val editResultModel =
                        EditResultModel()
                    editResultModel.editType = type ?: 0
                    resType = type ?: 0
                    editResultModel.alpha = alpha
                    editResultModel.isShowCropImg = showCropImg
                    editResultModel.cropWidth = cropWidth
                    editResultModel.cropHeight = cropHeight
                    if (type == 1) {
                        val background = findViewById<ImageView>(R.id.colorView)
                        background.visibility = View.VISIBLE
                        // When a crop is on show, the picture view is hidden so that only the
                        // cut-out overlay sits on the new background.
                        if (cropPath.isNotEmpty() && showCropImg) {
                            findViewById<ImageView>(R.id.pictureView).visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
                        val color = intent!!.getIntExtra("color", 0)
                        background.setBackgroundColor(color)
                        selectedColor = color
                        editResultModel.color = color
                        editResultModel.color = selectedColor
                        editResultModel.resImgId = 0
                        editResultModel.bgImgPath = ""
                    } else if (type == 2) {
                        val imageView = findViewById<ImageView>(R.id.bgImageView)
                        findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                        if (cropPath.isNotEmpty() && showCropImg) {
                            findViewById<ImageView>(R.id.pictureView).visibility = View.GONE
                        }
                        imageView.visibility = View.VISIBLE
                        val resid = intent!!.getIntExtra("res_img", 0)
                        resImgId = resid
                        editResultModel.resImgId = resid
                        // A drawable id is loaded here, while branch 3 loads a file path string;
                        // both are centre-cropped to fill the view.
                        Glide.with(context).load(resid)
                            .centerCrop()
                            .into(imageView)
                        editResultModel.resImgId = resImgId
                        editResultModel.color = 0
                        editResultModel.bgImgPath = ""
                    } else if (type == 3) {
                        val imageView = findViewById<ImageView>(R.id.bgImageView)
                        findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                        if (cropPath.isNotEmpty() && showCropImg) {
                            findViewById<ImageView>(R.id.pictureView).visibility = View.GONE
                        }
                        imageView.visibility = View.VISIBLE
                        val resid = intent?.getStringExtra("res_file")
                        Glide.with(context).load(resid)
                            .centerCrop()
                            .into(imageView)
                        bgPath = resid ?: ""
                        editResultModel.color = 0
                        editResultModel.resImgId = 0
                        editResultModel.bgImgPath = bgPath
                    } else {
                        findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
                        findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                        editResultModel.color = 0
                        editResultModel.resImgId = 0
                        editResultModel.bgImgPath = ""
                    }
                    editHistory.add(editResultModel)
                    // The background now shown is the only one kept, so later steps record no
                    // stale colour, image or file.
                    selectedColor = editResultModel.color
                    resImgId = editResultModel.resImgId
                    bgPath = editResultModel.bgImgPath
                    findViewById<QMUIAlphaImageButton>(R.id.forwardButton).setSelected(false)
                    findViewById<QMUIAlphaImageButton>(R.id.backButton).setSelected(true)
                }
            }
        // Processing starts only after the launchers above are registered, because the
        // activity-result API expects registration before the activity reaches STARTED.
        startProcessing(pics)
    }

    override fun onClick(view: View?) {
        // Until processing succeeds, mPicture is uninitialised and reading it would throw, so
        // every click is ignored.
        if (!ready) return
        var intent: Intent? = null
        var launch: ActivityResultLauncher<Intent>? = null
        // The clicked view is matched by identity against each button looked up again by id.
        if (view === findViewById<View>(R.id.bgButton)) {
            intent = Intent(this, EditBgActivity::class.java)
            intent!!.putExtra("pics", mPicture)
            // The background editor receives the cropped image as "bg_pic" only while a crop is
            // visible, so it can preview the cut-out.
            if (cropPath.isNotEmpty() && showCropImg) intent.putExtra(
                "bg_pic",
                cropPath
            )
            putEditExtras(intent)
            launch = bgLaunch
        } else if (view === findViewById<View>(R.id.cropButton)) {
            intent = Intent(this, CropActivity::class.java)
            intent!!.putExtra("pics", mPicture)
            putEditExtras(intent)
            launch = areaLaunch
        } else if (view === findViewById<View>(R.id.alphaButton)) {
            // Transparency applies to the cropped overlay, so it cannot be opened before an area
            // has been chosen and shown.
            if (cropPath.isEmpty() || !showCropImg) {
                Toast.makeText(this, "请先选择修改区域", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            intent = Intent(this, EditAlphaActivity::class.java)
            intent!!.putExtra("pics", mPicture)
            intent.putExtra("bg_pic", cropPath)
            putEditExtras(intent)
            launch = alphaLaunch
        } else if (view === findViewById<View>(R.id.backButton)) {
            //撤销 回到上一步
            navigateHistory(true)
        } else if (view === findViewById<View>(R.id.forwardButton)) {
            //前进 回到下一步
            navigateHistory(false)
        }
        // Back and forward handle themselves above and leave launch null, so nothing is started
        // for them.
        if (launch == null) return
        launch.launch(intent)
    }


    private fun startProcessing(pics: String) {
        // Without a network the screen stays open with ready still false, so all buttons remain
        // inert.
        if (!CropInfoHolder.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用，请连接网络~", Toast.LENGTH_SHORT)
                .show()
            return
        }

        showLoadingDialog("处理中，请稍等...")
        // On success, the returned string is decoded to a bitmap and written under cacheTempPath.
        // That path becomes mPicture, which is loaded at its original size into the picture view.
        ProcessHelper.process(this, object : ProcessCallback {
            override fun onSuccess(result: String) {
                dismissDialog()
                ready = true
                mPicture = ImageSaver.saveBitmap(
                    context,
                    ImageSaver.stringToBitmap(result),
                    App.getContext().cacheTempPath
                )
                Glide.with(context)
                    .load(mPicture)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(findViewById<ImageView>(R.id.pictureView))
            }

            // Any processing error is logged and shown, and then the screen closes.
            override fun onError(msg: String) {
                ProcessLogger.log(this, msg)
                dismissDialog()
                showErrorTip(
                    findViewById(R.id.topBar),
                    msg
                )
                finish()
            }
        }, pics)
    }

    override fun onDestroy() {
        // The documents directory is emptied whenever this screen is destroyed, before the
        // superclass teardown.
        CacheUtil.clearDir(App.getContext().documentsPath)
        super.onDestroy()
    }

    /**
     * Runs on the worker thread started by the download button. It renders the whole
     * captureLayout, including background, picture and overlay, into one bitmap and saves it, then
     * reports on the UI thread.
     */
    private fun saveInBackground() {
        val path = ImageSaver.saveBitmap(
            this,
            ImageSaver.viewToBitmap(findViewById<ConstraintLayout>(R.id.captureLayout))
        )
        this@EditPicBgActivity.runOnUiThread {
            dismissDialog()
            // An empty path means the file could not be written; the screen then stays open.
            if (path.isEmpty()) {
                Toast.makeText(this@EditPicBgActivity, "保存失败！", Toast.LENGTH_SHORT).show()
                return@runOnUiThread
            }
            Toast.makeText(
                this@EditPicBgActivity,
                "保存成功",
                Toast.LENGTH_SHORT
            ).show()
            // Only a successful save closes the screen.
            this@EditPicBgActivity.finish()
        }
    }

    /**
     * Redraws the edited state from the fields after the touch button is released. Types 1 to 3
     * redraw their background directly. Every other type infers the background in this order:
     * colour, then file, then built-in image, and finally a transparent colour with the picture
     * visible. For example, with resType 4, selectedColor 0, an empty bgPath and a nonzero
     * resImgId, the drawable is loaded.
     */
    private fun restoreViews() {
        when (resType) {
            //纯色背景
            1 -> {
                findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
                findViewById<ImageView>(R.id.colorView).visibility = View.VISIBLE
                val color = selectedColor
                findViewById<ImageView>(R.id.colorView).setBackgroundColor(color)
            }
            //图片背景
            2 -> {
                findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                findViewById<ImageView>(R.id.bgImageView).visibility = View.VISIBLE
                Glide.with(context).load(resImgId)
                    .centerCrop()
                    .into(findViewById<ImageView>(R.id.bgImageView))
            }
            //自定义背景
            3 -> {
                findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                findViewById<ImageView>(R.id.bgImageView).visibility = View.VISIBLE
                Glide.with(context).load(bgPath)
                    .centerCrop()
                    .into(findViewById<ImageView>(R.id.bgImageView))
            }
            else -> {
                findViewById<ImageView>(R.id.overlayImage).alpha =
                    1 - (this@EditPicBgActivity.alpha).toFloat() / 100
                if (selectedColor != 0) {
                    findViewById<ImageView>(R.id.colorView).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
                } else {
                    if (bgPath.isNotEmpty()) {
                        findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                        findViewById<ImageView>(R.id.bgImageView).visibility = View.VISIBLE
                        Glide.with(context).load(bgPath)
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.bgImageView))
                    } else {
                        if (resImgId == 0) {
                            findViewById<ImageView>(R.id.colorView).setBackgroundColor(Color.TRANSPARENT)
                            findViewById<ImageView>(R.id.colorView).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
                            findViewById<ImageView>(R.id.pictureView).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                            findViewById<ImageView>(R.id.bgImageView).visibility = View.VISIBLE
                            Glide.with(context).load(resImgId)
                                .centerCrop()
                                .into(findViewById<ImageView>(R.id.bgImageView))
                        }
                    }
                }
                // A crop step also reloads the cropped image at the stored crop size.
                if (resType == 5) {
                    Glide.with(context).load(cropPath)
                        .override(cropWidth, cropHeight)
                        .into(findViewById<ImageView>(R.id.overlayImage))
                }
            }
        }
        // With a crop shown, the picture view stays visible only when no colour, file or drawable
        // background exists, so the overlay then sits on the original picture. Without a crop, the
        // picture is shown and the overlay hidden.
        if (showCropImg) {
            findViewById<ImageView>(R.id.overlayImage).visibility = View.VISIBLE
            if (resImgId == 0) {
                if (bgPath.isEmpty() && selectedColor == 0) {
                    findViewById<ImageView>(R.id.pictureView).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.pictureView).visibility = View.GONE
                }
            } else {
                findViewById<ImageView>(R.id.pictureView).visibility = View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.pictureView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.overlayImage).visibility = View.GONE
        }
        // The overlay opacity is reapplied on every path, since the press handler hides but does
        // not reset it.
        findViewById<ImageView>(R.id.overlayImage).alpha =
            1 - (this@EditPicBgActivity.alpha).toFloat() / 100
    }

    /**
     * Passes the current edit to a sub-screen. Only the extra matching resType is added, so types
     * 0, 4 and 5 send just "res_type" and "alpha".
     */
    private fun putEditExtras(intent: Intent) {
        if (resType == 1) {
            intent.putExtra("color", selectedColor)
        } else if (resType == 2) {
            intent.putExtra("res_img", resImgId)
        } else if (resType == 3) {
            intent.putExtra("res_file", bgPath)
        }
        intent.putExtra("res_type", resType)
        intent.putExtra("alpha", this@EditPicBgActivity.alpha)
    }

    /**
     * The parameter shadows the field, hence the qualified assignment. The container is resized to
     * the view size in CropInfoHolder, and the picture is hidden only if some background type has
     * been chosen.
     */
    private fun showCroppedPicture(cropPath: String) {
        this@EditPicBgActivity.cropPath = cropPath

        val layoutParams = findViewById<ConstraintLayout>(R.id.container)
            .layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = CropInfoHolder.getInstance().viewWidth
        layoutParams.height = CropInfoHolder.getInstance().viewHeight
        if (resType != 0) findViewById<ImageView>(R.id.pictureView).visibility = View.GONE
        this@EditPicBgActivity.showCropImg = true
        findViewById<ImageView>(R.id.overlayImage).visibility = View.VISIBLE

        findViewById<ConstraintLayout>(R.id.container).layoutParams = layoutParams

        val info = CropInfoHolder.getInstance()
        // The overlay scale is the crop width over the view width; for example, a 300-pixel crop
        // in a 600-pixel view gives 0.5.
        val cropRatio = info.cropWidth.toFloat() / info.viewWidth
        Glide.with(context).load(cropPath)
            .override(info.cropWidth, info.cropHeight)
            .into(findViewById<ImageView>(R.id.overlayImage))
        superposeListener.setScale(cropRatio)
    }

    /**
     * Moves one step through the history. A returned snapshot is copied into every field and then
     * redrawn by its editType, using the same rules as restoreViews. A null going back resets to
     * the untouched picture; a null going forward changes only the buttons.
     */
    private fun navigateHistory(backStep: Boolean) {
        val editResultModel = if (backStep) editHistory.backStep() else editHistory.nextStep()
        if (editResultModel != null) {
            val editType: Int = editResultModel.editType
            this@EditPicBgActivity.selectedColor = editResultModel.color
            alpha = editResultModel.alpha
            this@EditPicBgActivity.bgPath = editResultModel.bgImgPath
            this@EditPicBgActivity.resImgId = editResultModel.resImgId
            showCropImg = editResultModel.isShowCropImg
            cropWidth = editResultModel.cropWidth
            cropHeight = editResultModel.cropHeight

            this@EditPicBgActivity.resType = editType
            Log.i("aaa", "editType $editType")
            when (editType) {
                1 -> {
                    findViewById<ImageView>(R.id.colorView).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.colorView)
                        .setBackgroundColor(this@EditPicBgActivity.selectedColor)
                    findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
                }

                2 -> {
                    findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                    findViewById<ImageView>(R.id.bgImageView).visibility = View.VISIBLE
                    Glide.with(context)
                        .load(this@EditPicBgActivity.resImgId)
                        .centerCrop()
                        .into(findViewById<ImageView>(R.id.bgImageView))
                }

                3 -> {
                    findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                    findViewById<ImageView>(R.id.bgImageView).visibility = View.VISIBLE
                    Glide.with(context)
                        .load(this@EditPicBgActivity.bgPath)
                        .centerCrop()
                        .into(findViewById<ImageView>(R.id.bgImageView))
                }

                4 -> {
                    findViewById<ImageView>(R.id.overlayImage).alpha =
                        1 - (alpha).toFloat() / 100
                }

                else -> {
                    if (selectedColor != 0) {
                        findViewById<ImageView>(R.id.colorView).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
                    } else {
                        if (bgPath.isNotEmpty()) {
                            findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                            findViewById<ImageView>(R.id.bgImageView).visibility = View.VISIBLE
                            Glide.with(context).load(bgPath)
                                .centerCrop()
                                .into(findViewById<ImageView>(R.id.bgImageView))
                        } else {
                            if (resImgId == 0) {
                                findViewById<ImageView>(R.id.colorView).setBackgroundColor(
                                    Color.TRANSPARENT
                                )
                                findViewById<ImageView>(R.id.colorView).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
                                findViewById<ImageView>(R.id.pictureView).visibility = View.VISIBLE
                            } else {
                                findViewById<ImageView>(R.id.colorView).visibility = View.GONE
                                findViewById<ImageView>(R.id.bgImageView).visibility = View.VISIBLE
                                Glide.with(context).load(resImgId)
                                    .centerCrop()
                                    .into(findViewById<ImageView>(R.id.bgImageView))
                            }
                        }
                    }
                    if (editType == 5) {
                        // Only crop snapshots carry cropImgPath, so cropPath is restored just for
                        // them before the overlay is reloaded at the snapshot's size.
                        this.cropPath = editResultModel.cropImgPath
                        Glide.with(context).load(cropPath)
                            .override(cropWidth, cropHeight)
                            .into(findViewById<ImageView>(R.id.overlayImage))
                    }
                }
            }
            // This is the same visibility rule as in restoreViews: with a crop, the picture is
            // shown only when no background of any kind is set.
            if (showCropImg) {
                findViewById<ImageView>(R.id.overlayImage).visibility = View.VISIBLE
                if (resImgId == 0) {
                    if (bgPath.isEmpty() && selectedColor == 0) {
                        findViewById<ImageView>(R.id.pictureView).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.pictureView).visibility = View.GONE
                    }
                } else {
                    findViewById<ImageView>(R.id.pictureView).visibility = View.GONE
                }
            } else {
                findViewById<ImageView>(R.id.pictureView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.overlayImage).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.overlayImage).alpha =
                1 - (this@EditPicBgActivity.alpha).toFloat() / 100
        } else if (backStep) {
            this@EditPicBgActivity.resType = 0
            // Back at the untouched picture: no background, overlay or transparency is left.
            selectedColor = 0
            bgPath = ""
            resImgId = 0
            alpha = 0
            showCropImg = false
            findViewById<ImageView>(R.id.bgImageView).visibility = View.GONE
            findViewById<ImageView>(R.id.colorView).setBackgroundColor(Color.TRANSPARENT)
            findViewById<ImageView>(R.id.overlayImage).visibility = View.GONE
            findViewById<ImageView>(R.id.overlayImage).alpha = 1f
            findViewById<ImageView>(R.id.pictureView).visibility = View.VISIBLE
        }
        // hasPreOrNext tells whether another step exists in the direction just taken; the button
        // for that direction stays selected only if so, and the opposite one is selected.
        val hasOperation = editHistory.hasPreOrNext(backStep)
        if (backStep) {
            findViewById<QMUIAlphaImageButton>(R.id.backButton).setSelected(hasOperation)
            findViewById<QMUIAlphaImageButton>(R.id.forwardButton).setSelected(true)
            if (!hasOperation) {
                //前进后退都不能用 肯定返回了原图阶段
                findViewById<ImageView>(R.id.pictureView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.overlayImage).visibility = View.GONE
            }
        } else {
            findViewById<QMUIAlphaImageButton>(R.id.backButton).setSelected(true)
            findViewById<QMUIAlphaImageButton>(R.id.forwardButton).setSelected(hasOperation)
        }
    }

}
