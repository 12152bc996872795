/*
 * Photo size spec with a title, electronic and print dimensions and a type, stored through LitePal
 * and passed between components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order, id, title, electronic width and height, print width and height, type,
 * because Parcel values are read back by position, not by name.
 */
package chang.pin.jie.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public final class IdPhotoModel extends LitePalSupport implements Parcelable {
    /**
     * Android looks up a public static field with exactly this name to rebuild Parcelable
     * instances.
     */
    public static final CREATOR CREATOR = new CREATOR();
    /**
     * Defaults to empty, and the Parcel constructor maps a null read back to empty, so only
     * setTitle can leave it null.
     */
    private String title = "";//标题
    private long id;
    private int electronicHeight;
    private int electronicWidth;
    private int printingHeight;
    private int printingWidth;

    private int type;

    public IdPhotoModel() {
    }

    public IdPhotoModel(Parcel parcel) {
        this();
        setId(parcel.readLong());
        String readString = parcel.readString();
        // writeString accepts null, so readString can return null; this keeps the title non-null.
        if (readString == null)
            readString = "";
        setTitle(readString);
        // Width before height, matching writeToParcel; swapping the order on one side would
        // silently exchange the two values.
        setElectronicWidth(parcel.readInt());
        setElectronicHeight(parcel.readInt());
        setPrintingWidth(parcel.readInt());
        setPrintingHeight(parcel.readInt());
        setType(parcel.readInt());
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    public final int getElectronicHeight() {
        return this.electronicHeight;
    }

    public final int getElectronicWidth() {
        return this.electronicWidth;
    }

    public final long getId() {
        return this.id;
    }

    public final int getPrintingHeight() {
        return this.printingHeight;
    }

    public final int getPrintingWidth() {
        return this.printingWidth;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    public final void setElectronicHeight(int electronicHeight) {
        this.electronicHeight = electronicHeight;
    }

    public final void setElectronicWidth(int electronicWidth) {
        this.electronicWidth = electronicWidth;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setPrintingHeight(int printingHeight) {
        this.printingHeight = printingHeight;
    }

    public final void setPrintingWidth(int printingWidth) {
        this.printingWidth = printingWidth;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(getId());
        parcel.writeString(getTitle());
        parcel.writeInt(getElectronicWidth());
        parcel.writeInt(getElectronicHeight());
        parcel.writeInt(getPrintingWidth());
        parcel.writeInt(getPrintingHeight());
        parcel.writeInt(getType());
    }

    /**
     * The private constructor leaves the static CREATOR field as the only instance.
     */
    public static final class CREATOR implements Creator<IdPhotoModel> {
        private CREATOR() {
        }

        @Override
        public IdPhotoModel createFromParcel(Parcel parcel) {
            return new IdPhotoModel(parcel);
        }

        @Override
        public IdPhotoModel[] newArray(int size) {
            return new IdPhotoModel[size];
        }
    }
}
