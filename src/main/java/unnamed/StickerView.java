package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A sticker overlay: shows its ComponentInfo's bitmap at the info's position, size and rotation
 * in a RelativeLayout. A drag moves it; touches are reported to the TouchEventListener.
 */
@SuppressLint("AppCompatCustomView")
public class StickerView extends ImageView {

    public interface TouchEventListener {
        void onDelete();

        void onEdit(View view, Uri uri);

        void onTouchDown(View view);

        void onTouchUp(View view);

        void onTouchMove(View view);

        void onScaleDown(View view);

        void onScaleUp(View view);

        void onScaleMove(View view);

        void onRotateDown(View view);

        void onRotateUp(View view);

        void onRotateMove(View view);
    }

    private ComponentInfo componentInfo;
    private TouchEventListener touchEventListener;
    private boolean borderVisible;
    private float lastX, lastY;
    private final Paint borderPaint = new Paint();

    public StickerView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
    }

    public void setComponentInfo(ComponentInfo info) {
        componentInfo = info;
        setImageBitmap(info.getBitmap());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(info.getWidth(), info.getHeight());
        params.leftMargin = info.getPosX();
        params.topMargin = info.getPosY();
        setLayoutParams(params);
        setRotation(info.getRotation());
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderVisible) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (touchEventListener != null) {
                    touchEventListener.onTouchDown(this);
                }
                setBorderVisibility(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.leftMargin += (int) (event.getRawX() - lastX);
                params.topMargin += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                componentInfo.setPosX(params.leftMargin);
                componentInfo.setPosY(params.topMargin);
                setLayoutParams(params);
                if (touchEventListener != null) {
                    touchEventListener.onTouchMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchEventListener != null) {
                    touchEventListener.onTouchUp(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
