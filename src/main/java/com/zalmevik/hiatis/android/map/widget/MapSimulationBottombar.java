/*
 * Provides the controls for a simulated navigation run: slower, pause or play, faster, and exit.
 * Speed and pause state live in the NaviSession passed to attach. Each press reads the session,
 * changes it, and then updates the buttons from what the session reports. Until attach is called
 * the speed and pause buttons have no effect, while exit is forwarded to the listener from setExit
 * whether or not a session exists.
 */
package com.zalmevik.hiatis.android.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zalmevik.hiatis.android.R;
import com.ellaza.navi.NaviSession;

/**
 * 模拟导航底部栏
 * 
 */
public class MapSimulationBottombar extends RelativeLayout implements View.OnClickListener {
    static final String TAG = MapSimulationBottombar.class.getSimpleName();

    /**
     * Speed moves by 2 per press. The matching button is disabled once the session speed reaches 0
     * or 6; for example, a speed of 4 pressed faster becomes 6 and btnLast is disabled.
     */
    static final float SPEED_CHANGE_STEP = 2.0f;// 倍速
    static final float SPEED_LIMIT_MIN = 0F;
    static final float SPEED_LIMIT_MAX = 6F;

    /**
     * Local copy only, since slow, fast and changeUI each read it again from the session before
     * using it.
     */
    float speed = 1.0f;

    ImageButton btnFirst;
    ImageButton btnPause;
    ImageButton btnLast;
    ImageButton btnExit;

    NaviSession mNaviSession;

    OnClickListener mExitListener;

    public MapSimulationBottombar(Context context) {
        this(context, null);
    }

    public MapSimulationBottombar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapSimulationBottombar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.map_simulation_bottom_bar, this, true);
        btnFirst = (ImageButton) findViewById(R.id.map_simulation_btnFirst);
        btnPause = (ImageButton) findViewById(R.id.map_simulation_btnPause);
        btnLast = (ImageButton) findViewById(R.id.map_simulation_btnLast);
        btnExit = (ImageButton) findViewById(R.id.map_simulation_btnExit);
        btnFirst.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnLast.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }

    /**
     * 连接到导航 Session，
     * 
     * @param naviSession
     *            要模拟导航的Session
     */
    public void attach(NaviSession naviSession) {
        mNaviSession = naviSession;
    }

    /**
     * 退出导航按钮监听器
     * 
     * @param l
     *            退出导航按钮监听器
     */
    public void setExit(OnClickListener l) {
        mExitListener = l;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_simulation_btnFirst:
                slow();
                break;
            case R.id.map_simulation_btnPause:
                pauseORplay();
                break;
            case R.id.map_simulation_btnExit:
                if (mExitListener != null) {
                    mExitListener.onClick(view);
                }
                break;
            case R.id.map_simulation_btnLast:
                fast();
                break;
            default:
                break;
        }
    }

    /**
     * 重置模拟栏状态
     */
    public void reset() {
        // Only re-enables both speed buttons, leaving the session speed, the pause state and the
        // pause icon as they are.
        btnFirst.setEnabled(true);
        btnLast.setEnabled(true);
    }

    private void changeUI() {
        if (mNaviSession != null) {
            // Reading back from the session makes the enabled state follow the speed the session
            // actually holds, not the value slow or fast just computed.
            speed = mNaviSession.getSimulationSpeed();
            if (speed <= SPEED_LIMIT_MIN) {
                btnFirst.setEnabled(false);
            } else {
                btnFirst.setEnabled(true);
            }
            if (speed >= SPEED_LIMIT_MAX) {
                btnLast.setEnabled(false);
            } else {
                btnLast.setEnabled(true);
            }
        }
    }

    protected void slow() {
        if (mNaviSession != null) {
            speed = mNaviSession.getSimulationSpeed();
            Log.d(TAG, "speed:" + speed);
            // The speed only steps down while above the minimum. For example, 2 becomes 0 and
            // changeUI then disables btnFirst, while at 0 a press changes nothing.
            if (speed > SPEED_LIMIT_MIN) {
                speed -= SPEED_CHANGE_STEP;
                mNaviSession.setSimulationSpeed(speed);
            }
        }
        changeUI();
    }

    protected void fast() {
        if (mNaviSession != null) {
            speed = mNaviSession.getSimulationSpeed();
            Log.d(TAG, "speed:" + speed);
            if (speed < SPEED_LIMIT_MAX) {
                speed += SPEED_CHANGE_STEP;
                mNaviSession.setSimulationSpeed(speed);
            }
        }
        changeUI();
    }

    protected void pauseORplay() {
        if (mNaviSession != null) {
            if (mNaviSession.isSimulationPaused()) {
                // The icon shows the action the button performs next: pause while running, play
                // while paused.
                mNaviSession.resumeSimulation();
                btnPause.setImageResource(R.drawable.icon_pause);
            } else {
                mNaviSession.pauseSimulation();
                btnPause.setImageResource(R.drawable.icon_play);
            }
        }
    }

}
