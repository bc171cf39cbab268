/*
 * Turns the tracing records of a sticky Traceability event into a list of purchase groups and
 * hands it to a TraceTimeAdapter. Each group has a title and five label-and-value rows. The
 * handler runs on the main thread and builds a new adapter and layout manager on every delivery,
 * so each event replaces the previous list. The other lifecycle hooks only find the views, and
 * tracingList must be found before the first event arrives.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.PurchaseTime;
import com.lanbevio.meatclient.entity.httpEntity.Traceability;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TraceMessageFragment extends BaseLazyFragment {


    private LinearLayout container;
    private View divider;
    private RecyclerView tracingList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_traceailiity_message;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final Traceability traceability) {
        bindTracing(traceability);
    }


    @Override
    protected void initView() {
        container = (LinearLayout) rootView.findViewById(R.id.ll1);
        divider = rootView.findViewById(R.id.v1);
        tracingList = (RecyclerView) rootView.findViewById(R.id.rv1);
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


    private void bindTracing(Traceability traceability) {
        TraceTimeAdapter traceTimeAdapter = new TraceTimeAdapter(R.layout.item_authentication_tiem_trace, getContext());
        tracingList.setAdapter(traceTimeAdapter);
        tracingList.setLayoutManager(new LinearLayoutManager(getContext()));
        PurchaseTime purchaseTime = new PurchaseTime();
        // There is one group per tracing record, in list order. An empty tracing list gives an
        // empty adapter.
        for (int j = 0; j < traceability.getResult().getTracing().size(); j++) {
            Traceability.ResultBean.TracingBean tracing = traceability.getResult().getTracing().get(j);
            PurchaseTime.details purchaseTimeDetails = new PurchaseTime.details();
            // The origin place is the group title and also the value of the last row.
            purchaseTimeDetails.setName(tracing.getOrigin_place());
            PurchaseTime.details.item traceCodeItem = new PurchaseTime.details.item();
            traceCodeItem.setLable("追溯码");
            // The trace code row always has an empty value.
            traceCodeItem.setValue("");
            PurchaseTime.details.item nameItem = new PurchaseTime.details.item();
            nameItem.setLable("产品名称");
            nameItem.setValue(tracing.getProduct_name());
            PurchaseTime.details.item timeItem = new PurchaseTime.details.item();
            timeItem.setLable("进货时间");
            // 设置日期格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            // 实例化Date
            try {
                // Only the date part is kept. The Calendar fields are plain ints with no leading
                // zeros, so month 03 and day 05 show as 3 and 5, and MONTH counts from 0, hence
                // the +1. Parsing and reading both use the default time zone, so the date does not
                // shift.
                Date d = sdf.parse(tracing.getCreate());
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);

                String year = cal.get(Calendar.YEAR) + "";
                String month = (cal.get(Calendar.MONTH) + 1) + "";
                String day = cal.get(Calendar.DAY_OF_MONTH) + "";
                timeItem.setValue(year + "/" + month + "/" + day);
            } catch (ParseException e) {
                // A create value that does not fit the pattern leaves this row's value unset, but
                // the row is still added.
                e.printStackTrace();
            }
            PurchaseTime.details.item batchItem = new PurchaseTime.details.item();
            batchItem.setLable("产品批次");
            String bno = tracing.getBno();
            int length = bno.length();
            // Only the last eight characters of a longer batch number are kept: ABCD12345678 shows
            // as 12345678, and eight characters or fewer are shown whole.
            if (length > 8) {
                batchItem.setValue(bno.substring(length - 8, length));
            } else {
                batchItem.setValue(bno);
            }

            PurchaseTime.details.item originItem = new PurchaseTime.details.item();
            originItem.setLable("产地");
            originItem.setValue(tracing.getOrigin_place());

            // Rows are added in a fixed order: trace code, product name, purchase time, batch,
            // origin.
            purchaseTimeDetails.itemList.add(traceCodeItem);
            purchaseTimeDetails.itemList.add(nameItem);
            purchaseTimeDetails.itemList.add(timeItem);
            purchaseTimeDetails.itemList.add(batchItem);
            purchaseTimeDetails.itemList.add(originItem);

            purchaseTime.purchaseList.add(purchaseTimeDetails);
        }
        // The adapter gets the list only after every group is built.
        traceTimeAdapter.setNewData(purchaseTime.getPurchaseList());

    }

    @Override
    public void onClick(View v) {

    }
}
