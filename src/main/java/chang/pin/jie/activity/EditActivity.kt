/*
 * Previews an ID photo at its target pixel size and lets the user switch between the original and
 * a beautified rendering, change the background color and place clothing stickers. The screen
 * starts from a file path and an IdPhotoModel passed in the intent. After the first layout pass it
 * sizes the preview frame and decodes the file through loadBitmap. Each mode or color change
 * decodes mPath again. Saving goes through onAccessGranted, requestStoragePermission,
 * confirmStickersThen and the permission callback into saveEditedImage. Applying stickers rewrites
 * mPath to a merged temp file, and onDestroy later clears that temp directory.
 */
package chang.pin.jie.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import chang.pin.jie.App
import chang.pin.jie.R
import chang.pin.jie.ad.AdActivity
import chang.pin.jie.entity.IdPhotoModel
import chang.pin.jie.entity.PhotoEntity
import chang.pin.jie.util.CacheUtil
import chang.pin.jie.util.ImageSaver
import chang.pin.jie.util.ImageTouchHelper
import chang.pin.jie.util.PermissionHelper

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing

import kotlinx.android.synthetic.main.activity_edit.*
import org.greenrobot.eventbus.EventBus
import kotlin.concurrent.thread

class EditActivity : AdActivity(), View.OnClickListener {
    /**
     * This is the file that every loadBitmap call decodes; after stickers are applied it points at
     * the merged copy in the temp cache.
     */
    private lateinit var mPath: String
    private lateinit var mIdPhotoModel: IdPhotoModel
    private var lastClickedView: ImageView? = null
    private lateinit var mImageTouchListener: ImageTouchHelper
    /**
     * The preview frame is enlarged by this factor only when the enlarged size still fits in the
     * frame's current layout size.
     */
    private val scale = 1.5
    private var bgColor = Color.WHITE //背景颜色
    /**
     * Passed as the mode to PhotoProcessing; 0 skips processing entirely.
     */
    private var styleMode = 0//0原图 10美颜

    private lateinit var colorAdapter: ColorAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_edit
    }

    @Suppress("DEPRECATION", "SetTextI18n")
    @SuppressLint("SetTextI18n")
    override fun init() {
        val path = intent.getStringExtra("path")
        val idPhotoModel = intent.getParcelableExtra<IdPhotoModel>("IdPhotoModel")
        // Without both extras the lateinit fields would stay unset, so the screen closes before
        // anything reads them.
        if (path.isNullOrEmpty() || idPhotoModel == null) {
            finish()
            return
        }
        this.mPath = path
        this.mIdPhotoModel = idPhotoModel
        topBar.setTitle("照片预览")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        ib_original.isSelected = true
        tv_width_px.text = "${idPhotoModel.electronicWidth}px"
        tv_height_px.text = "${idPhotoModel.electronicHeight}px"
        tv_width_mm.text = "${idPhotoModel.printingWidth}mm"
        tv_height_mm.text = "${idPhotoModel.printingHeight}mm"
        // Posted so the frame is attached and its layout params exist before they are compared and
        // resized.
        fl_photo.post {
            fitFrameToImage()
        }
        setupAdContainer(fl_banner)
        mImageTouchListener = ImageTouchHelper(iv_photo)
        // Touches pan and zoom the photo only while no sticker is selected, so dragging a sticker
        // leaves the photo in place.
        sticker_view.setMyOnTouchListener {
            if (sticker_view.getCurrentSticker() == null) {
                mImageTouchListener.onTouch(iv_photo, it)
            }
        }
        rg_menu.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_bg -> {//背景
                    cl_clothes.visibility = View.GONE
                    rv_color.visibility = View.VISIBLE
                }
                else -> { //着装
                    cl_clothes.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the color list's space in the layout.
                    rv_color.visibility = View.INVISIBLE
                }
            }
        }
        ib_beauty.setOnClickListener(this)
        ib_original.setOnClickListener(this)
        ib_save.setOnClickListener(this)
        initColorList()
    }

    override fun onClick(v: View) {
        when (v) {
            ib_beauty -> {
                // Tapping the mode that is already active does nothing, which avoids a needless
                // decode and reprocess; past this check the toggle always sets it to selected.
                if (ib_beauty.isSelected) return
                ib_original.isSelected = false
                ib_beauty.isSelected = !ib_beauty.isSelected
                styleMode = 10
                // false keeps the current pan and zoom while the image is swapped.
                loadBitmap(false)
            }
            ib_original -> {
                if (ib_original.isSelected) return
                ib_beauty.isSelected = false
                ib_original.isSelected = !ib_original.isSelected
                styleMode = 0
                loadBitmap(false)
            }
            ib_save -> {
                checkAccess()
            }
        }
    }

    override fun handleBack() {
        // When a view is recorded, back re-clicks it instead of asking whether to leave.
        lastClickedView?.run {
            callOnClick()
            return
        }
        val builder = QMUIDialog.MessageDialogBuilder(context)
        builder.setMessage("确定要退出编辑吗？")
        builder.addAction("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.addAction("确定") { dialog, _ ->
            dialog.dismiss()
            super.handleBack()
        }
        builder.show()
    }

    override fun onAccessGranted() {
        super.onAccessGranted()
        topBar.post {
            requestStoragePermission()
        }
    }


    private fun saveEditedImage() {
        // This captures the image view as it is shown, so the user's pan and zoom are baked into
        // the output.
        var bitmap = ImageSaver.viewToBitmap(iv_photo)

        if (!sticker_view.isNoneSticker()) {//保存贴图
            sticker_view.setLocked(true)
            bitmap = ImageSaver.mergeBitmap(bitmap, sticker_view.createBitmap())
            sticker_view.setLocked(false)
        }

        // 缩放背景图
        val matrix = Matrix()
        // The two axes are scaled independently, so the aspect can change. For example, a 450x600
        // capture with a 295x413 target gives 0.656 by 0.688, which comes out at about 295x413.
        val scaleWidth =
            mIdPhotoModel.electronicWidth.toFloat() / bitmap.width
        val scaleHeight =
            mIdPhotoModel.electronicHeight.toFloat() / bitmap.height
        // 缩放矩阵 执行缩放！！
        matrix.postScale(scaleWidth, scaleHeight)

        var bitmap1 = Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width,
            bitmap.height, matrix, true
        )

        // The background is drawn after scaling, using the last color picked from the list.
        bitmap = ImageSaver.drawBackground(bgColor, bitmap1)

        // Capturing, merging and scaling above run on the UI thread; only the file write and the
        // record save run in the background.
        showLoadingDialog("保存中...")
        thread {
            val path1 = ImageSaver.saveBitmap(this, bitmap)
            // An empty path means the file could not be written: nothing is recorded and the
            // screen stays open.
            if (path1.isEmpty()) {
                runOnUiThread {
                    dismissDialog()
                    Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show()
                }
                return@thread
            }
            val p = PhotoEntity()
            p.filePath = path1
            p.name = mIdPhotoModel.title
            p.width = mIdPhotoModel.electronicWidth
            p.height = mIdPhotoModel.electronicHeight
            // The record is stored before the UI thread is told about the save.
            p.save()
            runOnUiThread {
                dismissDialog()
                Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
                // A new, empty PhotoEntity is posted as a signal rather than the record that was
                // just saved.
                EventBus.getDefault().post(PhotoEntity())
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes the merged temp files that confirmStickersThen may have pointed mPath at.
        CacheUtil.clearDir(App.getContext().cacheTempPath)
    }

    /**
     * The color reaches the preview through the frame background and the saved file through
     * bgColor in saveEditedImage.
     */
    private fun applyBackgroundColor(color: Int) {
        this.bgColor = color
        fl_photo.setBackgroundColor(bgColor)
        loadBitmap(false)
    }

    /*检测贴图,应用当前贴图 */
    private fun confirmStickersThen(action: () -> Unit) {
        if (sticker_view.isNoneSticker()) {
            action.invoke()
        } else {
            val builder = QMUIDialog.MessageDialogBuilder(this)
            builder.setMessage("是否应用当前着装？")
            builder.addAction("取消") { dialog, _ ->
                dialog.dismiss()
                // Cancel drops the stickers and still runs the action, so a save goes ahead
                // without them.
                sticker_view.removeAllStickers()
                action.invoke()
            }
            builder.addAction("应用") { dialog, _ ->
                dialog.dismiss()
                sticker_view.setLocked(true)
                showLoadingDialog("")
                thread {
                    // The current view snapshot is merged with the stickers and becomes the new
                    // mPath. Later mode switches and reloads therefore start from the merged
                    // image.
                    val b = ImageSaver.mergeBitmap(ImageSaver.viewToBitmap(iv_photo), sticker_view.createBitmap())
                    val path1 =
                        ImageSaver.saveBitmap(this, b, App.getContext().cacheTempPath)
                    mPath = path1
                    runOnUiThread {
                        dismissDialog()
                        sticker_view.setLocked(false)
                        // The action runs while the stickers are still on, so a save that goes on
                        // at once takes them in; the merged picture is shown by then otherwise.
                        action.invoke()
                        sticker_view.removeAllStickers()
                        // The merged file already contains the old pan and zoom, so the touch
                        // helper is reset to avoid applying that transform twice.
                        loadBitmap(true)
                    }
                }
            }
            builder.show()
        }
    }

    private fun loadBitmap(f: Boolean) {
        // The file is decoded fresh each time, so beauty processing never stacks on an already
        // processed bitmap.
        val bitmap = BitmapFactory.decodeFile(mPath)
        if (styleMode == 0) {
            iv_photo.setImageBitmap(bitmap)
            if (f) {
                iv_photo.post { mImageTouchListener.reset() }
            }
        } else {
            showLoadingDialog("")
            thread {
                // The same bitmap object is shown afterwards, which means processing works on it
                // in place.
                PhotoProcessing.handleSmoothAndWhiteSkin(bitmap, 0F, styleMode)
                runOnUiThread {
                    dismissDialog()
                    iv_photo.setImageBitmap(bitmap)
                    if (f) {
                        iv_photo.post { mImageTouchListener.reset() }
                    }
                }
            }
        }
    }

    private fun requestStoragePermission() {
        confirmStickersThen {
            // The save runs only from the permission callback.
            PermissionHelper.request(this, {
                saveEditedImage()
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
    }

    private fun fitFrameToImage() {
        val frameLayout = fl_photo
        val params = frameLayout.layoutParams
        // For a 295x413 model the enlarged size is 442.5x619.5. A 500x700 frame becomes 442x619
        // because toInt truncates; a smaller frame gets exactly 295x413.
        if (((mIdPhotoModel.electronicWidth * scale <= params.width
                    && mIdPhotoModel.electronicHeight * scale <= params.height))
        ) {
            params.width = (mIdPhotoModel.electronicWidth * scale).toInt()
            params.height = (mIdPhotoModel.electronicHeight * scale).toInt()
        } else {
            params.width = mIdPhotoModel.electronicWidth
            params.height = mIdPhotoModel.electronicHeight
        }
        frameLayout.layoutParams = params
        // true resets pan and zoom to suit the newly sized frame.
        loadBitmap(true)
    }

    private fun initColorList() {
        // White comes first, which matches the default bgColor, and it is the only swatch drawn
        // with a border.
        val list = mutableListOf(
            Color.parseColor("#ffffff"),
            Color.parseColor("#ED6D68"),
            Color.parseColor("#6BA0F8"),
            Color.parseColor("#68707E")
        )
        colorAdapter = ColorAdapter(list)
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.selectPosition(position)) {
                val color = colorAdapter.getItem(position)
                applyBackgroundColor(color)
            }
        }
        // Four columns hold all four colors in one row.
        rv_color.layoutManager = GridLayoutManager(this, 4)
        (rv_color.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        rv_color.adapter = colorAdapter
    }

}
