/*
 * Footer row for a paged comic list that shows either a loading spinner with text or a plain
 * status message. Callers switch modes by calling one of the setters below each time the footer is
 * bound.
 */
package com.nornedex.comics.discover.classify.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornedex.comics.R;

/**
 * 加载默认动画项
 */
public class ComicListFooterViewHolder extends RecyclerView.ViewHolder {

    private TextView mStatus;
    private ProgressBar mProgress;

    public ComicListFooterViewHolder(View footer) {
        super(footer);
        mStatus = (TextView) footer.findViewById(R.id.comics_loading_more_text);
        mProgress = (ProgressBar) footer.findViewById(R.id.comics_loading_progressBar);
    }

    /**
     * 设置错误或其他信息
     * @param message 信息
     */
    public void setMessage(String message) {
        // The spinner is hidden so the message stands alone, but the text view's visibility is
        // left as the last setter made it.
        mProgress.setVisibility(View.GONE);
        mStatus.setText(message);
    }

    /**
     * 初始化界面
     * @param hide 是否隐藏进度条
     */
    public void setData(boolean hide) {
        // The text stays whatever was set before; only the spinner's visibility depends on the
        // flag.
        mStatus.setVisibility(View.VISIBLE);
        mProgress.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Resets the footer to its default state: the spinner is showing and the text is the "loading
     * more" string.
     */
    public void setData() {
        mStatus.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mStatus.setText(R.string.comics_loading_more);
    }
}
