/*
 * Shows an image ad with a close button and a download button, and also watches the accelerometer
 * so that a shake triggers the download. The sensor listener is registered in the constructor and
 * removed in the dismiss override, which both the close button and a shake go through. A detected
 * shake unregisters the listener, calls download with the URL saved at construction, then
 * dismisses without calling the listener's close.
 */
package com.selberex.xiaoyinf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;

import com.dinyyan.yiqitan.odjls87124.R;
import com.hfd.common.util.ImageLoaderManager;
import com.selberex.xiaoyinf.model.myad.MyAdData;
import com.selberex.xiaoyinf.myinterface.AppInsterAdListener;

public class InsterAdDialog extends Dialog {
    private String downlaodUrl;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private AppInsterAdListener appInsterAdListener;

    public InsterAdDialog(Context context, MyAdData adData,AppInsterAdListener appInsterAdListener) {
        super(context, R.style.mydialog);
        this.setContentView(com.selberex.xiaoyinf.R.layout.dialog_inster_ad_layout);
        downlaodUrl=adData.getDownloadUrl();
        this.appInsterAdListener=appInsterAdListener;
        ImageView imgBg=findViewById(com.selberex.xiaoyinf.R.id.img_bg);
        ImageLoaderManager.loadImage(context,adData.getUrl(),imgBg);
        findViewById(com.selberex.xiaoyinf.R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InsterAdDialog.this.dismiss();
                appInsterAdListener.close();
            }
        });

        findViewById(com.selberex.xiaoyinf.R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appInsterAdListener.download(adData.getDownloadUrl());
            }
        });


        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registration happens as soon as the dialog is built, even before show(), so shakes count
        // from construction on.
        sensorManager.registerListener(sensorEventListener,accelerometer,SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Since Dialog.cancel ends in dismiss, a back press also stops the sensor here, though it
        // does not call the listener's close.
        sensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * Keeps the previous accepted reading and its time. lastUpdateTime starts at 0, so the first
     * sample's interval is huge and its speed is near zero; that sample only seeds lastX, lastY
     * and lastZ.
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        private long lastUpdateTime;
        private float lastX;
        private float lastY;
        private float lastZ;
        // 加速度阈值，当摇晃速度达到这值后产生作用
        final private static float SHAKE_THRESHOLD_GRAVITY = 20f;
        // 两次检测的时间间隔
        final private static int SHAKE_SLOP_TIME_MS = 500;

        @Override
        public void onSensorChanged(SensorEvent event) {
            //这里一定要进行类型的判断，不然有的时候，加速陀螺仪这些也会触发这个方法
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                long currentUpdateTime = System.currentTimeMillis();
                long timeInterval = currentUpdateTime - lastUpdateTime;
                // Samples within 500 ms of the last accepted one are dropped without touching any
                // state, so at most about two readings a second are compared.
                if (timeInterval <= SHAKE_SLOP_TIME_MS) return;
                lastUpdateTime = currentUpdateTime;

                //获取XYZ三个方向的加速度
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Compares the sum of the three axes rather than each axis, so opposite changes on
                // two axes can cancel out.
                float deltaX = x + y + z - lastX - lastY - lastZ;
                //计算摇晃速度，超过阈值则视为摇晃
                float speed = Math.abs(deltaX) / timeInterval * 10000;
                if (speed > SHAKE_THRESHOLD_GRAVITY) {
                    //这里处理摇晃之后的逻辑
                    sensorManager.unregisterListener(sensorEventListener);
                    appInsterAdListener.download(downlaodUrl);
                    InsterAdDialog.this.dismiss();
                }
                lastX = x;
                lastY = y;
                lastZ = z;
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };


}
