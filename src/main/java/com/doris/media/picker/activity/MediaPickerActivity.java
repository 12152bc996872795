/*
 * Shows a four-column grid of pictures that MediaUtils loads on a plain background thread and
 * hands selection to MediaPickerAdapter. It returns the picks through setResult, together with the
 * request code from the parameter. The adapter calls back into onMaxSelected and onPreview through
 * MediaPickerListener.
 */
package com.doris.media.picker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.utils.MediaUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import app.media.picker.adapter.MediaPickerAdapter;
import app.media.picker.adapter.MediaPickerListener;
import app.media.picker.core.ResLayouts;
import chang.pin.jie.R;

import java.util.ArrayList;

/**
 * The device's pictures, newest first; a tap picks or unpicks one and its number shows the order.
 * Confirm returns the picks when there are at least the minimum; back returns none.
 */
public class MediaPickerActivity extends AppCompatActivity implements MediaPickerListener {
    /**
     * These extra keys are shared with MediaPickerContract: PARAMETER goes in with the launch
     * intent, and DATA and REQUEST_CODE come back in the result.
     */
    public static final String PARAMETER = "MediaPickerParameter";
    public static final String DATA = "MediaPickerData";
    public static final String REQUEST_CODE = "MediaPickerRequestCode";

    private MediaPickerParameter parameter;
    private MediaPickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.a);
        parameter = getIntent().getParcelableExtra(PARAMETER);
        // When started without a parameter, the picker uses the defaults of min 1 and max 1.
        if (parameter == null) parameter = new MediaPickerParameter();
        QMUITopBarLayout topBar = findViewById(R.id.picker_top_bar);
        topBar.setTitle("选择图片");
        // Back finishes without setResult, so the caller gets RESULT_CANCELED and an empty result.
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        TextView confirm = findViewById(R.id.picker_confirm);
        confirm.setOnClickListener(this::confirm);
        adapter = new MediaPickerAdapter(parameter, this);
        RecyclerView list = findViewById(R.id.picker_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(adapter);
        // Scanning storage runs off the main thread, and the list is handed to the adapter only
        // back on the main thread.
        new Thread(() -> {
            ArrayList<MediaModel> images = MediaUtils.loadImages();
            runOnUiThread(() -> adapter.setList(images));
        }).start();
    }

    private void confirm(View view) {
        // With min 2 and one pick, the toast names 2 and the screen stays open.
        if (adapter.getSelected().size() < parameter.getMin()) {
            Toast.makeText(this, "请至少选择" + parameter.getMin() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent().putParcelableArrayListExtra(DATA, adapter.getSelected())
                .putExtra(REQUEST_CODE, parameter.getRequestCode());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPreview(View view, MediaModel media) {
    }

    @Override
    public void onMaxSelected() {
        // Shows the maximum from the parameter as the limit.
        Toast.makeText(this, "最多选择" + parameter.getMax() + "张图片", Toast.LENGTH_SHORT).show();
    }
}
