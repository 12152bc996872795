/*
 * Shows a two-column grid of six sample images. Tapping one starts PhotographActivity with the
 * matching IdPhotoModel, wrapped in a PermissionHelper request for camera and storage permission.
 * init sets up the top bar and the ad container, starts a background parse of idphoto0.json, and
 * builds the grid from mipmap ids found by name. The parse hands its list to the UI thread through
 * runOnUiThread, so dataList is written and read on the same thread.
 */
package chang.pin.jie.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.AppResIds;
import chang.pin.jie.R;
import chang.pin.jie.ad.AdActivity;
import chang.pin.jie.entity.IdPhotoModel;
import chang.pin.jie.util.AssetReader;
import chang.pin.jie.util.PermissionHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CertificatePhotoActivity extends AdActivity {

    /**
     * Holds the grid adapter; its items are mipmap resource ids, and the click position is used to
     * index dataList.
     */
    private BaseQuickAdapter<Integer, BaseViewHolder> dataAdapter;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Stays null until the background parse posts its result, and may stay null if the parse
     * yields nothing.
     */
    private ArrayList<IdPhotoModel> dataList;


    // Parses the photo specs from the bundled json off the main thread
    private void loadPhotoData() {
        new Thread(() -> parseJsonData(this)).start();
    }

    private static final void parseJsonData(CertificatePhotoActivity activity) {
        // The anonymous TypeToken subclass keeps the element type ArrayList<IdPhotoModel> for
        // Gson; with a plain ArrayList class Gson would not build IdPhotoModel elements.
        Type type = new TypeToken<ArrayList<IdPhotoModel>>() {
        }.getType();
        String jsonStr = AssetReader.read(activity, "idphoto0.json");
        // Gson returns null for a null or empty string, which leaves dataList null so that every
        // tap is ignored.
        ArrayList<IdPhotoModel> data = (ArrayList<IdPhotoModel>) new Gson().fromJson(jsonStr, type);
        activity.runOnUiThread(() -> setDataList(activity, data));
    }

    /**
     * Runs on the UI thread through runOnUiThread, which keeps dataList confined to the thread
     * that reads it in the click handler.
     */
    private static final void setDataList(CertificatePhotoActivity activity, ArrayList data) {
        activity.dataList = data;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(AppResIds.topBarId)).addLeftImageButton(R.mipmap.icon_back_a, R.id.top_bar_left_image)
                .setOnClickListener(view -> onBackClick(this, view));
        ((QMUITopBarLayout) findViewCached(AppResIds.topBarId)).setTitle("证件照制作");

        setupAdContainer((FrameLayout) findViewCached(AppResIds.frameLayoutId));

        loadPhotoData();

        final ArrayList<Integer> dataList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Resources resource = CertificatePhotoActivity.this.getResources();
            // For example i = 3 gives "ic_img3".
            String idName = String.format("ic_img%d", i);
            // getIdentifier returns 0 when no mipmap has that name, and the 0 is still added,
            // giving a grid cell with no valid image.
            int identifier = resource.getIdentifier(idName, "mipmap", CertificatePhotoActivity.this.getPackageName());
            dataList.add(identifier);
        }

        dataAdapter = new CertificatePhotoAdapter(dataList);
        // The grid position maps onto the photo spec parsed from json
        dataAdapter.setOnItemClickListener((adapter, view, position) -> {
            // One position indexes both the six images and the parsed list, so the json must list
            // at least six specs in the same order as the images. A tap before the parse is done
            // does nothing.
            if (CertificatePhotoActivity.this.dataList == null) return;
            CertificatePhotoActivity.this.takePhoto(CertificatePhotoActivity.this.dataList.get(position));
        });
        ((RecyclerView) findViewCached(AppResIds.recyclerViewId)).setAdapter(dataAdapter);
        ((RecyclerView) findViewCached(AppResIds.recyclerViewId)).setLayoutManager(
                new GridLayoutManager(CertificatePhotoActivity.this, 2));
    }

    private final void takePhoto(IdPhotoModel listData) {
        // Passes the model under the key "IdPhotoModel", so the receiving screen must read that
        // key. The start runs inside the callback given to PermissionHelper together with the
        // camera and external-storage permissions.
        PermissionHelper.request(CertificatePhotoActivity.this,
                () -> AnkoInternals.internalStartActivity(
                        CertificatePhotoActivity.this,
                        PhotographActivity.class,
                        new Pair[]{TuplesKt.to("IdPhotoModel", listData)}),
                new String[]{"android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE"});
    }

    private static final void onBackClick(CertificatePhotoActivity activity, View view) {
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate_photo;
    }

    /**
     * Same caching lookup as the other screens: a hit returns the stored view, a found view is
     * stored, and a null result is returned uncached.
     */
    public View findViewCached(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }
}
