/*
 * Lists unit attributes as rows, putting each key in tv_login and its value in tv_value.
 */
package unnamed;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AttributesEntity;

public class UnitAdapter extends BaseAdapter<AttributesEntity.Unit, BaseViewHolder> {

    public UnitAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttributesEntity.Unit item) {
        helper.setText(R.id.tv_login, item.getKey()).setText(R.id.tv_value, item.getValue());
    }
}
