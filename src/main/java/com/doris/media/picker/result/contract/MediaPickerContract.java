/*
 * Lets an ActivityResult launcher start MediaPickerActivity with a MediaPickerParameter and get a
 * MediaPickerResult back.
 */
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;

/**
 * Opens the picker with its parameter and reads back the picks and the request code.
 */
public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        return new Intent(context, MediaPickerActivity.class).putExtra(MediaPickerActivity.PARAMETER, input);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        // Cancel, back or a missing intent each give request code 0 and no picks, so isPicker is
        // false.
        if (resultCode != Activity.RESULT_OK || intent == null) return new MediaPickerResult(0, null);
        // A missing request code reads as 0 and a missing list as null, which MediaPickerResult
        // turns into an empty list.
        return new MediaPickerResult(intent.getIntExtra(MediaPickerActivity.REQUEST_CODE, 0),
                intent.getParcelableArrayListExtra(MediaPickerActivity.DATA));
    }
}
