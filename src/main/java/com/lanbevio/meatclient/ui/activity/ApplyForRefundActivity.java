/*
 * Refund application form: the user picks a reason in a bottom dialog, and confirming the form
 * opens AfterSaleDetailsActivity. The dialog's option rows store the picked label in reason, and
 * only the dialog's own confirm button copies reason into reasonText. The form's confirm then
 * requires reasonText to be non-empty.
 */
package com.lanbevio.meatclient.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.DistributionTimeDialog;
import unnamed.ToastUtil;

public class ApplyForRefundActivity extends BaseActivity {
    private TextView reasonText,addressText,confirmText;
    private ImageView selectReasonIcon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_for_refund;
    }

    @Override
    public void initView() {
        reasonText = findViewById(R.id.tv_select_reason);
        selectReasonIcon = findViewById(R.id.iv_select_reason);
        addressText = findViewById(R.id.tv_add_address);
        confirmText = findViewById(R.id.tv_confirm);
    }

    @Override
    public void initListener() {
        reasonText.setOnClickListener(this);
        selectReasonIcon.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showTitle("申请退款");
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_reason:
            case R.id.iv_select_reason:
                showReasonDialog();
                break;
            case R.id.tv_confirm:
                // reasonText is empty until the dialog's confirm button has been tapped at least
                // once.
                if (TextUtils.isEmpty(reasonText.getText().toString())){
                    ToastUtil.showShortToast("请选择退款原因");
                }else {
                    // The bundle argument is null, so neither the chosen reason nor a state value
                    // is passed along.
                    statusHelper.startActivity(AfterSaleDetailsActivity.class,null);
                }
                break;
        }
    }

    private DistributionTimeDialog dialog;
    /**
     * Holds the most recently picked label and outlives each dialog. If no option is tapped, the
     * dialog's confirm fills reasonText with this preset default, or with the pick made during an
     * earlier opening.
     */
    String reason = "多拍、错拍、不想要";
    /**
     * Each call inflates a new layout and builds a new DistributionTimeDialog, replacing whatever
     * the dialog field held.
     */
    private void showReasonDialog() {
        //退款原因选择Dialog
        final LinearLayout option1,option2,option3;
        final TextView optionTxt1,optionTxt2,optionTxt3,confirm;
        final ImageView optionIcon1,optionIcon2,optionIcon3;
        View view = View.inflate(this, R.layout.pop_refund_reason, null);
        dialog = new DistributionTimeDialog(this);
        dialog.setContentView(view);
        // Runs after setContentView so the content is already in the window. The window must
        // contain a view with id design_bottom_sheet, or findViewById returns null and this line
        // throws.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        optionIcon1 = view.findViewById(R.id.iv1);
        optionIcon2 = view.findViewById(R.id.iv2);
        optionIcon3 = view.findViewById(R.id.iv3);

        optionTxt1 = view.findViewById(R.id.tv1);
        optionTxt2 = view.findViewById(R.id.tv2);
        optionTxt3 = view.findViewById(R.id.tv3);

        option1 = view.findViewById(R.id.ll1);
        option2 = view.findViewById(R.id.ll2);
        option3 = view.findViewById(R.id.ll3);

        confirm = view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonText.setText(reason);
                dialog.dismiss();
            }
        });

        // Each option marks its own icon as selected, resets the other two icons and stores its
        // label in reason; reasonText changes only when the dialog's confirm is tapped.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionIcon1.setBackgroundResource(R.drawable.iv_select);
                optionIcon2.setBackgroundResource(R.drawable.iv_refund_select_no);
                optionIcon3.setBackgroundResource(R.drawable.iv_refund_select_no);
                reason = optionTxt1.getText().toString();
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionIcon2.setBackgroundResource(R.drawable.iv_select);
                optionIcon1.setBackgroundResource(R.drawable.iv_refund_select_no);
                optionIcon3.setBackgroundResource(R.drawable.iv_refund_select_no);
                reason = optionTxt2.getText().toString();

            }
        });

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionIcon3.setBackgroundResource(R.drawable.iv_select);
                optionIcon2.setBackgroundResource(R.drawable.iv_refund_select_no);
                optionIcon1.setBackgroundResource(R.drawable.iv_refund_select_no);
                reason = optionTxt3.getText().toString();
            }
        });

    }

}
