/*
 * Draws a horizontal bar split in proportion to a ballot's left and right votes. A left gradient
 * runs from the start to the split point and a right gradient from there to the end, each with a
 * rounded outer end, and a thin highlight stripe is drawn over both. setData stores the counts and
 * invalidates; onDraw uses them with the size recorded in onSizeChanged. Colors and padding come
 * from the MyChartView styleable attributes, and app color resources are the fallback.
 */
package com.jalmelio.comics.home.ballot.myballots.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.jalmelio.comics.R;
import com.jalmelio.comics.utils.DimenUtil;
import com.jalmelio.comics.pojo.BallotCard;

public class BallotProgress extends View {
    private Paint paint;

    /**
     * -1 means no data yet; onDraw then paints only the background.
     */
    private float leftVotes = -1f;
    private float rightVotes = -1f;

    private int width;
    private int height;
    private int leftStartColor;
    private int leftEndColor;
    private int rightStartColor;
    private int rightEndColor;
    private int highlightColor;
    private int backgroundColor;
    private int barPadding;

    public BallotProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        TypedArray typedArray =
            context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyChartView, defStyleAttr, 0);
        // Attributes are read by index within MyChartView: 0 to 3 are the gradient colors, 4 the
        // background and 5 the highlight.
        leftStartColor = typedArray.getColor(0, getResources().getColor(R.color.ballots_left_start_color));
        leftEndColor = typedArray.getColor(1, getResources().getColor(R.color.ballots_left_end_color));
        rightStartColor = typedArray.getColor(2, getResources().getColor(R.color.ballots_right_start_color));
        rightEndColor = typedArray.getColor(3, getResources().getColor(R.color.ballots_right_end_color));
        highlightColor = typedArray.getColor(5,  getResources().getColor(R.color.ballots_hight_color));
        backgroundColor = typedArray.getColor(4,  getResources().getColor(R.color.ballots_background_color));
        // Index 6 is the vertical inset of the bar in pixels, 2 when the attribute is absent; it
        // also sets the highlight stripe's thickness.
        barPadding = typedArray.getDimensionPixelSize(6, 2);
        typedArray.recycle();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public BallotProgress(Context context) {
        this(context, null);
    }

    public BallotProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(BallotCard ballot) {
        this.leftVotes = (float) ballot.leftVoteNum;
        this.rightVotes = (float) (ballot.votesNum - ballot.leftVoteNum);
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // Until setData runs, only the background is drawn.
        if (leftVotes == -1f) {
            return;
        }

        paint = new Paint();
        paint.setAntiAlias(true);

        // The split point is the left share of the width, e.g. width 300 with 30 left and 70 right
        // votes gives 300 * 0.3 = 90. With zero total votes the ratio is NaN, and the int cast
        // turns it into 0.
        int separator = (int) (width * (leftVotes / (leftVotes + rightVotes)));
        LinearGradient leftShader = new LinearGradient(0, barPadding, separator, height-barPadding, leftStartColor, leftEndColor, Shader.TileMode.MIRROR);
        paint.setShader(leftShader);
        // A 16dp rounded rectangle gives the left end its curve, and the plain rectangle from 8dp
        // to separator - 8dp fills the middle with square corners.
        canvas.drawRoundRect(new RectF(0, barPadding, DimenUtil.dpToPx(getContext(),16.f), height-barPadding),DimenUtil.dpToPx(getContext(), 10),DimenUtil.dpToPx(getContext(),10), paint);
        canvas.drawRect(DimenUtil.dpToPx(getContext(),8.f), barPadding, separator - DimenUtil.dpToPx(getContext(), 8),height-barPadding, paint);
        LinearGradient rightShader = new LinearGradient(separator, barPadding, width, height-barPadding, rightStartColor, rightEndColor, Shader.TileMode.MIRROR);
        paint.setShader(rightShader);
        // The rounded rectangle rounds the right end; the plain one drawn over it from separator -
        // 8dp squares off the corners where the two colors meet.
        canvas.drawRoundRect(new RectF(separator- DimenUtil.dpToPx(getContext(),8.f), barPadding,width, height-barPadding),DimenUtil.dpToPx(getContext(), 10),DimenUtil.dpToPx(getContext(),10), paint);
        canvas.drawRect(separator-DimenUtil.dpToPx(getContext(),8.f), barPadding, width - DimenUtil.dpToPx(getContext(),8.f), height-barPadding, paint);

        paint.setShader(null);
        paint.setColor(highlightColor);
        // Drawn last, with the shader cleared, so the highlight stripe lies over both gradients
        // from barPadding to twice barPadding.
        canvas.drawRect(0 , barPadding, width, barPadding + barPadding, paint);

        paint = null;
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads these, so both are 0 until the first layout.
        this.width = w;
        this.height = h;
    }
}
