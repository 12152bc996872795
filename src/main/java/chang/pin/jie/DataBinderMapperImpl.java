/*
 * Extends c and overrides a() so each call returns a new list holding fresh instances of two other
 * DataBinderMapperImpl classes, always in the same order.
 */
package chang.pin.jie;

import android.util.SparseIntArray;

import androidx.databinding.c;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends c {

  static {
    new SparseIntArray(0);
  }

    @Override
    public List<c> a() {
        ArrayList<c> result = new ArrayList<c>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }
}
