/*
 * Inflates the given row layout for each String item but binds nothing, so every row looks the
 * same whatever its value.
 */
package unnamed;

import android.content.Context;

public class PlaceholderAdapter extends BaseAdapter<String, BaseViewHolder> {
    Context context;

    public PlaceholderAdapter(int layoutId, Context Context) {
        super(layoutId);
        this.context = Context;
    }


    @Override
    protected void convert(BaseViewHolder helper, final String item) {
    }

}
