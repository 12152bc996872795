/*
 * Mutable holder for one edit's result: a resource image id, a background image path, a color with
 * a separate alpha, an optional cropped image with its width and height, an edit type and a flag
 * choosing the cropped image. The two path getters return an empty string instead of null, so
 * callers can test the length without a null check.
 */
package chang.pin.jie.entity;

public class EditResultModel {
    private int resImgId;
    private String bgImgPath;//背景图片的路径
    /**
     * Stored apart from alpha; nothing here merges the two.
     */
    private int color;
    private int alpha;//透明度

    private String cropImgPath;//裁剪后的照片路径
    private int cropWidth;
    private int cropHeight;

    /**
     * Plain int with no values defined in this class; 0 until set.
     */
    private int editType;

    private boolean showCropImg;//是否使用裁剪的图片

    public int getAlpha() {
        return alpha;
    }

    public String getBgImgPath() {
        return bgImgPath == null ? "" : bgImgPath;
    }

    public int getColor() {
        return color;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public String getCropImgPath() {
        return cropImgPath == null ? "" : cropImgPath;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getEditType() {
        return editType;
    }

    public int getResImgId() {
        return resImgId;
    }

    public boolean isShowCropImg() {
        return showCropImg;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBgImgPath(String bgImgPath) {
        this.bgImgPath = bgImgPath;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setCropImgPath(String cropImgPath) {
        this.cropImgPath = cropImgPath;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setResImgId(int resImgId) {
        this.resImgId = resImgId;
    }

    public void setShowCropImg(boolean showCropImg) {
        this.showCropImg = showCropImg;
    }
}
