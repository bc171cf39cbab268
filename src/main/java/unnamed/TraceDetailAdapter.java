/*
 * Shows one traceability detail per row as a label and its value. TraceTimeAdapter uses it for the
 * lines under each timeline step.
 */
package unnamed;

import android.content.Context;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.PurchaseTime;

public class TraceDetailAdapter extends BaseAdapter<PurchaseTime.details.item, BaseViewHolder> {
    Context context;

    public TraceDetailAdapter(int layoutId, Context Context) {
        super(layoutId);
        this.context = Context;
    }


    @Override
    protected void convert(BaseViewHolder helper, PurchaseTime.details.item item) {
        helper.setText(R.id.tv_lable, item.getLable()).setText(R.id.tv_value, item.getValue());
    }
}
