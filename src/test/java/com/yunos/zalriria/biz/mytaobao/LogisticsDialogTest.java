/*
 * Shows LogisticsDialog on a bare activity for parcels parsed from JSON with fastjson, then reads
 * its views back. setData is the only input: the status, goods, carrier and step list all come
 * from the parsed OrderListLogistics. A short idle follows, so the dialog is showing before
 * anything is read.
 */
package com.yunos.zalriria.biz.mytaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.zalriria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/**
 * The first test checks a full parcel's status, goods, carrier and steps; the second checks the
 * goods count when one quantity cannot be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LogisticsDialogTest {

    @Test
    public void parcelShowsItsGoodsCarrierAndStepsWithTheAddressFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two package items with quantities 2 and 3, and two transit steps, the later one at t2.
        OrderListLogistics parcel = JSON.parseObject("{\"mailNo\":\"SF1\",\"partnerName\":\"SF\","
                + "\"partnerContactPhone\":\"95338\",\"logisticStatusDesc2\":\"运输中\",\"statusCode\":\"SIGN\",\"addr\":\"Road 1\","
                + "\"packageItemList\":[{\"title\":\"Cup\",\"quantity\":\"2\"},{\"title\":\"Pen\",\"quantity\":\"3\"}],"
                + "\"transitList\":[{\"message\":\"picked up\",\"time\":\"t1\"},{\"message\":\"in town\",\"time\":\"t2\"}]}",
                OrderListLogistics.class);

        // As My Taobao opens it for the parcel the user picked.
        LogisticsDialog dialog = new LogisticsDialog(activity, R.style.custom_dialog);
        dialog.setData(parcel);
        Frames.idleFor(100);

        assertTrue(dialog.isShowing());
        assertEquals("运输中", text(dialog, R.id.tv_logistics_status));
        // With two items, the name shown is the second one's, Pen.
        assertEquals("Pen", text(dialog, R.id.tv_logistics_goods_name));
        // The count is the sum of the quantities: 2 + 3 = 5.
        assertEquals(activity.getString(R.string.ytsdk_all_taobao_logistics_goods_num, "5"), text(dialog, R.id.tv_logistics_goods_num));
        // The carrier name and the mail number are joined by a full-width colon.
        assertEquals("SF：SF1", text(dialog, R.id.tv_logistics_info));

        RecyclerView steps = dialog.findViewById(R.id.rv_logistics);
        // Three rows: the address row, then the two transit steps.
        assertEquals(3, steps.getAdapter().getItemCount());
        TextView first = steps.getChildAt(0).findViewById(R.id.iv_logistics_message);
        assertEquals(activity.getString(R.string.ytsdk_all_taobao_logistics_addr, "Road 1"), first.getText().toString());
        TextView newest = steps.getChildAt(1).findViewById(R.id.iv_logistics_message);
        // Row 1 is the later step, in town, so the steps run newest first after the address.
        assertEquals("in town", newest.getText().toString());
    }

    @Test
    public void anUnreadableQuantityCountsEachGoodOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListLogistics parcel = JSON.parseObject("{\"packageItemList\":[{\"title\":\"Cup\",\"quantity\":\"x\"},"
                + "{\"title\":\"Pen\",\"quantity\":\"3\"}]}", OrderListLogistics.class);
        LogisticsDialog dialog = new LogisticsDialog(activity, R.style.custom_dialog);
        dialog.setData(parcel);
        Frames.idleFor(100);
        // Example: the unreadable x counts as 1, so 1 + 3 = 4.
        assertEquals(activity.getString(R.string.ytsdk_all_taobao_logistics_goods_num, "4"), text(dialog, R.id.tv_logistics_goods_num));
    }

    /**
     * Assumes that the id exists in the dialog and is a TextView.
     */
    private static String text(LogisticsDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
