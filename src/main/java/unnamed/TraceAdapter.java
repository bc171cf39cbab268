/*
 * Draws a vertical timeline of tracking entries, each row showing its accept time and station
 * under a connector line and a status dot.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityTrace;

public class TraceAdapter extends BaseAdapter<EntityTrace, BaseViewHolder> {

    Context context;

    public TraceAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, EntityTrace item) {
        //获取上部灰色直线控件
        TextView greyLineTv = holder.getView(R.id.tvTopLine);
        //获取该控件的布局参数
        ViewGroup.LayoutParams lp = greyLineTv.getLayoutParams();
        //判断Item显示第几个，来确定隐藏上面的灰色直线，改变状态圆点的背景
        if (holder.getAdapterPosition() == 0) {
            // The first entry has nothing above it, so its top line is hidden and set to 21dp
            // instead of 25dp, and it alone gets the completed-dot image.
            holder.setVisible(R.id.tvTopLine, false);
            //修改顶部直线控件的高度
            lp.height = DensityUtils.dpToPx(context, 21f);
            greyLineTv.setLayoutParams(lp);
            //修改状态圆点图片
            holder.setBackgroundRes(R.id.tvDot, R.drawable.iv_express_complete);
        } else {
            // This branch resets the line and the dot, so a recycled first row reused further down
            // shows the connector again.
            holder.setVisible(R.id.tvTopLine, true);
            //修改顶部直线控件的高度
            lp.height = DensityUtils.dpToPx(context, 25f);
            greyLineTv.setLayoutParams(lp);
            //修改状态圆点图片
            holder.setBackgroundRes(R.id.tvDot, R.drawable.background_timelline_dot_normal);
        }
        holder.setText(R.id.tvAcceptTime, item.getAcceptTime());//设置时间
        holder.setText(R.id.tvAcceptStation, item.getAcceptStation());//设置描述
    }
}
