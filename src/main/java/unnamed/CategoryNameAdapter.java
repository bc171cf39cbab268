/*
 * Renders the category side list: the selected category is bold, white-backed and green, with true
 * passed to setGone for v_select, while the others are plain grey on the main background. Taps on
 * the name go to the adapter's child click listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.Category;

public class CategoryNameAdapter extends BaseAdapter<Category.ResultBean, BaseViewHolder> {
    Context context;

    public CategoryNameAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Category.ResultBean item) {
        TextView tv_login = holder.getView(R.id.tv_login);
        // Every attribute is set in both branches, so a recycled row never keeps the look of the
        // category it showed before.
        if (item.isSelect()) {
            holder.setGone(R.id.v_select, true);
            tv_login.getPaint().setFakeBoldText(true);//字体加粗
            tv_login.setBackgroundColor(context.getResources().getColor(com.luck.picture.lib.R.color.white));
            holder.setTextColor(R.id.tv_login, Color.parseColor("#28BE9C"));
        } else {
            holder.setGone(R.id.v_select, false);
            tv_login.getPaint().setFakeBoldText(false);//取消加粗
            tv_login.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
            holder.setTextColor(R.id.tv_login, Color.parseColor("#666666"));
        }
        holder.setText(R.id.tv_login, item.getName());//分类名称
        holder.addOnClickListener(R.id.tv_login);//分类点击事件
    }
}
