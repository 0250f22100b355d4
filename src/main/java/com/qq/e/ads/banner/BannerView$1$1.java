/*
 * Runnable that builds the banner core from the factory, using the parent's app id, ad size,
 * position id and interval. It then attaches a listener adapter, adds the core's view to the
 * banner, reapplies settings stored on the banner and replays queued loads. Any Throwable is
 * logged rather than propagated.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

class BannerView$1$1 implements Runnable {
	private BannerView$1 parent;
	private POFactory factory;

	BannerView$1$1(BannerView$1 o, POFactory factory) {
		parent = o;
		this.factory = factory;
	}

	@Override
	public void run() {
		try {
			// With a null factory nothing is built and only the finally step runs.
			if (this.factory != null) {
				this.parent.this$0.bannerCore = this.factory.getBannerView(this.parent.val$appId, this.parent.val$adSize,
						this.parent.val$posId, this.parent.val$interval);
				this.parent.this$0.bannerCore.setAdListener(this.parent.this$0.new ADListenerAdapter((byte) 0));
				this.parent.this$0.addView(this.parent.this$0.bannerCore.getView());
				BannerView.access$5800(this.parent.this$0, true);
				// apply settings that were requested before the core was ready
				if (this.parent.this$0.downConfirmPolicy != null) {
					this.parent.this$0.setDownConfirmPilicy(this.parent.this$0.downConfirmPolicy);
				}
				if (this.parent.this$0.refresh != null) {
					this.parent.this$0.setRefresh(this.parent.this$0.refresh);
				}
				if (this.parent.this$0.rollAnimation != null) {
					this.parent.this$0.setRollAnimation(this.parent.this$0.rollAnimation);
				}
				if (this.parent.this$0.showClose != null) {
					this.parent.this$0.setShowClose(this.parent.this$0.showClose);
				}
				// replay loads requested before the core was ready
				while (this.parent.this$0.pendingLoadCount-- > 0) {
					// Each pass runs one queued load, so a count of 2 gives two calls.
					this.parent.this$0.loadAD();
				}
			}
		} catch (Throwable th) {
			GDTLogger.e("Exception while init Banner Core", th);
		} finally {
			// Runs after success, failure or a null factory, so on success access$5800 is called
			// twice.
			BannerView.access$5800(this.parent.this$0, true);
		}
	}
}
