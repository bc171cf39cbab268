/*
 * Shows product arrival and check details from a sticky Traceability event, along with store
 * details loaded through StoreViewModel. initData observes the store LiveData and then requests
 * the store for the hosting activity's profileId. Because the event is sticky, a Traceability
 * posted before this fragment subscribes is still delivered, on the main thread, once it does.
 * bindProduct and the observer write to views found in initView, so those views must exist before
 * either runs.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.StoreDetails;
import com.lanbevio.meatclient.entity.httpEntity.Traceability;
import com.lanbevio.meatclient.ui.activity.TraceabiliityManageActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TraceHomeFragment extends BaseLazyFragment {

    private View divider;
    private TextView nameText;
    private TextView timeText;
    private TextView consequenceText;
    private TextView dominantNameText;
    private TextView addressText;
    private TextView storeNameText;
    private TextView scopeText;
    private TextView socialCreditCodeText;

    /**
     * Holds the last successful store response.
     */
    StoreDetails storeDetails;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_traceailiity_home;
    }

    @Override
    protected void initView() {
        divider = rootView.findViewById(R.id.v2);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        consequenceText = (TextView) rootView.findViewById(R.id.tv_consequence);
        dominantNameText = (TextView) rootView.findViewById(R.id.tv_dominant_name);
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        storeNameText = (TextView) rootView.findViewById(R.id.tv_store_name);
        scopeText = (TextView) rootView.findViewById(R.id.tv_scope);
        socialCreditCodeText = (TextView) rootView.findViewById(R.id.tv_social_credit_code);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final Traceability traceability) {
        // The event needs a non-null result and product, because bindProduct reads them without
        // checks.
        bindProduct(traceability);
    }


    @Override
    protected void initData() {
        StoreViewModel storeViewModel = ViewModelProviders.of(this).get(StoreViewModel.class);

        storeViewModel.getStoreDetailsData().observe(this, new Observer<StoreDetails>() {
            @Override
            public void onChanged(StoreDetails data) {
                // A null or unsuccessful response leaves the store fields as they were.
                if (data != null) {
                    if (data.isSuccess()) {
                        storeDetails = data;
                        storeNameText.setText(data.getResult().getName());
                        // The market name and custom code are joined with no separator, so market
                        // A with code 12 shows A12; a null part appears as the text null.
                        addressText.setText(data.getResult().getMarket_name() + data.getResult().getCustomCode());
                        storeNameText.setText(data.getResult().getOwner());
                        scopeText.setText(data.getResult().getDesc());
                        dominantNameText.setText(data.getResult().getName());
                    }
                }
            }
        });

        // The cast means the host must be TraceabiliityManageActivity; any other activity throws
        // ClassCastException here.
        storeViewModel.loadStore(((TraceabiliityManageActivity) getActivity()).profileId);

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
    }

    private void bindProduct(Traceability traceability) {

        nameText.setText(traceability.getResult().getProduct().getName());
        timeText.setText(traceability.getResult().getProduct().getArrive_date());
        consequenceText.setText(traceability.getResult().getProduct().getCheck_result());
    }
}
