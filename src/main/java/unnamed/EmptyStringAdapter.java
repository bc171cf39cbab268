/*
 * convert binds nothing from the string, so each row shows only what its layout itself holds.
 */
package unnamed;

import android.content.Context;

public class EmptyStringAdapter extends BaseAdapter<String, BaseViewHolder> {

    Context context;

    public EmptyStringAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, String item) {

    }
}
