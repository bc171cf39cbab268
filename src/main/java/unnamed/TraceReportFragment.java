/*
 * Shows a product's check report from a sticky Traceability event: name, check result and arrival
 * date, plus a list of certificate images laid out by BannerLayoutManager. The handler writes to
 * views found in initView, so those views must exist before the event arrives. Each delivery
 * replaces the layout manager, adapter and click listener. Certificate taps go out on the event
 * bus instead of being handled here.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityOpenImages;
import com.lanbevio.meatclient.entity.httpEntity.Traceability;
import com.lanbevio.meatclient.ui.widget.BannerLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TraceReportFragment extends BaseLazyFragment {


    private LinearLayout container;
    private View divider;
    private TextView nameText;
    private TextView projectText;
    private TextView consequenceText;
    private TextView timeText;
    private View divider2;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private RecyclerView certsRecycler;


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final Traceability traceability) {

        // Result and product must be non-null, because they are read without checks; projectText
        // is not set by this handler.
        nameText.setText(traceability.getResult().getProduct().getName());
        consequenceText.setText(traceability.getResult().getProduct().getCheck_result());
        timeText.setText(traceability.getResult().getProduct().getArrive_date());

        // The banner layout manager gets the certificate count, taken from the same list the
        // adapter receives below, so the two agree.
        certsRecycler.setLayoutManager(new BannerLayoutManager(getContext(),certsRecycler,traceability.getResult().getCerts().size()));
        // A new adapter with item_authentication_picture rows is made for every event, so old
        // certificates do not remain.
        ImageAdapter imageAdapter = new ImageAdapter(R.layout.item_authentication_picture);
        certsRecycler.setAdapter(imageAdapter);
        imageAdapter.setNewData(traceability.getResult().getCerts());

        // A click on any item posts an EntityOpenImages with position 0 on the event bus.
        // Another subscriber is expected to open the images.
        imageAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                EntityOpenImages openImages = new EntityOpenImages();
                openImages.setPostion(0);
                EventBusHelper.post(openImages);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_traceailiity_report;
    }

    @Override
    protected void initView() {
        divider = rootView.findViewById(R.id.v2);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        projectText = (TextView) rootView.findViewById(R.id.tv_project);
        consequenceText = (TextView) rootView.findViewById(R.id.tv_consequence);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        divider2 = rootView.findViewById(R.id.v3);
        container = (LinearLayout) rootView.findViewById(R.id.ll_main);
        firstImage = (ImageView) rootView.findViewById(R.id.iv_1);
        secondImage = (ImageView) rootView.findViewById(R.id.iv_2);
        thirdImage = (ImageView) rootView.findViewById(R.id.iv_3);
        certsRecycler = (RecyclerView) rootView.findViewById(R.id.rv_certs);
    }


    @Override
    protected void initData() {



    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
