/*
 * Prompts for an app upgrade using Bugly Beta's upgrade info, showing the title, version name,
 * formatted package size and feature notes. Download starts Beta's download, hides the prompt and
 * shows a non-cancellable loading dialog; cancel stops the download, posts "取消更新" on EventBus and
 * closes the prompt. The activity registers with EventBus in onCreate and closes itself when the
 * download success or failure string arrives; it unregisters in onDestroy.
 */
package com.lanbevio.meatclient.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.lanbevio.meatclient.R;
import com.zyp.mylibrary.widget.loding.QMUILoadingView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LoadingDialog;
import unnamed.DensityUtils;

public class UpgradeActivity extends Activity {

    public final String tag = getClass().getSimpleName();

    private TextView cancelView, titleView, versionView, featureView, downloadView, fileSizeView;
    private LinearLayout mainLayout;

    private LoadingDialog loadingDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Matching is by exact string, so only posts with these exact texts close the prompt; any
        // other string is ignored.
        if (event.equals("下载失败，请检查网络") || event.equals("下载成功")) {
            loadingDialog.dismiss();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, because the platform
        // rejects it once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);

        EventBusHelper.register(this);

        cancelView = findViewById(R.id.tv_cancel);
        titleView = findViewById(R.id.tv_title);
        versionView = findViewById(R.id.tv_version_name);
        fileSizeView = findViewById(R.id.tv_file_size);
        featureView = findViewById(R.id.tv_upgrade_feature);
        downloadView = findViewById(R.id.tv_download);
        mainLayout = findViewById(R.id.ly_main);

        // Beta.getUpgradeInfo() must be non-null by the time this activity starts, since every
        // field below reads from it.
        titleView.setText(Beta.getUpgradeInfo().title);


        String versionName = "版本:" + Beta.getUpgradeInfo().versionName;
        String fileSize = "包大小:" + formatSize(Beta.getUpgradeInfo().fileSize);
        versionView.setText(versionName);
        fileSizeView.setText(fileSize);
        featureView.setText(Beta.getUpgradeInfo().newFeature);

        downloadView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Beta.startDownload();
                mainLayout.setVisibility(View.GONE);
                // loadingDialog is assigned at the end of onCreate, but clicks can only arrive
                // after onCreate returns, so it is set by then.
                loadingDialog.show();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Beta.cancelDownload();
                EventBusHelper.post("取消更新");
                finish();
            }
        });

        loadingDialog = createLoadingDialog();
    }

    public LoadingDialog createLoadingDialog() {

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setContentView(R.layout.loading);
        LinearLayout layout = dialog.findViewById(R.id.ll_main);
        QMUILoadingView loadingView = new QMUILoadingView(this);
        loadingView.setColor(Color.BLACK);
        loadingView.setSize(DensityUtils.dpToPx(this, 32.0f));
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(loadingView);
        // A non-cancellable dialog ignores back and outside taps, so only the download outcome
        // event dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Picks the largest binary unit whose limit the size stays under (1024, 1024², 1024³) and
     * prints the quotient with two decimals. E.g. 1536 gives 1536/1024 = 1.5, so "1.50K"; 5242880
     * gives "5.00M". The "#" drops a zero integer part, so 0 bytes prints ".00B".
     */
    public String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Back closes the prompt as the cancel button does, so WelcomeActivity goes on to the main screen.
     */
    @Override
    public void onBackPressed() {
        cancelView.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Unregisters Beta's download listener as well as the EventBus subscription when the
        // prompt is destroyed.
        Beta.unregisterDownloadListener();
    }

}
