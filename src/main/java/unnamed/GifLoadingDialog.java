/*
 * Non-cancellable loading dialog that plays an animated drawable through Glide above an optional
 * message line. The views are found in onCreate, which runs when the dialog is first shown, so
 * updateMessage calls made before that do nothing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.lanbevio.meatclient.R;

public class GifLoadingDialog extends ProgressDialog {

    private TextView messageView;
    private String message;

    public GifLoadingDialog(Context context,String message) {
        super(context, R.style.CustomDialog);
        this.message = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getContext());
    }


    private void initView(Context context) {
        // Neither back nor a touch outside closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.load_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Wrap content keeps the window only as large as the animation and the text.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        messageView = (TextView) findViewById(R.id.tv_progress);
        ImageView pbLoad = (ImageView) findViewById(R.id.pb_load);


        setMax(100);

        RequestOptions options = new RequestOptions() ;
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide loads the GIF resource into pb_load with the given caching options and plays it
        // there.
        Glide.with(context)
                .load(R.drawable.load_gif)
                .apply(options)
                .into(pbLoad);
    }

    public void updateMessage(String message) {
        // Null until onCreate has found the view.
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            // Concatenating with an empty string makes a null message show as the text null.
            messageView.setText("" + message);
        }
    }
}
