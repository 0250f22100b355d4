/*
 * Drives the ad library the way the app uses it, against a stub server, by recording listener
 * callbacks in heard and the server's tracking pings in tracked(). The splash test shows one
 * placement, waits for it to be presented, then clicks the ad and its skip button. It then shows a
 * second placement and only lets the main looper's clock run, so the splash must dismiss itself.
 * The native test loads one ad, binds it into a recommend row of type -8, waits for exposure and
 * for the decoded images, clicks, and compares the callback order with the show and click pings.
 * It then checks that a repeat exposure adds only the new click.
 */
package com.jalmelio.orex.open;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalmelio.orex.core.AdTracker;
import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.R;
import com.nornedex.comics.discover.recommend.model.RecommendFormatData;
import com.nornedex.comics.discover.recommend.ui.hoder.RecommendAdViewHolder;
import com.nornedex.comics.discover.recommend.ui.hoder.RecommendHolderFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AdTrackApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ad library as the app uses it: the splash ad's events, and the native ad card. */
public class GoldAdTest extends AppTestBase {

    /**
     * Built through setup, so the activity is resumed and can take a content view; the splash
     * views, the recommend row and the ad factory all use it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Both listeners append here in call order, and the assertions compare the whole list, so any
     * extra callback makes them fail.
     */
    private final List<String> heard = new ArrayList<>();

    private final SplashActionListener splashListener = new SplashActionListener() {
        @Override
        public void onPresented() {
            heard.add("presented");
        }

        @Override
        public void onFailed(XError error) {
            // The error code is kept in the entry, so an unexpected failure shows up in the
            // assertion message together with its code.
            heard.add("failed " + error.getErrorCode());
        }

        @Override
        public void onDismiss() {
            heard.add("dismiss");
        }

        @Override
        public void onClicked() {
            heard.add("click");
        }
    };

    private View showSplash(String placeid) {
        // Each call builds a new splash and replaces the activity's content with it, so the second
        // splash in a test does not sit on top of the first.
        View view = new GoldSplash(activity, placeid, splashListener).getView();
        activity.setContentView(view);
        return view;
    }

    private List<String> tracked() {
        List<String> events = new ArrayList<>();
        for (StubServer.Request ping : AdTrackApi.of(server).pings) {
            // Turns each ping into "event pid" in the order the server kept them; for example, a
            // show for feed-1 becomes "show feed-1".
            events.add(ping.param("event") + " " + ping.param("pid"));
        }
        return events;
    }

    @Test
    public void splashReportsShowClickSkipAndTimeOver() {
        View splash = showSplash("splash-1");
        await(() -> heard.contains("presented"));
        ((ViewGroup) splash).getChildAt(0).performClick();
        ArrayList<View> skip = new ArrayList<>();
        // Finds the skip button by its label text; get(0) throws if the splash shows no view with
        // that text.
        splash.findViewsWithText(skip, "跳过", View.FIND_VIEWS_WITH_TEXT);
        skip.get(0).performClick();
        // The exact list means the click on the ad dismissed nothing by itself, and skip gave
        // exactly one dismiss.
        assertEquals(List.of("presented", "click", "dismiss"), heard);

        heard.clear();
        showSplash("splash-2");
        await(() -> heard.contains("presented"));
        // Advances the main looper's clock by 3 seconds with no user action, so the dismiss can
        // only come from the splash's own countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("presented", "dismiss"), heard);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the served PNGs' real pixels
    public void nativeAdCardShowsThePlaceholderAndTracksShowAndClick() {
        List<GoldNativelv2> ads = new ArrayList<>();
        new GoldFactory(activity).load("feed-1", new AbstractGoldListenerlv2() {
            @Override
            public void goldLoaded(List<GoldNativelv2> loaded) {
                ads.addAll(loaded);
            }

            @Override
            public void onAdExposed(GoldNativelv2 ad) {
                heard.add("exposed");
            }

            @Override
            public void onAdClicked(GoldNativelv2 ad) {
                heard.add("clicked");
            }
        });
        // Waits for goldLoaded; exactly one ad must come back for feed-1.
        await(() -> ads.size() == 1);

        // as the recommend list binds a type -8 row
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        // The cast fails if the factory maps type -8 to a holder other than the ad holder.
        RecommendAdViewHolder row = (RecommendAdViewHolder) RecommendHolderFactory.create(list, -8, activity);
        // The row is attached to the activity's content before setData, so the card is already in
        // a window when the ad is bound to it.
        list.addView(row.itemView);
        RecommendFormatData data = new RecommendFormatData();
        data.type = -8;
        data.adbanner = ads.get(0);
        row.setData(data);

        await(() -> heard.contains("exposed"));
        assertEquals("占位广告 | 一条示例广告，点开无去处 | 关闭", screenText(activity));
        // icon, image and ad mark show the colours the ad asked the server for
        for (int[] served : new int[][]{{R.id.large_ad_icon, 0xffff8a3d}, {R.id.large_ad_img, 0xff3f7fbf}, {R.id.large_ad_mark, Color.BLACK}}) {
            // Each pair holds a view id and the ARGB colour its top-left pixel must reach; the
            // wait passes only once a decoded bitmap with that colour is in place.
            ImageView image = row.itemView.findViewById(served[0]);
            await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == served[1]);
        }
        row.itemView.findViewById(R.id.gold_container).performClick();
        assertEquals(List.of("exposed", "clicked"), heard);
        // Pings arrive asynchronously, so the count is awaited before the list is compared.
        await(() -> tracked().size() == 2);
        assertEquals(List.of("show feed-1", "click feed-1"), tracked());

        // the card shown again (scrolled back into view) is not reported as a second show
        ((AdTracker) ads.get(0)).expose(row.itemView.findViewById(R.id.gold_container));
        row.itemView.findViewById(R.id.gold_container).performClick();
        // At least three are awaited; the exact list then shows that the repeat exposure sent no
        // show, while the new click was tracked.
        await(() -> tracked().size() >= 3);
        assertEquals(List.of("show feed-1", "click feed-1", "click feed-1"), tracked());
    }
}
