/** 地图渲染器的替身（真实的高德/谷歌地图由原生代码或 Play 服务绘制）：不画瓦片，只有底色和红色圆点标记，线性投影，点击地图与拖动标记。 */
package standin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 两种 MapView 替身的共同部分。投影：视图中心 = 镜头目标，每像素的度数 = 360 / (256 * 2^zoom)，
 * x 向右经度增加，y 向下纬度减少。按下点离可拖动标记不超过 {@link #PIN_HIT_PX} 像素时拖动它，
 * 否则按下与抬起相距不超过 {@link #TAP_SLOP_PX} 像素算一次点击地图。
 */
public class StandInMapView extends View {

    /** 按下点离标记这么近（像素）时开始拖动 */
    public static final float PIN_HIT_PX = 24f;
    /** 按下到抬起的移动不超过这么多像素算点击 */
    public static final float TAP_SLOP_PX = 16f;
    private static final float PIN_RADIUS_PX = 12f;

    /** 地图上的一个标记；owner 是子类自己的标记对象（如 Marker） */
    public static final class Pin {
        public double latitude;
        public double longitude;
        public final boolean draggable;
        public Object owner;

        Pin(double latitude, double longitude, boolean draggable) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.draggable = draggable;
        }
    }

    /** 主线程 Handler：回调都经它投递，onDestroy 时丢弃未执行的 */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Pin> pins = new ArrayList<>();
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double targetLatitude;
    private double targetLongitude;
    private float zoom = 10f;
    private Pin dragging;
    private boolean tapping;
    private float downX, downY;

    public StandInMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinPaint.setColor(Color.RED);
    }

    // ---- 生命周期（替身无需做事，只在销毁时丢弃待投递的回调） ----
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        dragging = null;
    }

    // ---- 镜头与标记 ----
    public void setCameraTarget(double latitude, double longitude) {
        targetLatitude = latitude;
        targetLongitude = longitude;
        invalidate();
    }

    public void setCameraZoom(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    public double getCameraLatitude() {
        return targetLatitude;
    }

    public double getCameraLongitude() {
        return targetLongitude;
    }

    public float getCameraZoom() {
        return zoom;
    }

    public Pin addPin(double latitude, double longitude, boolean draggable) {
        Pin pin = new Pin(latitude, longitude, draggable);
        pins.add(pin);
        invalidate();
        return pin;
    }

    public void clearPins() {
        pins.clear();
        dragging = null;
        invalidate();
    }

    /** 当前各标记的位置，每项 {纬度, 经度}（副本） */
    public List<double[]> getPinPositions() {
        List<double[]> list = new ArrayList<>();
        for (Pin pin : pins) {
            list.add(new double[]{pin.latitude, pin.longitude});
        }
        return list;
    }

    // ---- 投影 ----
    private double degreesPerPixel() {
        // Each zoom step halves the degrees per pixel: zoom 10 gives 360 / 262144 ≈ 0.00137°. The
        // same factor is used for latitude, whereas the Web Mercator maps of Google and AMap
        // stretch latitude away from the equator, so positions here drift from real ones far from
        // the target.
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    /** 屏幕点 → {纬度, 经度} */
    public double[] fromScreen(float x, float y) {
        double d = degreesPerPixel();
        return new double[]{targetLatitude - (y - getHeight() / 2.0) * d,
                targetLongitude + (x - getWidth() / 2.0) * d};
    }

    /** {纬度, 经度} → 屏幕点 {x, y} */
    public float[] toScreen(double latitude, double longitude) {
        double d = degreesPerPixel();
        return new float[]{(float) (getWidth() / 2.0 + (longitude - targetLongitude) / d),
                (float) (getHeight() / 2.0 - (latitude - targetLatitude) / d)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDE9DF);
        for (Pin pin : pins) {
            float[] p = toScreen(pin.latitude, pin.longitude);
            canvas.drawCircle(p[0], p[1], PIN_RADIUS_PX, pinPaint);
        }
    }

    // ---- 触摸：拖动标记或点击地图 ----
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // A drag starts on the touch-down itself, while the Google Maps Android SDK picks
                // up a draggable marker only after a long press. A quick swipe that begins on a
                // pin therefore moves the pin here, where the real map would pan.
                dragging = acceptsDrag() ? pinNear(x, y) : null;
                tapping = dragging == null && acceptsTap();
                if (dragging != null) {
                    onPinDragStart(dragging);
                }
                // 都不要时不消费，让父视图（如卡片）处理点击
                return dragging != null || tapping;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    movePin(dragging, x, y);
                    onPinDrag(dragging);
                } else if (Math.hypot(x - downX, y - downY) > TAP_SLOP_PX) {
                    tapping = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragging != null) {
                    Pin pin = dragging;
                    dragging = null;
                    if (up) {
                        movePin(pin, x, y);
                    }
                    onPinDragEnd(pin);
                } else if (up && tapping && Math.hypot(x - downX, y - downY) <= TAP_SLOP_PX) {
                    double[] latLng = fromScreen(x, y);
                    onMapTap(latLng[0], latLng[1]);
                }
                tapping = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private Pin pinNear(float x, float y) {
        Pin best = null;
        double bestDistance = PIN_HIT_PX;
        for (Pin pin : pins) {
            float[] p = toScreen(pin.latitude, pin.longitude);
            double distance = Math.hypot(p[0] - x, p[1] - y);
            if (pin.draggable && distance <= bestDistance) {
                best = pin;
                bestDistance = distance;
            }
        }
        return best;
    }

    private void movePin(Pin pin, float x, float y) {
        double[] latLng = fromScreen(x, y);
        pin.latitude = latLng[0];
        pin.longitude = latLng[1];
        invalidate();
    }

    // ---- 子类接到自己的监听器上 ----
    protected boolean acceptsTap() {
        return false;
    }

    protected boolean acceptsDrag() {
        return true;
    }

    protected void onMapTap(double latitude, double longitude) {
    }

    protected void onPinDragStart(Pin pin) {
    }

    protected void onPinDrag(Pin pin) {
    }

    protected void onPinDragEnd(Pin pin) {
    }
}
