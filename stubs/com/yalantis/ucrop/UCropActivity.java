// Stand-in for UCrop (not served): shows the picture under a bar with a confirm button; confirm writes
// the crop to the output file (the centred largest part of the asked aspect ratio, or the whole picture
// for a free crop) and answers RESULT_OK with the output.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT);
        source = input == null ? null : BitmapFactory.decodeFile(input.getPath());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView confirm = new TextView(this);
        confirm.setText("裁剪");
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(0xFF000000);
        confirm.setBackgroundColor(getIntent().getIntExtra(UCrop.EXTRA_TOOLBAR_COLOR, 0xFFFFFFFF));
        confirm.setOnClickListener(v -> crop());
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 144));
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void crop() {
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float ax = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_X, 0);
        float ay = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0);
        if (!getIntent().getBooleanExtra(UCrop.EXTRA_FREE_STYLE, false) && ax > 0 && ay > 0) {
            if (w * ay > h * ax) {
                w = Math.round(h * ax / ay);
            } else {
                h = Math.round(w * ay / ax);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // A failed write answers RESULT_CANCELED in this stub, whereas UCrop answers
            // UCrop.RESULT_ERROR with the error in the intent.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only the output uri comes back here, whereas UCrop also puts the crop's aspect ratio,
        // size and offset in the result.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        finish();
    }
}
