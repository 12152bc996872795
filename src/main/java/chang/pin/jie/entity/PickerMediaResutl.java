/*
 * Holds the outcome of one picking request: the request code fixed at construction and the list of
 * chosen media. isPicker stays false until addData is called, which marks the result as picked and
 * replaces the list contents with the given items.
 */
package chang.pin.jie.entity;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;

public class PickerMediaResutl {
    private final ArrayList<MediaModel> resultData;
    private boolean isPicker = false;
    private final int requestCode;
    public PickerMediaResutl(int requestCode) {
        this.resultData = new ArrayList<>();
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isPicker() {
        return isPicker;
    }

    public void addData(ArrayList<MediaModel> list) {
        isPicker = true;
        resultData.clear();
        resultData.addAll(list);
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
