/*
 * Carries the options of a media picking request as a Parcelable: the media kind, the minimum and
 * maximum counts, a request code and any items already chosen. Callers build it with chained
 * setters that each return the same object, then hand it on to be parcelled. The Parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them, so the two
 * must change together.
 */
package chang.pin.jie.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {
    public static final int TYPE_PICTURE = 1;   //图片
    public static final int TYPE_VIDEO = 2;     //视频
    public static final int TYPE_AUDIO = 3;     //音频
    public static final int RESULT_OK = 1000;       //结果成功
    public static final int DEFAULT_REQUEST_CODE = 1001;

    public static final String PICKER_MEDIA = "PickerMediaOptions";
    public static final String PICKER_MEDIA_DATA = "PickerMedia";

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    /**
     * The defaults describe a request for exactly one picture with the default request code, so a
     * bare new PickerMediaParameter() asks for a single image.
     */
    private int type = TYPE_PICTURE;       //类型
    private int min = 1;        //最小
    private int max = 1;        //最大
    private int requestCode = DEFAULT_REQUEST_CODE;        //requestCode


    //已选择的
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter() {
    }

    /**
     * The read order here, four ints and then the typed list, must mirror writeToParcel field for
     * field, or every value after the first mismatch is misread.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
        requestCode = in.readInt();
        in.readTypedList(pickerData, MediaModel.CREATOR);
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    //图片
    public PickerMediaParameter picture() {
        this.type = TYPE_PICTURE;
        return this;
    }

    //视频
    public PickerMediaParameter video() {
        this.type = TYPE_VIDEO;
        return this;
    }

    //音频
    public PickerMediaParameter audio() {
        this.type = TYPE_AUDIO;
        return this;
    }

    //最小数量
    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    //最大数量
    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    /**
     * Clears first and then copies, so passing the list returned by getPickerData empties it
     * before the copy and leaves no items, and a null list throws NullPointerException after the
     * clear.
     */
    public PickerMediaParameter pickerData(List<MediaModel> list) {
        this.pickerData.clear();
        this.pickerData.addAll(list);
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay type, min, max, requestCode, then the list, matching the Parcel
        // constructor.
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(requestCode);
        dest.writeTypedList(pickerData);
    }
}
