/*
 * Builds BillQueryActivity from a BillResultVO placed under the data extra and checks what it
 * shows. A successful result must show the spoken line, the total, the date range joined by 至, and
 * at most four detail rows, with the error text hidden. A failed result with a range error must
 * show its message and hide the total. open idles 200 ms after setup so that the views are filled
 * before they are read.
 */
package com.yunos.voice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.tv.tao.speech.client.domain.result.multisearch.trade.BillResultVO;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.trade.TradeBillResultDO;
import com.yunos.voice.activity.BillQueryActivity;
import com.zalriria.voicesdk.bean.BillDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;

/** The voice bill screen shows the bill the speech service answered, or what went wrong. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class BillQueryActivityTest {

    /**
     * The spoken text and date range are the same for every test; only the trade result differs.
     */
    private static BillQueryActivity open(TradeBillResultDO result) {
        BillResultVO bill = new BillResultVO();
        bill.setSpoken("Your bill");
        bill.setBeginTime("2026-11-01");
        bill.setEndTime("2026-11-30");
        bill.setTradeBillResultDO(result);
        // As the voice service starts it: by class name, the answer under "data".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillQueryActivity.class);
        intent.putExtra("data", bill);
        BillQueryActivity activity = Robolectric.buildActivity(BillQueryActivity.class, intent).setup().get();
        Frames.idleFor(200);
        return activity;
    }

    /**
     * Casts without checking, so an id that is not a TextView fails the test with a
     * ClassCastException.
     */
    private static String text(BillQueryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aBillShowsItsTotalAndAtMostFourRows() {
        TradeBillResultDO result = new TradeBillResultDO();
        result.setCode("OK");
        TradeBillResultDO.Model model = new TradeBillResultDO.Model();
        // Amounts are given in the smallest unit: 12345 divided by 100 shows as 123.45元.
        model.setAmounts("12345");
        List<BillDo> rows = new ArrayList<>();
        // Five rows are built so that the four-row limit applies, and the adapter must report 4,
        // not 5.
        for (int i = 0; i < 5; i++) {
            BillDo row = new BillDo();
            row.setAuctionTitle("Item " + i);
            row.setActualPaidFee("1999");
            rows.add(row);
        }
        model.setDetailDOList(rows);
        result.setModel(model);

        BillQueryActivity activity = open(result);

        assertEquals("Your bill", text(activity, R.id.voice_chat_content));
        assertEquals("123.45元", text(activity, R.id.tv_bill_query_total_cost));
        assertEquals("2026-11-01 至 2026-11-30", text(activity, R.id.tv_billquery_time_range));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_bill_detail_items)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_bill_query_error_info).getVisibility());
    }

    @Test
    public void aRefusedRangeShowsItsReason() {
        TradeBillResultDO result = new TradeBillResultDO();
        result.setCode("FAIL");
        // A FAIL code with DATETIME_RANGE_ERROR must select the message 只知道过去3个月的淘宝账单哦, which says
        // that only the past three months of bills are known.
        result.setErrorCode("DATETIME_RANGE_ERROR");

        BillQueryActivity activity = open(result);

        assertEquals("只知道过去3个月的淘宝账单哦", text(activity, R.id.tv_bill_query_error_info));
        // A failed result carries no model, and the total must be hidden rather than shown empty.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_bill_query_total_cost).getVisibility());
    }
}
