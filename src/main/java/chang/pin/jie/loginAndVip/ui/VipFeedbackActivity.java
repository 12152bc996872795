/*
 * Collects a report about a failed VIP purchase: text content, a contact, and up to three
 * screenshots picked with a media picker and previewed in three fixed slots. Send checks login,
 * then content, then contact. uploadImagesAndSubmit then shows a loading dialog, uploads any
 * screenshots through ImageUploader, and passes the URLs to submitFeedback, which posts the form
 * to api/saveContact. Each end of that chain (upload failure, server reply or request error)
 * closes the loading dialog. imagePaths is the shared state: picking appends to it, the remove
 * buttons delete by slot, and refreshImagePreviews redraws from it.
 */
package chang.pin.jie.loginAndVip.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import chang.pin.jie.App;
import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.base.BaseActivity;
import chang.pin.jie.helper.upload.ImageUploader;
import chang.pin.jie.loginAndVip.model.VipConfigModel;
import chang.pin.jie.support.UserManager;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;


public final class VipFeedbackActivity extends BaseActivity {
    /**
     * Registered in init. feedBtnClick uses it with no null check, so init must run before the add
     * button is tapped.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Local paths of the chosen screenshots; indexes 0 to 2 map to preview slots one to three and
     * to the three remove buttons.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    private static final void onBackClick(VipFeedbackActivity activity, View view) {
        activity.finish();
    }

    /**
     * Only the first failing check shows a tip. A field counts as empty only when its text is the
     * empty string, so whitespace-only input passes.
     */
    private static final void onSendClick(VipFeedbackActivity activity, View view) {
        if (!UserManager.getInstance().isLoggedIn()) {
            activity.showWarningTip((QMUITopBarLayout) activity.findCachedViewById(AppResIds.topBar), "您还未登录哦");
        } else if (TextUtils.isEmpty(((EditText) activity.findCachedViewById(AppResIds.contentId)).getText().toString())) {
            activity.showWarningTip((QMUITopBarLayout) activity.findCachedViewById(AppResIds.topBar), "请输入反馈内容");
        } else if (TextUtils.isEmpty(((EditText) activity.findCachedViewById(AppResIds.contactId)).getText().toString())) {
            activity.showWarningTip((QMUITopBarLayout) activity.findCachedViewById(AppResIds.topBar), "请输入联系方式");
        } else {
            activity.uploadImagesAndSubmit();
        }
    }

    private static final void onPickResult(VipFeedbackActivity activity, MediaPickerResult result) {
        // A cancelled pick adds nothing and leaves the previews as they are.
        if (result.isPicker()) {
            activity.imagePaths.addAll(result.getPathData());
            activity.refreshImagePreviews();
        }
    }

    /**
     * Joins the URLs with commas and no trailing comma. For [a, b, c], indexes 0 and 1 are below
     * size - 1 = 2 and get a comma while index 2 does not, giving "a,b,c". A null or empty list
     * sends an empty imgs field, and content and contact are read from the fields again at send
     * time.
     */
    private final void submitFeedback(List<String> list) {
        // Uploaded image urls joined by commas
        String imgs = "";
        if (list != null && !list.isEmpty()) {
            int index = 0;
            for (String item : list) {
                int next = index + 1;
                if (index < list.size() - 1) {
                    item = item + ",";
                }
                imgs = imgs + item;
                index = next;
            }
        }
        RxHttpFormParam request = RxHttp.postForm("api/saveContact");
        request.add("appName", getString(R.string.app_name));
        request.add("packageName", App.getContext().getPackageName());
        request.add("accountName", UserManager.getInstance().getUser().getUsername());
        request.add("content", ((EditText) findCachedViewById(AppResIds.contentId)).getText().toString());
        request.add("contact", ((EditText) findCachedViewById(AppResIds.contactId)).getText().toString());
        request.add("imgs", imgs);
        ((ObservableLife) request.asClass(VipConfigModel.class).to(RxLife.to(this)))
                .subscribe((Consumer<VipConfigModel>) model -> onSubmitResult(this, model),
                        (Consumer<Throwable>) e -> onSubmitError(this, e));
    }

    private static final void onSubmitResult(VipFeedbackActivity activity, VipConfigModel model) {
        // The loading dialog is dismissed before branching on the code; only body code 200
        // finishes the screen.
        int code = model.getCode();
        activity.dismissDialog();
        if (code == 200) {
            Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            activity.showWarningTip((QMUITopBarLayout) activity.findCachedViewById(AppResIds.topBar), "提交失败，请稍后再试");
        }
    }

    private static final void onSubmitError(VipFeedbackActivity activity, Throwable e) {
        activity.dismissDialog();
        activity.showWarningTip((QMUITopBarLayout) activity.findCachedViewById(AppResIds.topBar), "提交失败，请稍后再试");
    }

    /**
     * Shows the first size slots, hiding the rest, and loads each path into its slot's image with
     * Glide. For example, size 2 shows slots one and two and hides three. A size above three
     * matches no branch and leaves the slots unchanged.
     */
    private final void refreshImagePreviews() {
        int size = this.imagePaths.size();
        if (size == 0) {
            ((RelativeLayout) findCachedViewById(AppResIds.firstLayoutId)).setVisibility(View.GONE);
            ((RelativeLayout) findCachedViewById(AppResIds.secondLayoutId)).setVisibility(View.GONE);
            ((RelativeLayout) findCachedViewById(AppResIds.thirdLayoutId)).setVisibility(View.GONE);
        } else if (size == 1) {
            ((RelativeLayout) findCachedViewById(AppResIds.firstLayoutId)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findCachedViewById(AppResIds.secondLayoutId)).setVisibility(View.GONE);
            ((RelativeLayout) findCachedViewById(AppResIds.thirdLayoutId)).setVisibility(View.GONE);
            Glide.with(this).load(this.imagePaths.get(0)).into((ImageView) findCachedViewById(AppResIds.firstImageId));
        } else if (size == 2) {
            ((RelativeLayout) findCachedViewById(AppResIds.firstLayoutId)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findCachedViewById(AppResIds.secondLayoutId)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findCachedViewById(AppResIds.thirdLayoutId)).setVisibility(View.GONE);
            Glide.with(this).load(this.imagePaths.get(0)).into((ImageView) findCachedViewById(AppResIds.firstImageId));
            Glide.with(this).load(this.imagePaths.get(1)).into((ImageView) findCachedViewById(AppResIds.secondImageId));
        } else if (size == 3) {
            ((RelativeLayout) findCachedViewById(AppResIds.firstLayoutId)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findCachedViewById(AppResIds.secondLayoutId)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findCachedViewById(AppResIds.thirdLayoutId)).setVisibility(View.VISIBLE);
            Glide.with(this).load(this.imagePaths.get(0)).into((ImageView) findCachedViewById(AppResIds.firstImageId));
            Glide.with(this).load(this.imagePaths.get(1)).into((ImageView) findCachedViewById(AppResIds.secondImageId));
            Glide.with(this).load(this.imagePaths.get(2)).into((ImageView) findCachedViewById(AppResIds.thirdImageId));
        }
    }

    /**
     * The loading dialog opened here stays up until onUploadResult, onSubmitResult or
     * onSubmitError closes it.
     */
    private final void uploadImagesAndSubmit() {
        showLoadingDialog("请稍后...");
        if (this.imagePaths.size() > 0) {
            // onUploadResult treats a null list as an upload failure and any other list as the
            // URLs to send.
            ImageUploader.getInstance().uploadImages(this.imagePaths, list -> onUploadResult(this, list));
        } else {
            // With no screenshots the upload is skipped and imgs goes out empty.
            submitFeedback(null);
        }
    }

    private static final void onUploadResult(VipFeedbackActivity activity, List<String> list) {
        if (list != null) {
            activity.submitFeedback(list);
        } else {
            activity.dismissDialog();
            activity.showWarningTip((QMUITopBarLayout) activity.findCachedViewById(AppResIds.topBar), "图片上传失败");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vipfeedback;
    }

    @Override
    protected boolean isStatusBarLight() {
        return true;
    }

    // Looks up a view by id once and caches it.
    public View findCachedViewById(int i) {
        View result = this.viewCache.get(Integer.valueOf(i));
        if (result != null) {
            return result;
        }
        View v = findViewById(i);
        // Misses are not cached, so a later call looks the id up again.
        if (v == null) {
            return null;
        }
        this.viewCache.put(Integer.valueOf(i), v);
        return v;
    }

    /**
     * Matches the tapped view by identity. The add branch caps the picker at the free slot count,
     * so with one screenshot already chosen it allows 3 - 1 = 2 more.
     */
    public final void feedBtnClick(View v) {
        if (v == (ImageView) findCachedViewById(AppResIds.addImageId)) {
            // At three screenshots a tip is shown instead of launching the picker with a maximum
            // of 0.
            if (this.imagePaths.size() == 3) {
                showErrorTip((QMUITopBarLayout) findCachedViewById(AppResIds.topBar), "最多上传3张截图哦");
                return;
            }
            this.pickerLauncher.launch(new MediaPickerParameter().max(3 - this.imagePaths.size()).requestCode(1));
        } else if (v == (ImageView) findCachedViewById(AppResIds.removeFirstId)) {
            // Removing by slot shifts later paths down: taking slot one from [a, b, c] leaves [b,
            // c], which the refresh redraws in slots one and two.
            this.imagePaths.remove(0);
            refreshImagePreviews();
        } else if (v == (ImageView) findCachedViewById(AppResIds.removeSecondId)) {
            this.imagePaths.remove(1);
            refreshImagePreviews();
        } else if (v == (ImageView) findCachedViewById(AppResIds.removeThirdId)) {
            this.imagePaths.remove(2);
            refreshImagePreviews();
        }
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedViewById(AppResIds.topBar)).setTitle("会员开通失败反馈").setTextColor(Color.BLACK);
        ((QMUITopBarLayout) findCachedViewById(AppResIds.topBar)).addLeftImageButton(R.mipmap.login_vip_feedback_back, R.id.top_bar_left_image).setOnClickListener(view -> onBackClick(this, view));
        ((QMUITopBarLayout) findCachedViewById(AppResIds.topBar)).addRightImageButton(R.mipmap.login_vip_feedback_send, R.id.top_bar_right_image).setOnClickListener(view -> onSendClick(this, view));
        // Registered here in init, before the activity starts, because the Activity Result API
        // requires registration at that point.
        this.pickerLauncher = registerForActivityResult(new MediaPickerContract(), result -> onPickResult(this, result));
    }
}
