/*
 * Shows the current date and a countdown until the next ballot refresh, coloured from the model's
 * CountDown data. setDatas must run first: it builds the CountDownTimer that timerStart and
 * timerCancel use, and it starts that timer. When the countdown ends, the timer text gives way to
 * an update image and a preference flag is set. If the stored home position is 2, a dialog is also
 * shown. The dialog buttons clear the flag, and the sure button or a tap on the update image
 * reloads the model.
 */
package com.nornedex.comics.ballot.ballotlist.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.BallotModel;
import com.nornedex.comics.pojo.CountDown;
import com.nornedex.comics.utils.DateUtil;
import com.nornedex.comics.utils.PrefUtils;
import com.nornedex.comics.widget.dialog.BallotsUpdateDialog;

public class TimerView extends BaseCardView implements View.OnClickListener{
    private Context mContext;
    /*现在的时间*/
    private TextView mCurrentTime;
    /*标题（左边）*/
    private TextView mRecommendTips;
    /*标题（左边 说明文字）*/
    TextView textTips;
    /*说明文字（右边）*/
    private TextView mRecommendNextTips;
    /*时间开始结束的时间*/
    private TextView mIntervalTime;
    ImageView mUpdateImage;
    /*开始结束的时间*/
    private CountDown mCountDown;
    /*时间 跳动的一个变量*/
    private CountDownTimer mTimer;
    /*model，接口*/
    private BallotModel mModel;

    public TimerView(@NonNull Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ballot_time_fragment,this);
        initViews(view);
    }

    /**
     * 设置数据
     * @param model
     */
    public void setDatas(BallotModel model){
        // Needs a non-null CountDown; Color.parseColor throws IllegalArgumentException if its
        // color string is not a colour it can parse.
        mCountDown = model.getCountDown();
        mModel = model;

        mCurrentTime.setText(DateUtil.StringDate());
        mRecommendTips.setText(mCountDown.text);

        textTips.setTextColor(Color.parseColor(mCountDown.color));
        mRecommendTips.setTextColor(Color.parseColor(mCountDown.color));
        mCurrentTime.setTextColor(Color.parseColor(mCountDown.color));
        mIntervalTime.setClickable(false);
        // utime is in seconds: 90 gives a 90 000 ms timer ticking every 1 000 ms, each tick
        // showing the remaining time through DateUtil.formatCountDownTime.
        mTimer = new CountDownTimer(mCountDown.utime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mIntervalTime.setText(DateUtil.formatCountDownTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timerCancel();
                mRecommendNextTips.setVisibility(GONE);
                mIntervalTime.setVisibility(GONE);
                mUpdateImage.setVisibility(VISIBLE);

                // Stores that the ballot list needs refreshing; the dialog's buttons set the flag
                // back to false.
                PrefUtils.setBoolean(mContext, "ballot_is_update", true);
                int position = PrefUtils.getInt(mContext, "home_selected_position", 0);
                // The dialog appears only when the saved home position is 2; otherwise only the
                // update image shows.
                if(position == 2){
                    showDialog();
                }
            }
        };
        timerStart();
    }

    /**
     * 初始化
     * @param view
     */
    private void initViews(View view) {
        mCurrentTime = (TextView)view.findViewById(R.id.ballot_time_tv_current_time);
        mRecommendTips = (TextView)view.findViewById(R.id.ballot_time_tv_time_tips);
        textTips = (TextView)view.findViewById(R.id.ballot_time_tv_text_tips);
        mIntervalTime = (TextView)view.findViewById(R.id.ballot_time_tv_recommend_interval);
        mRecommendNextTips = (TextView)view.findViewById(R.id.ballot_time_tv_recommend_next_tips);
        mUpdateImage = (ImageView) view.findViewById(R.id.ballot_time_iv_recommend_update);
        mUpdateImage.setOnClickListener(this);
        // Stays hidden until the countdown finishes and onFinish makes it visible.
        mUpdateImage.setVisibility(GONE);
    }

    /**
     * Both timer methods use the timer built in setDatas; called before setDatas, mTimer is null
     * and they throw NullPointerException.
     */
    public void timerCancel() {
        mTimer.cancel();
    }

    public void timerStart() {
        mTimer.start();
    }

    private void showDialog(){
        // Skips the dialog for a finishing AppCompatActivity. Contexts of any other type go
        // straight on to build it.
        if(mContext instanceof AppCompatActivity){
            AppCompatActivity mActivity = (AppCompatActivity) mContext;
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
        }

        BallotsUpdateDialog.Builder builder = new BallotsUpdateDialog.Builder(mContext);
        final BallotsUpdateDialog dialog = builder.setTitle(getResources().getString(R.string.dialog_ballots_update_title))
                .setContent(getResources().getString(R.string.dialog_ballots_update_content))
                .setSureButton(getResources().getString(R.string.dialog_ballots_update_confirm))
                .setOnClickListener(new BallotsUpdateDialog.OnDialogClickListener() {
                    @Override
                    public void onSure() {
                        PrefUtils.setBoolean(mContext, "ballot_is_update", false);
                        mModel.reLoad();
                    }

                    @Override
                    public void onCancel() {
                        PrefUtils.setBoolean(mContext, "ballot_is_update", false);
                    }
                })
                .build();
        // Back press and outside taps cannot dismiss the dialog, so it closes only through its
        // buttons, and each one clears the update flag.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchBack();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ballot_time_iv_recommend_update:
                // Reloads directly, without clearing the update flag that the dialog's buttons
                // reset.
                mModel.reLoad();
            break;
        }
    }
}
