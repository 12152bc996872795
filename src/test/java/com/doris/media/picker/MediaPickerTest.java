/*
 * Runs the media picker library's activity over three photos written with Photos.put, with
 * modification times set so their age order is known. open builds the intent through
 * MediaPickerContract and waits until all three rows are bound, and tap clicks the image in a
 * given row. The tests confirm and decode the result through the same contract. The last test
 * round-trips the app's PickerMediaParameter through a Parcel.
 */
package com.doris.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chang.pin.jie.Photos;
import chang.pin.jie.R;
import chang.pin.jie.TestServer;
import chang.pin.jie.entity.PickerMediaParameter;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    private File older;
    private File newer;
    private File newest;

    @Before
    public void putPhotos() throws Exception {
        older = Photos.put("a.jpg", 40, 30, Color.WHITE);
        newer = Photos.put("b.jpg", 30, 30, Color.BLUE);
        newest = Photos.put("c.jpg", 30, 40, Color.RED);
        // With distinct times the list comes out newest first: row 0 is c.jpg, row 1 b.jpg and row
        // 2 a.jpg, as the picks in the tests below show.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        newest.setLastModified(3_000_000L);
    }

    private MediaPickerActivity open(MediaPickerContract contract, MediaPickerParameter parameter) {
        Intent intent = contract.createIntent(RuntimeEnvironment.getApplication(), parameter);
        MediaPickerActivity activity = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.picker_list);
        // Both the adapter count and the bound child count must reach 3, because tap reaches rows
        // through getChildAt.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        return activity;
    }

    private static void tap(MediaPickerActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.picker_list);
        // getChildAt indexes laid-out children, which matches adapter position here because all
        // three rows are laid out.
        list.getChildAt(position).findViewById(R.id.picker_image).performClick();
    }

    @Test
    public void twoPicksComeBackInTheOrderPicked() {
        MediaPickerContract contract = new MediaPickerContract();
        // Tapping row 2 then row 0 picks older, then newest. Row 2's badge reads "1" as the first
        // pick, the result keeps that order, and the second item, newest at 30x40, has width 30.
        MediaPickerActivity activity = open(contract, new MediaPickerParameter().max(9).requestCode(2));
        tap(activity, 2);
        tap(activity, 0);
        RecyclerView list = activity.findViewById(R.id.picker_list);
        assertEquals("1", ((TextView) list.getChildAt(2).findViewById(R.id.picker_num)).getText().toString());
        activity.findViewById(R.id.picker_confirm).performClick();
        assertTrue(activity.isFinishing());
        MediaPickerResult result = contract.parseResult(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(2, result.getRequestCode());
        assertEquals(Arrays.asList(older.getPath(), newest.getPath()), result.getPathData());
        assertEquals(30, result.getData().get(1).getWidth());
    }

    @Test
    public void confirmBelowTheMinimumIsRefused() {
        MediaPickerParameter parameter = new MediaPickerParameter();
        // With min and max both 2 and one pick, confirm is refused with a toast and the screen
        // stays open.
        parameter.setMin(2);
        parameter.setMax(2);
        MediaPickerActivity activity = open(new MediaPickerContract(), parameter);
        tap(activity, 0);
        activity.findViewById(R.id.picker_confirm).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("请至少选择2张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickPastTheMaximumIsRefusedOrReplacesASinglePick() {
        MediaPickerParameter two = new MediaPickerParameter().max(2);
        MediaPickerActivity activity = open(new MediaPickerContract(), two);
        tap(activity, 0);
        tap(activity, 1);
        // The third tap, past the maximum of 2, only brings the toast; the two earlier picks stay,
        // so confirm returns two.
        tap(activity, 2);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.picker_confirm).performClick();
        assertEquals(2, new MediaPickerContract().parseResult(Activity.RESULT_OK, shadowOf(activity).getResultIntent()).getData().size());

        MediaPickerContract contract = new MediaPickerContract();
        // With a default parameter the second tap replaces the first: row 0 then row 1 leaves only
        // row 1, b.jpg.
        MediaPickerActivity single = open(contract, new MediaPickerParameter());
        tap(single, 0);
        tap(single, 1);
        single.findViewById(R.id.picker_confirm).performClick();
        assertEquals(Arrays.asList(newer.getPath()),
                contract.parseResult(Activity.RESULT_OK, shadowOf(single).getResultIntent()).getPathData());
    }

    @Test
    public void theAppsPickerParameterKeepsItsPicksAndRequestCodeThroughAParcel() {
        PickerMediaParameter sent = new PickerMediaParameter().picture().min(2).max(20).requestCode(2)
                .pickerData(Collections.singletonList(new MediaModel(older.getPath(), 1, 40, 30, 0)));
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // setDataPosition(0) rewinds the parcel so createFromParcel reads from the start what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        PickerMediaParameter received = PickerMediaParameter.CREATOR.createFromParcel(parcel);
        assertEquals(2, received.getRequestCode());
        assertEquals(20, received.getMax());
        assertEquals(older.getPath(), received.getPickerData().get(0).getPath());
    }
}
