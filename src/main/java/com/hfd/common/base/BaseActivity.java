/*
 * Base activity that runs a fixed setup order. onCreate sets the layout, stores mContext and
 * registers with AppManager. It then calls setView, setData and setClick in that order. onStart
 * and onStop count started activities in CApplication, and a return from the background shows an
 * interstitial for the subclass placement. Helpers cover navigation, a progress dialog, the title
 * bar and a DownloadManager download that can resume after permission request code 1.
 */
package com.hfd.common.base;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.AdError;
import com.hfd.common.CApplication;
import com.hfd.common.R;
import com.hfd.common.ad.myinterface.IntersititialAdListener;
import com.hfd.common.ad.util.InterstitialAdUtil;
import com.hfd.common.util.AppManager;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    public String downloadUrl;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the subclass hooks run, so views found with fvbi exist in
        // setView.
        setContentView(setLayout());
        mContext = this;
        // Registered before the hooks and removed in onDestroy, so AppManager sees the activity
        // for its whole lifetime.
        AppManager.getInstance().addActivity(this);
        setView();
        setData();
        setClick();
    }

    abstract protected int setLayout();

    abstract protected void setView();

    abstract protected void setData();

    abstract protected void setClick();

    // Placement of the hot start ad, "" for none
    abstract protected String getPlacementName();

    @Override
    protected void onStart() {
        super.onStart();
        CApplication app = CApplication.getInstance();
        // The post-increment runs on every start because it is the first operand. On a cold start
        // the count goes 0 to 1 with wentBackground false, so no ad is shown. Switching screens
        // starts the new activity before the old one stops, so the count goes 1, 2, 1 and never
        // reaches 0. After Home the count reaches 0 and wentBackground becomes true. The next
        // onStart sees 0 and true and loads the ad.
        if (app.startedCount++ == 0 && app.wentBackground && !TextUtils.isEmpty(getPlacementName())) {
            InterstitialAdUtil.getInstance().loadAd(this, getPlacementName(), new IntersititialAdListener() {
                @Override
                public void adLoaded() {
                    // The ad shows on this activity, which loadAd stored.
                    InterstitialAdUtil.getInstance().showAd();
                }

                @Override
                public void adLoadFail(AdError adError) {
                }

                @Override
                public void adClose() {
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pre-decrement reaches 0 only when no activity of the app is started, which marks the
        // app as gone to the background.
        if (--CApplication.getInstance().startedCount == 0) {
            CApplication.getInstance().wentBackground = true;
        }
    }

    protected <T extends View> T fvbi(int id) {
        return findViewById(id);
    }

    protected void toClass(Class<?> cls) {
        toClass(cls, new Bundle());
    }

    protected void toClass(Class<?> cls, Bundle bundle) {
        // The bundle's extras are copied onto the intent, and an empty Bundle adds none.
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    protected void showDialog(String title, String msg) {
        // Only the latest dialog is kept, so an earlier one can no longer be closed through
        // dissmiss.
        dialog = ProgressDialog.show(this, title, msg);
    }

    protected void dissmiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void setBack() {
        // The layout must contain iv_back, and setTitle needs tv_title, or the call fails on a
        // null view.
        fvbi(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setTitle(String title) {
        TextView tvTitle = fvbi(R.id.tv_title);
        tvTitle.setText(title);
    }

    // Downloads downloadUrl into the public Download folder
    public void showDownlaod() {
        // downloadUrl must be set first. The file is named after the last path segment, so a URL
        // ending in /files/app.apk saves as app.apk.
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1: storage permission asked for a download
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDownlaod();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
