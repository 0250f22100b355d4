/*
 * Shows one large native ad card with an icon, title, description, cover image and optional mark,
 * on top of the holder's click, exposure and load callbacks. After inflation the child views are
 * looked up once and the card is kept invisible. setTracker fills the views from a GoldNativelv2
 * ad, and the cover image's load result decides visibility: loadSuccess shows the card and
 * loadFail hides it again. The close view hides the card with GONE through HideOnClickListener.
 */
package com.jalmelio.orex.gold.module.saver;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.orex.R;
import com.jalmelio.orex.core.AdTracker;
import com.jalmelio.orex.common.utils.AppUtils;
import com.jalmelio.orex.open.GoldNativelv2;
import com.jalmelio.sdk.imageloader.RecyclingImageView;

public class BatteryLargeCard extends NativeCardHolder {
	RecyclingImageView iconView;
	RecyclingImageView imageView;
	RelativeLayout titleLayout;
	TextView descView;
	TextView titleView;
	RecyclingImageView markView;
	View closeView;
	float imageHeight;

	public BatteryLargeCard(Context context) {
		super(context);
	}

	public BatteryLargeCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryLargeCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BatteryLargeCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public int getType() {
		// Returns -1 instead of the base holder's 0.
		return -1;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AppUtils.debug("battery card finish inflate=====>");
		// The cover keeps a 1.9:1 width-to-height ratio over the system screen width less 50
		// pixels, not over this view's own width; on a 1080-pixel-wide screen that is 1030 / 1.9 ≈
		// 542 pixels after the int cast below.
		float height = Resources.getSystem().getDisplayMetrics().widthPixels - 50;
		imageHeight = height / 1.9f;
		titleLayout = (RelativeLayout) findViewById(R.id.large_ad_title_layout);
		iconView = (RecyclingImageView) findViewById(R.id.large_ad_icon);
		imageView = (RecyclingImageView) findViewById(R.id.large_ad_img);
		titleView = (TextView) findViewById(R.id.large_ad_title);
		descView = (TextView) findViewById(R.id.large_ad_desc);
		markView = (RecyclingImageView) findViewById(R.id.large_ad_mark);
		closeView = findViewById(R.id.close);

		// Registering this card as the load listener is what routes the cover's outcome to
		// loadSuccess or loadFail.
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) imageHeight));
		imageView.setImageLoadListener(this);
		closeView.setOnClickListener(new HideOnClickListener(this));
		// Replaces the CardHolderClickListener that initHelper set, so a click on this card
		// forwards to the ad but dispatches no code-23 event.
		setOnClickListener(new CardClickListener(this));
		// Starts hidden; only a successful cover image load in loadSuccess makes the card visible.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void setTracker(AdTracker tracker) {
		// Trackers of any other type are ignored entirely: the previous ad stays, its views are
		// untouched and the exposure helper is not started.
		if ((tracker != null) && (tracker instanceof GoldNativelv2)) {
			// super stores the tracker in ad and starts the exposure helper before the views are
			// filled.
			super.setTracker(tracker);
			AppUtils.debug("battery charge card refreshing=====>");
			this.ad = tracker;
			titleLayout.setVisibility(View.VISIBLE);
			titleView.setText(((GoldNativelv2) this.ad).getTitle());
			descView.setText(((GoldNativelv2) this.ad).getDesc());
			iconView.setImageUrl(((GoldNativelv2) this.ad).getIcon());
			// The result of this cover request comes back through loadSuccess or loadFail, which
			// set the card's visibility.
			imageView.setImageUrl(((GoldNativelv2) this.ad).getMainCover(), ((GoldNativelv2) this.ad).getPosterType());
			// The mark image is only requested when a mark URL exists. Otherwise the view is hidden,
			// so the previous ad's mark does not stay.
			if (!TextUtils.isEmpty(((GoldNativelv2) this.ad).getMark())) {
				markView.setImageUrl(((GoldNativelv2) this.ad).getMark());
				markView.setVisibility(View.VISIBLE);
			} else {
				markView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void loadSuccess() {
		// super dispatches the load event with code 20 before the card is shown.
		super.loadSuccess();
		AppUtils.debug("battery charge card load image success=====>");
		setVisibility(View.VISIBLE);
	}

	@Override
	public void loadFail() {
		super.loadFail();
		AppUtils.debug("battery charge card load image fail=====>");
		// A failed cover load hides the card even if it was visible for an earlier ad.
		setVisibility(View.INVISIBLE);
	}

}
