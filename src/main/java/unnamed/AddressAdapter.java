/*
 * Binds saved addresses into list rows, filling in the name, phone, the joined address and its
 * label. It also picks the delete strip's background from the row's place, so the rows read as one
 * rounded block. Taps on the delete strip, the edit icon and the content area go to the adapter's
 * child-click listener and are not handled here.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.Address;

public class AddressAdapter extends BaseAdapter<Address.ResultBean, BaseViewHolder> {
    Context context;

    public AddressAdapter(int layoutId, Context Context) {
        super(layoutId);
        this.context = Context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Address.ResultBean item) {
        RelativeLayout rl_delete = helper.getView(R.id.rl_delete);
        // With 3 addresses, row 0 gets the head background, row 1 the plain color and row 2 the
        // bottom background. A single address gets the drawable that is rounded at both ends.
        if (helper.getAdapterPosition() == 0) {
            if (getData().size() == 1) {
                rl_delete.setBackgroundResource(R.drawable.background_delete_address_head_top_bottom);
            } else {
                rl_delete.setBackgroundResource(R.drawable.background_delete_address_head);
            }
        } else if (helper.getAdapterPosition() == getData().size() - 1) {
            rl_delete.setBackgroundResource(R.drawable.background_delete_address_bottom);
        } else {
            rl_delete.setBackgroundResource(R.color.address_delete_bg);
        }

        helper.addOnClickListener(R.id.rl_delete);
        helper.addOnClickListener(R.id.iv_edit);
        helper.addOnClickListener(org.litepal.R.id.content);

        // The address line joins province, city, region and street with no separator between them.
        helper
                .setText(R.id.tv_login, item.getName())
                .setText(R.id.tv_phone, item.getMobile())
                .setText(R.id.tv_address_details, item.getAddress().getProvince() + item.getAddress().getCity() + item.getAddress().getRegion() + item.getAddress().getStreet())
                .setText(R.id.tv_lable, item.getLabel());

    }
}
