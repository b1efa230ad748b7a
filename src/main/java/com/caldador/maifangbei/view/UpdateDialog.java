/*
 * Provides an update prompt that shows a version label and its release notes, leaving the actions
 * of the close and update buttons to subclasses. The two-argument constructor inflates the layout,
 * finds the views and attaches the click listeners at construction time, so setVersion can fill in
 * the text before showDialog displays the window. onClick routes each button id to its abstract
 * hook, and the dialog never dismisses itself.
 */
package com.caldador.maifangbei.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldador.maifangbei.R;
import com.caldador.maifangbei.model.Version;

public  abstract class UpdateDialog extends Dialog implements View.OnClickListener {
    private ImageView dialog_close, dialog_update;
    private TextView versionId, versionContent;

    public UpdateDialog(Context context) {
        // A theme id of 0 makes Dialog fall back to the default dialog theme of the context.
        this(context, 0);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_update);
        initView();
        setListener();
    }

    private void initView() {
        dialog_close = findViewById(R.id.update_close);
        dialog_update = findViewById(R.id.update_now);
        versionId = findViewById(R.id.versionId);
        versionContent = findViewById(R.id.versionContent);

    }

    private void setListener() {
        dialog_close.setOnClickListener(this);
        dialog_update.setOnClickListener(this);

    }

    protected UpdateDialog(Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void showDialog() {
        Window window = getWindow();
        if (null != window) {
            // A transparent background replaces the default window frame, so only the layout's own
            // shape shows, and the gravity centres the window on screen. When getWindow returns
            // null, nothing is shown.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
            show();
        }
    }

    public void setVersion(Version version){
        versionId.setText(version.getVersion());
        // the content arrives with escaped "\n" sequences; turn them into real line breaks
        versionContent.setText(version.getContent().replace("\\n","\n"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_close:
                closeListener();
                break;
            case R.id.update_now:
                updateListener();
                break;
            default:
                break;
        }
    }
    /**
     * Subclasses must hide or dismiss the dialog themselves if closing should make it disappear.
     */
    public abstract void closeListener() ;

    public abstract void updateListener();
}
