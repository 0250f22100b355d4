/*
 * Shows the current time and a coloured tip taken from the adapter's CountDown, then counts down
 * CountDown.utime seconds in intervalText, one tick per second. When the count ends, it swaps the
 * countdown for an update icon and stores ballot_is_update as true. It also shows a confirm dialog
 * if the saved home position is 2. The icon and the dialog's confirm button both call
 * cardAdapter.refresh. setDatas creates the timer, so it must run before startTimer or
 * cancelTimer.
 */
package com.jalmelio.comics.home.ballot.card.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.comics.R;
import com.jalmelio.comics.utils.PrefsUtil;
import com.jalmelio.comics.utils.TimeFormatter;
import com.jalmelio.comics.home.ballot.card.BallotCardAdapter;
import com.jalmelio.comics.home.ballot.myballots.helper.TimeTipsProvider;
import com.jalmelio.comics.pojo.CountDown;
import com.jalmelio.comics.view.dialog.ConfirmDialog;

public class TimerView extends FrameLayout implements View.OnClickListener{
    private TextView currentTimeText;
    private TextView timeTipsText;
    TextView tipsText;
    private TextView intervalText;
    private TextView nextTipsText;
    ImageView updateIcon;

    private Context context;

    private BallotCardAdapter cardAdapter;

    private CountDown countDown;

    private CountDownTimer timer;

    public TimerView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ballot_time_fragment, this);
        bindViews(view);
    }

    public void setDatas(final BallotCardAdapter cardAdapter){
        countDown = cardAdapter.getCountDown();
        this.cardAdapter = cardAdapter;
        currentTimeText.setText(TimeTipsProvider.getCurrentTime());
        timeTipsText.setText(countDown.text);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
        // countDown.color must be a valid colour such as #RRGGBB.
        tipsText.setTextColor(Color.parseColor(countDown.color));
        timeTipsText.setTextColor(Color.parseColor(countDown.color));
        currentTimeText.setTextColor(Color.parseColor(countDown.color));
        intervalText.setClickable(false);
        // utime is in seconds: 90 becomes 90000 ms, and onTick receives the milliseconds left
        // about once a second.
        timer = new CountDownTimer(countDown.utime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                intervalText.setText(TimeFormatter.format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                cancelTimer();
                nextTipsText.setVisibility(GONE);
                intervalText.setVisibility(GONE);
                updateIcon.setVisibility(VISIBLE);
                // The dialog appears only when home_selected_position is stored as 2; the position
                // reads as 0 if it was never stored.
                PrefsUtil.putBoolean(context, "ballot_is_update", true);
                int position = PrefsUtil.getInt(context, "home_selected_position", 0);
                if (position == 2) {
                    showUpdateDialog();
                }
            }
        };
        startTimer();
    }

    private void bindViews(View view) {
        currentTimeText = (TextView) view.findViewById(R.id.ballot_time_tv_current_time);
        timeTipsText = (TextView) view.findViewById(R.id.ballot_time_tv_time_tips);
        tipsText = (TextView) view.findViewById(R.id.ballot_time_tv_text_tips);
        intervalText = (TextView) view.findViewById(R.id.ballot_time_tv_recommend_interval);
        nextTipsText = (TextView) view.findViewById(R.id.ballot_time_tv_recommend_next_tips);
        updateIcon = (ImageView) view.findViewById(R.id.ballot_time_iv_recommend_update);
        updateIcon.setOnClickListener(this);
        // The icon stays hidden until the countdown finishes, so a click can reach onClick only
        // after setDatas has set cardAdapter.
        updateIcon.setVisibility(GONE);


    }

    public void cancelTimer(){
        timer.cancel();
    }

    public void startTimer(){
        timer.start();
    }

    private void showUpdateDialog() {
        ConfirmDialog dialog = new ConfirmDialog.DialogBuilder(context)
                .setTitle("推荐更新咯")
                .setMessage("小编已精心准备好今天的推荐呦")
                .setPositiveButton("更新")
                .setListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        cardAdapter.refresh();
                    }

                    @Override
                    public void onCancel() {
                        // Declining clears the saved flag again, while confirming refreshes the
                        // adapter.
                        PrefsUtil.putBoolean(context, "ballot_is_update", false);
                    }
                })
                .create();
        dialog.show();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ballot_time_iv_recommend_update:
                cardAdapter.refresh();
                break;
        }
    }

}
