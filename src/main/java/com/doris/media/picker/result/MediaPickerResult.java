/*
 * Wraps what MediaPickerContract reads back from the picker: the request code and the picked
 * models.
 */
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The picks in the order they were chosen; isPicker is false when the picker was left without any.
 */
public class MediaPickerResult {
    private final int requestCode;
    private final ArrayList<MediaModel> data;

    public MediaPickerResult(int requestCode, ArrayList<MediaModel> data) {
        this.requestCode = requestCode;
        // A null list becomes an empty one, so each getter below works on a cancelled result.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public boolean isPicker() {
        return !data.isEmpty();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getData() {
        return data;
    }

    public String getFirstPath() {
        // Returns an empty string when nothing was picked.
        return data.isEmpty() ? "" : data.get(0).getPath();
    }

    /**
     * Builds a new list of the paths, in the list's order.
     */
    public List<String> getPathData() {
        List<String> paths = new ArrayList<>();
        for (MediaModel model : data) paths.add(model.getPath());
        return paths;
    }
}
