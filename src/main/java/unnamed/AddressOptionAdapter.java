/*
 * Binds each saved address to a row showing its city, region and street joined by single spaces,
 * plus the contact name and mobile number.
 */
package unnamed;

import android.content.Context;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.Address;

public class AddressOptionAdapter extends BaseAdapter<Address.ResultBean, BaseViewHolder> {
    Context context;
    /**
     * Row count reported to the list instead of the data size; it starts at 0, so no rows show
     * until a caller sets it.
     */
    public int itemCount = 0;//item数量

    public AddressOptionAdapter(Context context) {
        super(R.layout.item_option_address);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Address.ResultBean item) {
        holder.setText(R.id.tv_address,item.getAddress().getCity()+
                " "+item.getAddress().getRegion()+" "+item.getAddress().getStreet())
                .setText(R.id.tv_login,item.getName())
                .setText(R.id.tv_phone,item.getMobile());
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
