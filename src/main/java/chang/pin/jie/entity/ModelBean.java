/*
 * Plain holder for a theme entry: a type name, a list of Integer icon values, a theme id and a
 * piece count.
 */
package chang.pin.jie.entity;

import java.util.List;

public class ModelBean {
    private String typeName;
    /**
     * Stored as given, not copied, and null until setIconList is called.
     */
    private List<Integer> iconList;
    private int themeId;
    private int pieceCount;

    public List<Integer> getIconList() {
        return iconList;
    }

    public int getPieceCount() {
        return pieceCount;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setIconList(List<Integer> iconList) {
        this.iconList = iconList;
    }

    public void setPieceCount(int pieceCount) {
        this.pieceCount = pieceCount;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
