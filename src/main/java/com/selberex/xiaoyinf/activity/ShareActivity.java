/*
 * Shows a three-column grid of cover images and an upload button that starts a download from an
 * ad's URL. setData requests the cover image list and the type 5 ad list in parallel, and the ad
 * response supplies downloadUrl. The button does nothing until that value is non-empty. With a URL
 * set, a tap asks for storage write permission with request code 1, or calls showDownlaod when it
 * is already granted.
 */
package com.selberex.xiaoyinf.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hfd.common.CApplication;
import com.hfd.common.base.BaseActivity;
import com.hfd.common.net.ConvertUtil;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.selberex.xiaoyinf.R;
import com.selberex.xiaoyinf.adapter.HomeAdapter;
import com.selberex.xiaoyinf.model.ImageData;
import com.selberex.xiaoyinf.model.ImageModel;
import com.selberex.xiaoyinf.model.myad.MyAdData;
import com.selberex.xiaoyinf.model.myad.MyAdModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class ShareActivity extends BaseActivity {

    private RecyclerView rvList;

    @Override
    protected void setView() {
        setBack();
        setTitle("无门槛使用");
        rvList = fvbi(R.id.rv_list);
    }

    @Override
    protected void setData() {
        getImageList();
        getMyAd();
    }

    @Override
    protected void setClick() {
        fvbi(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps made before getMyAd returns, or when it returned no items or
                // failed.
                if (downloadUrl!=null&&!downloadUrl.isEmpty()) {
                    //动态获取权限
                    if (ContextCompat.checkSelfPermission(ShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ShareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        showDownlaod();
                    }
                }
            }
        });
    }

    /**
     * The only request here that shows a progress dialog, closed on both success and error; only
     * the first item's download URL is kept, and an empty or failed reply leaves downloadUrl as it
     * was.
     */
    private void getMyAd() {
        showDialog("提示", "获取信息中，请稍后...");
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", CApplication.getInstance().packageName);
        map.put("type", 5);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/common/adShow/getAdvertiseList")
                .content(new Gson().toJson(map)).build().execute(new GenericsCallback<MyAdModel>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dissmiss();
                    }

                    @Override
                    public void onResponse(MyAdModel response, int id) {
                        dissmiss();
                        //转换
                        List<MyAdData> list = new ConvertUtil<List<MyAdData>, MyAdModel>(mContext).convert(response);
                        if (list != null && list.size() > 0) {
                            downloadUrl = list.get(0).getDownloadUrl();
                        }
                    }
                });
    }

    /**
     * Same request shape as the home screen: page 1 of 15 images, classType 1 when nextInt(100) is
     * 0 to 69 and 5 when it is 70 to 99.
     */
    private void getImageList() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        if (new Random().nextInt(100) < 70) {
            map.put("classType", 1);
        } else {
            map.put("classType", 5);
        }
        map.put("pageNum", 1);
        map.put("pageSize", 15);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/common/adShow/getCoverImageList")
                .content(new Gson().toJson(map)).build().execute(new GenericsCallback<ImageModel>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(ImageModel response, int id) {
                        // The layout manager and adapter are attached only on a 200 code, so an
                        // error or any other code leaves the grid empty; the list goes to
                        // HomeAdapter as returned.
                        if (response.getCode() == 200) {
                            List<ImageData> list = response.getData();
                            HomeAdapter adapter = new HomeAdapter(list);
                            rvList.setLayoutManager(new GridLayoutManager(mContext, 3));
                            rvList.setAdapter(adapter);
                        }
                    }
                });
    }

    @Override
    protected String getPlacementName() {
        return "热启动开屏1";
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_share;
    }
}
