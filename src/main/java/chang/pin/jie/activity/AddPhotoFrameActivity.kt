/*
 * Shows the photo whose path arrives in the "pics" extra inside a FrameView, lets the user pick a
 * frame from a horizontal list, and saves the framed view as an image. init first loads the bitmap
 * with Glide. It then builds the list adapter, whose click handler keeps selectedIndex and the
 * FrameView in step, and fills the list last. Saving posts a SaveTask that shows a dialog on the
 * UI thread, renders and saves the view on a worker thread, then returns to the UI thread to close
 * the dialog, show a toast and finish. Every view lookup goes through findCachedView.
 */
package chang.pin.jie.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import chang.pin.jie.AppResIds
import chang.pin.jie.R
import chang.pin.jie.ad.AdActivity
import chang.pin.jie.entity.ResModel
import chang.pin.jie.util.ImageSaver
import chang.pin.jie.view.FrameView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread

class AddPhotoFrameActivity : AdActivity() {
    private lateinit var frameAdapter: BaseQuickAdapter<ResModel, BaseViewHolder>
    /**
     * -1 means no frame is selected. The adapter compares this index with each row's position to
     * choose that row's icon.
     */
    private var selectedIndex = -1//选中的索引
    private lateinit var picturePath: String//路径

    override fun getLayoutId(): Int {
        return R.layout.activity_add_photo_frame
    }

    //缓存 findViewById 的结果
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Returns the stored view, or looks it up once and stores it. An id that is not found returns
     * null and is not stored, so it is looked up again on the next call.
     */
    fun findCachedView(id :Int) : View?{
        var view = viewCache[id]
        if(view == null){
            view = findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun init() {
        // A missing extra becomes empty, which closes the activity before any view is touched.
        picturePath = intent.getStringExtra("pics").orEmpty()
        if (picturePath.isEmpty()) {
            finish()
            return
        }
        (findCachedView(AppResIds.topBar) as QMUITopBarLayout).setTitle("照片相框")
        (findCachedView(AppResIds.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { handleBack() }
        (findCachedView(AppResIds.topBar) as QMUITopBarLayout).addRightImageButton(R.mipmap.icon_download, R.id.top_bar_right_image)
            .setOnClickListener { saveFrame() }
        val frameLayout: FrameLayout = findCachedView(AppResIds.frameLayout) as FrameLayout
        setupAdContainer(frameLayout)
        showLoadingDialog("")
        // Both caches are skipped, so every open decodes the file again. On failure the dialog is
        // closed and the activity finishes. On success the bitmap is handed to FrameView.
        Glide.with(this).asBitmap()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .load(picturePath)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    dismissDialog()
                    Toast.makeText(this@AddPhotoFrameActivity, "相片错误", Toast.LENGTH_SHORT).show()
                    this@AddPhotoFrameActivity.finish()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    dismissDialog()
                    (findCachedView(AppResIds.frameView) as FrameView).setPhoto(resource)
                }
            })

        frameAdapter = object : BaseQuickAdapter<ResModel, BaseViewHolder>(R.layout.item_res) {
            override fun convert(holder: BaseViewHolder, item: ResModel) {
                // The selected row swaps its own icon for one found by name. For example, a
                // selected item at position 2 shows the mipmap icon_frame_s2.
                val pos = getItemPosition(item)
                //选中项显示 icon_frame_s{位置} 图标
                val iconRes = if (selectedIndex != pos) {
                    item.icon
                } else {
                    context.resources.getIdentifier("icon_frame_s%d".format(pos), "mipmap", context.packageName)
                }
                holder.setImageResource(R.id.iv_item1, iconRes)
            }
        }
        (findCachedView(AppResIds.frameView) as FrameView).setShadow(0f)
        // Clicking the selected row clears the selection and removes the frame. Otherwise the old
        // row is redrawn first so it reverts to its normal icon, and then the new index is stored
        // and its frame applied. For example, with 1 selected, clicking 3 redraws rows 1 and 3 and
        // leaves selectedIndex at 3.
        frameAdapter.setOnItemClickListener { _, _, position ->
            if (position == selectedIndex) {
                selectedIndex = -1
                (findCachedView(AppResIds.frameView) as FrameView).setNoFrame()
            } else {
                frameAdapter.notifyItemChanged(selectedIndex)
                selectedIndex = position
                (findCachedView(AppResIds.frameView) as FrameView).setFrame(frameAdapter.getItem(position))
            }
            frameAdapter.notifyItemChanged(position)
        }
        (findCachedView(AppResIds.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        ((findCachedView(AppResIds.recyclerView) as RecyclerView).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        (findCachedView(AppResIds.recyclerView) as RecyclerView).adapter = frameAdapter
        // The list is filled only after the adapter and its click handler are set.
        frameAdapter.setList(ResModel.loadFrame())


    }

    /**
     * 保存相框
     */
    private fun saveFrame() {
        (findCachedView(AppResIds.topBar) as QMUITopBarLayout).post(SaveTask(this))
    }

    /**
     * Posting to the top bar queues this on the UI thread, so the dialog appears before the worker
     * thread starts.
     */
    private class SaveTask(private val activity: AddPhotoFrameActivity) : Runnable {
        override fun run() {
            showProgress()
            saveInBackground()
        }

        private fun showProgress() {
            activity.showLoadingDialog("正在保存")
        }

        private fun saveInBackground() {
            thread(block = SaveWorker(activity))
        }

        /**
         * Runs on the background thread. It renders FrameView to a bitmap and saves it using the
         * activity's context.
         */
        class SaveWorker(private val activity: AddPhotoFrameActivity) : () -> Unit {
            override fun invoke() {
                saveAndNotify()
            }

            private fun saveAndNotify() {
                ImageSaver.saveBitmap(
                    getHostContext(),
                    ImageSaver.viewToBitmap(activity.findCachedView(AppResIds.frameView) as FrameView)
                )
                // Closing the dialog, showing the toast and finishing all touch the UI, so they
                // are sent back to the main thread.
                activity.runOnUiThread {
                    showSuccessAndFinish()
                }
            }

            private fun getHostContext(): Context {
                return activity.context
            }

            private fun showSuccessAndFinish() {
                hideProgress()
                val toast = Toast.makeText(activity, "保存成功~", Toast.LENGTH_SHORT)
                toast.show()
                activity.finish()
            }

            private fun hideProgress() {
                activity.dismissDialog()
            }
        }

    }
}
