/*
 * Time column of a selection dialog. The row at selectedPosition shows the check icon and the
 * pressed text color; all other rows hide the icon and use the normal color.
 */
package unnamed;

import android.content.Context;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityDialogTime;

public class TimeAdapter extends BaseAdapter<EntityDialogTime, BaseViewHolder> {
    Context context;
    /**
     * Defaults to 0, so the first row is checked until a position is set.
     */
    private int selectedPosition;

    public TimeAdapter(int layoutId, Context Context) {
        super(layoutId);
        this.context = Context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EntityDialogTime item) {
        helper.setText(R.id.tv_time, item.getTime());

        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setVisible(R.id.iv_select, true);
            helper.setTextColor(R.id.tv_time, context.getResources().getColor(R.color.main_bottom_text_color_pressed));
        } else {
            helper.setVisible(R.id.iv_select, false);
            helper.setTextColor(R.id.tv_time, context.getResources().getColor(R.color.c3));
        }
    }


    /**
     * Only stores the index. The check moves once rows are bound again, so the caller has to
     * refresh the list after calling this.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
