/*
 * Day column of a time-picking dialog: each row shows a month/day and a time. The row at
 * selectedPosition is drawn white with the pressed text color; all others get the normal text
 * color and main background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityDialogDay;

public class DayAdapter extends BaseAdapter<EntityDialogDay, BaseViewHolder> {
    Context context;
    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    int selectedPosition;

    public DayAdapter(int layoutId, Context Context) {
        super(layoutId);
        this.context = Context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EntityDialogDay item) {
        helper.setText(R.id.tv_month_day, item.getMonthaAndDay()).setText(R.id.tv_time, item.getTime());

        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setBackgroundColor(R.id.ll_main, Color.WHITE);
            helper.setTextColor(R.id.tv_time, context.getResources().getColor(R.color.main_bottom_text_color_pressed));
            helper.setTextColor(R.id.tv_month_day, context.getResources().getColor(R.color.main_bottom_text_color_pressed));
        } else {
            helper.setTextColor(R.id.tv_time, context.getResources().getColor(R.color.c3));
            helper.setTextColor(R.id.tv_month_day, context.getResources().getColor(R.color.c3));
            helper.setBackgroundColor(R.id.ll_main, context.getResources().getColor(R.color.main_bg));
        }
    }


    /**
     * Only stores the index. Rows change color when they are bound again, so the caller has to
     * refresh the list after calling this.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
