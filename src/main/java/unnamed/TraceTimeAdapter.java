/*
 * Draws a traceability timeline: each step shows its name and a nested list of label/value details
 * drawn by TraceDetailAdapter.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.PurchaseTime;

public class TraceTimeAdapter extends BaseAdapter<PurchaseTime.details, BaseViewHolder> {
    Context context;

    public TraceTimeAdapter(int layoutId, Context Context) {
        super(layoutId);
        this.context = Context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchaseTime.details item) {
        // The connector line is hidden on the first step, so nothing is drawn above the top of the
        // timeline; every later step shows it.
        if (helper.getAdapterPosition() == 0) {
            helper.setVisible(R.id.tvTopLine, false);
        } else {
            helper.setVisible(R.id.tvTopLine, true);
        }
        helper.setText(R.id.tv_login, item.getName());

        RecyclerView detailsList = helper.getView(R.id.rv_details);

        // A new layout manager and detail adapter are made on every bind, so a recycled row shows
        // only this step's details.
        detailsList.setLayoutManager(new LinearLayoutManager(context));
        TraceDetailAdapter detailAdapter = new TraceDetailAdapter(R.layout.item_authentication_time_trace_details, context);
        detailsList.setAdapter(detailAdapter);
        detailAdapter.setNewData(item.itemList);
    }
}
