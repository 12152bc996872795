/*
 * Bridges the Activity Result API to MediaPickerActivity: createIntent puts the parameter into
 * extras and records its request code, and parseResult wraps the returned parcelable list in a
 * result tagged with that code. The code is kept on the instance, so parseResult relies on
 * createIntent having run first.
 */
package chang.pin.jie.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chang.pin.jie.entity.PickerMediaParameter;
import chang.pin.jie.entity.PickerMediaResutl;

import com.doris.media.picker.activity.MediaPickerActivity;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResutl> {
    /**
     * Stays the result's code when createIntent never ran or got null input.
     */
    private int requestCode = 1001;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {
        Intent intent = new Intent(context, MediaPickerActivity.class);
        if (input != null) {
            requestCode = input.getRequestCode();
            intent.putExtra("PickerMediaOptions", input);
            intent.putExtra("PickerMedia", input.getPickerData());
        }
        return intent;
    }

    @Override
    public PickerMediaResutl parseResult(int resultCode, @Nullable Intent intent) {
        PickerMediaResutl mediaResutl = new PickerMediaResutl(requestCode);
        // Any other result code, a null intent or an empty list yields a result holding no data.
        if (resultCode == 1000 && intent != null) {
            ArrayList object = intent.getParcelableArrayListExtra("PickerMediaOptions");
            if (object != null && object.size() > 0) {
                mediaResutl.addData(object);
            }
        }
        return mediaResutl;
    }

}
