/*
 * Persists one saved photo record through LitePal, whose LitePalSupport base gives it save and
 * query methods; the four fields each have a plain getter and setter.
 */
package chang.pin.jie.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A saved ID photo: its file, the spec's name and its pixel size.
 */
public class PhotoEntity extends LitePalSupport {
    /**
     * Where the image file is stored; the name is the spec's, and width and height are in pixels.
     */
    private String filePath;
    private String name;
    private int width;
    private int height;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
