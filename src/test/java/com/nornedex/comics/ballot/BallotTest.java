/*
 * Drives the ballot features end to end against the stub server. It covers the card pager on
 * Home's ballot tab, voting and its failures, the countdown page, and the comment screen with
 * writing, deleting, liking and paging. It also covers the user's own ballot list and its two
 * kinds of detail screen. Every screen goes through open(), which records its controller so that
 * closeScreens can destroy any screen still alive after the test. Tests log in through
 * AppTestBase.login, act through clicks, synthetic touch events or direct ApiService calls, and
 * wait on screen text, toasts or started intents. The stub's seeded data fixes the numbers
 * asserted, such as eight pager pages and two comments on ballot b1.
 */
package com.nornedex.comics.ballot;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornedex.comics.AppTestBase;
import com.nornedex.comics.Config;
import com.nornedex.comics.R;
import com.nornedex.comics.ballot.ballotlist.ui.card.CardDoubleView;
import com.nornedex.comics.ballot.ballotlist.ui.card.CardViewSingle;
import com.nornedex.comics.ballot.comment.ui.CommentActivity;
import com.nornedex.comics.ballot.myballots.ui.BallotDetailActivity;
import com.nornedex.comics.ballot.myballots.ui.BallotSingleDetailActivity;
import com.nornedex.comics.ballot.myballots.ui.MyBallotsActivity;
import com.nornedex.comics.home.HomeActivity;
import com.nornedex.comics.http.ApiRequest;
import com.nornedex.comics.http.ApiService;
import com.nornedex.comics.mine.UserModel;
import com.nornedex.comics.mine.account.ui.AccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ballot jobs: the ballot tab, comments, my ballots with their detail screens. */
public class BallotTest extends AppTestBase {

    /**
     * Holds the screens opened in this test, in order. JUnit makes a new test instance per method,
     * so each test starts with an empty list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Screens left open would keep listening to the app's singletons in later tests. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            // Screens the test has already destroyed are skipped, so no lifecycle step runs twice.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    /**
     * Builds and fully sets up the screen, with null passed for a plain launch, and registers the
     * controller for cleanup.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Takes the next start recorded by from, checks that it targets screen, and opens screen with
     * that exact intent so its extras arrive.
     */
    private <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent).get();
    }

    /**
     * Opens Home, switches to the ballot tab and waits until the first card's seeded title is on
     * screen.
     */
    private HomeActivity openBallotTab() {
        HomeActivity home = open(HomeActivity.class, null).get();
        home.findViewById(R.id.home_bottom_ib_ballot).performClick();
        await(() -> screenText(home).contains("谁是最强剑客？"));
        return home;
    }

    /**
     * Opens the comment screen for one ballot, with the id passed in the ballotId extra, and waits
     * until the list has at least one row.
     */
    private CommentActivity openComments(String ballotId) {
        CommentActivity screen = open(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("ballotId", ballotId)).get();
        await(() -> list(screen).getChildCount() > 0);
        return screen;
    }

    /** The pager lays page i out at i * width before the vertical transform moves it. */
    private static View page(ViewPager pages, int index) {
        // Children are not kept in page order, so the page is found by its left edge. With a pager
        // width of 720, page 2 is the child whose left is 1440.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == index * pages.getWidth()) return pages.getChildAt(i);
        }
        throw new AssertionError("page " + index + " not attached");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.ballot_comment_rv_list);
    }

    /**
     * Advances the main looper's clock by ms and runs every task due in that span. idle(0) runs
     * only what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger touching view at x then lifting: a tap. */
    private static void tap(View view, float x) {
        // Both events share one down time. The up comes 50 ms later at the same point 10 px from
        // the top, so no movement is seen between them.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** A finger pulling the list up, so it scrolls to its end. */
    private static void swipeUp(View list) {
        long t = SystemClock.uptimeMillis();
        // Starts mid-width 5 px above the bottom and moves up 200 px every 100 ms for 20 steps,
        // reaching y minus 4000 at 2000 ms. It lifts there at 2100 ms, then idles one second so
        // the scroll settles.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, y - 4000, 0));
        idle(1000);
    }

    private static ApiService api() {
        // Calls made through this service reach the stub with the app's current login. Tests use
        // it to prepare server state without going through the screens.
        return ApiRequest.getInstance().create(ApiService.class);
    }

    private static void write(CommentActivity screen, String text) {
        // Tapping the input field opens a dialog. The text is typed there and sent, and the dialog
        // must be closed after sending.
        screen.findViewById(R.id.ballot_comment_tv_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ballot_comment_et_input)).setText(text);
        input.findViewById(R.id.ballot_comment_iv_send).performClick();
        assertFalse(input.isShowing());
    }

    // ------------------------------------------------------------------ the ballot tab

    @Test
    public void ballotTabVotesOnACardThenTurnsToTheNext() {
        login("13800000101");
        HomeActivity home = openBallotTab();
        // The loading view stays 500 ms after the cards came.
        idle(500);
        assertEquals(View.GONE, home.findViewById(R.id.comics_ll_loading).getVisibility());

        ViewPager pages = home.findViewById(R.id.home_ballot_vp_card);
        // Eight pages in all. The last, index 7, is the countdown page that
        // lastPageCountsDownToTheNextRoundThenReloads visits.
        assertEquals(8, pages.getAdapter().getCount());
        View card = page(pages, 0);
        assertEquals(View.GONE, card.findViewById(R.id.ballot_card_vote_progress_result).getVisibility());
        // A tap on the left picture votes left. The counts then read 13 and 8 with 21 in total,
        // the result bar appears, and the right-side winner mark stays hidden.
        card.findViewById(R.id.ballot_card_content_iv_left).performClick();
        await(() -> "投票成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13票 8票 21", text(card, R.id.ballots_card_left_ticket) + " "
                + text(card, R.id.ballots_card_right_ticket) + " " + text(card, R.id.ballot_card_tv_count_tickets));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ballot_card_vote_progress_result).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ballot_card_vote_result_iv_right).getVisibility());
        // After 800 ms of looper time, the pager has moved to the next card by itself.
        idle(800);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void votingLoggedOutAsksForLoginAndAVotedCardTakesNoSecondVote() {
        HomeActivity home = openBallotTab();
        ViewPager pages = home.findViewById(R.id.home_ballot_vp_card);
        // Logged out, the vote opens AccountActivity and the card still shows no counts.
        page(pages, 0).findViewById(R.id.ballot_card_content_iv_left).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, page(pages, 0).findViewById(R.id.ballots_card_left_ticket).getVisibility());

        login("13800000102");
        View before = page(pages, 0);
        // Notifying UserModel of the login makes the tab rebuild its cards. The test therefore
        // waits for a new view at page 0 and re-reads it.
        UserModel.getInstance().notifyLoginSuccess();
        await(() -> page(pages, 0) != before);
        View card = page(pages, 0);
        card.findViewById(R.id.ballot_card_content_iv_left).performClick();
        await(() -> "13票".equals(text(card, R.id.ballots_card_left_ticket)));
        // A second tap, on the other side, must leave the counts at 13 and 8, because the card is
        // already voted.
        card.findViewById(R.id.ballot_card_content_iv_right).performClick();
        idle(1000);
        assertEquals("13票 8票", text(card, R.id.ballots_card_left_ticket) + " " + text(card, R.id.ballots_card_right_ticket));

        // The server keeps the vote: a new start shows the result at once.
        HomeActivity again = openBallotTab();
        View shown = page(again.findViewById(R.id.home_ballot_vp_card), 0);
        assertEquals("13票 8票 21", text(shown, R.id.ballots_card_left_ticket) + " "
                + text(shown, R.id.ballots_card_right_ticket) + " " + text(shown, R.id.ballot_card_tv_count_tickets));
        assertEquals(View.GONE, shown.findViewById(R.id.ballot_card_vote_result_iv_right).getVisibility());
    }

    @Test
    public void aBallotWithOnePictureIsVotedByTheHalfTapped() {
        login("13800000103");
        ViewPager pages = openBallotTab().findViewById(R.id.home_ballot_vp_card);
        // The first card is the two-picture kind. The second, checked after the swipe, is the
        // single-picture kind.
        assertTrue(page(pages, 0) instanceof CardDoubleView);
        // The next card lies below; a swipe up brings it.
        View card = page(pages, 1);
        // Before the swipe, the next card sits one pager height below, within a pixel.
        assertEquals(pages.getHeight(), card.getTranslationY(), 1);
        swipeUp(pages);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(card instanceof CardViewSingle);
        assertEquals("先吃饭 先追漫 周末你会怎么选？", text(card, R.id.ballot_card_tv_ltitle) + " "
                + text(card, R.id.ballot_card_tv_rtitle) + " " + text(card, R.id.ballot_card_tv_btitle));
        View picture = card.findViewById(R.id.ballot_card_content_iv_left);
        // Tapping three quarters across the single picture votes for the right option. Counts
        // become 5 and 5 of 10, and only the right title is selected.
        tap(picture, picture.getWidth() * 3 / 4f);
        await(() -> "10".equals(text(card, R.id.ballot_card_tv_count_tickets)));
        assertEquals("5票 5票", text(card, R.id.ballots_card_left_ticket) + " " + text(card, R.id.ballots_card_right_ticket));
        assertTrue(card.findViewById(R.id.ballot_card_tv_rtitle).isSelected());
        assertFalse(card.findViewById(R.id.ballot_card_tv_ltitle).isSelected());
        assertEquals(View.GONE, card.findViewById(R.id.ballot_card_vote_result_iv_left).getVisibility());
    }

    @Test
    public void aFailedVoteToastsOnceAndTheSingleCardMayVoteAgain() {
        login("13800000111");
        ViewPager pages = openBallotTab().findViewById(R.id.home_ballot_vp_card);
        // Jumps to the single card without animation. idle(100) lets its page attach before it is
        // looked up.
        pages.setCurrentItem(1, false);
        idle(100);
        View picture = page(pages, 1).findViewById(R.id.ballot_card_content_iv_left);
        AtomicInteger votes = new AtomicInteger();
        // From here every vote request is counted and then fails, so the test can prove the second
        // tap reached the server.
        server.route("/api/ballot/vote", r -> {
            votes.incrementAndGet();
            throw new RuntimeException();
        });
        tap(picture, picture.getWidth() / 4f);
        await(() -> ShadowToast.shownToastCount() > 0);
        idle(500);
        // Half a second more shows the failure raised exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络不给力，请检查网络连接", ShadowToast.getTextOfLatestToast());

        // Tapping the same card again sends a new vote, so the failed vote did not lock it: two
        // requests and two toasts.
        tap(picture, picture.getWidth() / 4f);
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, votes.get());
    }

    @Test
    public void aVoteTheServerRefusesForAnEndedSessionAsksForLogin() {
        login("13800000112");
        HomeActivity home = openBallotTab();
        // Clearing the server's tokens ends the session on the server while the app still holds
        // its token. The refused vote must then open AccountActivity.
        server.tokens.clear();
        page(home.findViewById(R.id.home_ballot_vp_card), 0).findViewById(R.id.ballot_card_content_iv_left).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lastPageCountsDownToTheNextRoundThenReloads() throws Exception {
        // The round is set to 5 seconds before the tab loads, so the countdown reads a value from
        // 1 to 5 seconds.
        server.data.getAsJsonObject("ballots").getAsJsonObject("round").addProperty("seconds", 5);
        login("13800000104");
        ViewPager pages = openBallotTab().findViewById(R.id.home_ballot_vp_card);
        pages.setCurrentItem(7, false);
        idle(100);
        View timer = page(pages, 7);
        assertTrue(screenText((Activity) timer.getContext()).contains("下一轮票票"));
        assertTrue(text(timer, R.id.ballot_time_tv_recommend_interval).matches("00 : 00 : 0[1-5]"));
        assertEquals(View.GONE, timer.findViewById(R.id.ballot_time_iv_recommend_update).getVisibility());

        // Votes b1 left through the API, outside the screen. After the reload, the first card
        // arrives already showing 13 on the left.
        assertEquals(200, api().vote(Config.getUrlVote(), "b1", "left").execute().body().code);
        // Six seconds outlasts the five-second round. The refresh icon then shows, and a dialog
        // appears whose confirm button reloads the cards starting at page 0.
        idle(6000);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.ballot_time_iv_recommend_update).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.comics_dialog_tv_sure).performClick();
        await(() -> pages.getCurrentItem() == 0 && "13票".equals(text(page(pages, 0), R.id.ballots_card_left_ticket)));
    }

    // ------------------------------------------------------------------ comments

    @Test
    public void commentsOpenFromACardAndTheUserWritesAndDeletesOne() {
        login("13800000105");
        // A Home the user has left before: its cards must no longer follow the comments.
        ActivityController<HomeActivity> left = open(HomeActivity.class, null);
        left.get().findViewById(R.id.home_bottom_ib_ballot).performClick();
        await(() -> screenText(left.get()).contains("谁是最强剑客？"));
        left.pause().stop().destroy();

        HomeActivity home = openBallotTab();
        View card = page(home.findViewById(R.id.home_ballot_vp_card), 0);
        // Tapping the comment count opens CommentActivity for this card's ballot. The seeded list
        // holds two comments, and its first row has 3 likes.
        card.findViewById(R.id.ballot_card_tv_comment_count).performClick();
        CommentActivity comments = openStarted(home, CommentActivity.class);
        await(() -> screenText(comments).contains("右边的剑法更快。"));
        assertTrue(screenText(comments).startsWith("评论(2) | 返回 | 路人甲 | 3 | 赞 | 当然是左边！"));

        // The spaces at both ends and the characters < > / are gone from the text shown, so the
        // new row reads 我选左边.
        write(comments, "  我选<左边>/ ");
        await(() -> screenText(comments).contains("我选左边"));
        assertEquals("评论(3)", text(comments, R.id.comment_title_total_tv));
        // The card on Home follows the count, 3 after the post and 2 after the delete.
        assertEquals("3", text(card, R.id.ballot_card_tv_comment_count));
        RecyclerView rows = list(comments);
        // Only the user's own comment, now the first row, shows a delete button.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ballot_comment_item_tv_delete).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ballot_comment_item_tv_delete).getVisibility());

        rows.getChildAt(0).findViewById(R.id.ballot_comment_item_tv_delete).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screenText(comments).contains("我选左边"));
        assertEquals("评论(2)", text(comments, R.id.comment_title_total_tv));
        assertEquals("2", text(card, R.id.ballot_card_tv_comment_count));
    }

    @Test
    public void writingNeedsLoginSendsNoEmptyCommentAndTheInputClosesOnBack() throws Exception {
        CommentActivity comments = openComments("b1");
        comments.findViewById(R.id.ballot_comment_tv_input).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        login("13800000106");
        // Text that is blank once cleaned is not posted: the server still counts 2 comments on b1,
        // and no toast appears.
        write(comments, " </> ");
        idle(1000);
        // The looper is idled, then real time passes for answers handled off the main thread, then
        // due tasks run once more before the server is queried.
        Thread.sleep(300);
        idle(0);
        assertEquals(2, api().loadComments(Config.getUrlLoadComments(), "b1", "").execute().body().data.meta.total);
        assertNull(ShadowToast.getTextOfLatestToast());

        comments.findViewById(R.id.ballot_comment_tv_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        idle(0);
        // A back key dispatched before the IME, on the dialog's window, must close the input.
        input.getWindow().getDecorView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(input.isShowing());
    }

    @Test
    public void aLikeTogglesAndOneTappedLoggedOutIsSentAfterLogin() {
        ActivityController<CommentActivity> screen = open(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("ballotId", "b1"));
        CommentActivity comments = screen.get();
        await(() -> screenText(comments).contains("路人甲 | 3"));
        View like = list(comments).getChildAt(0).findViewById(R.id.ballot_comment_item_liv_fabulous);
        // A like tapped while logged out opens AccountActivity. After login and a pause and resume
        // of the screen, that like is sent, raising the count from 3 to 4.
        like.performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());

        login("13800000107");
        screen.pause().resume();
        await(() -> screenText(comments).contains("路人甲 | 4"));
        assertTrue(list(comments).getChildAt(0).findViewById(R.id.ballot_comment_item_liv_fabulous).isSelected());

        idle(600);
        // A second tap removes the like, bringing the count back to 3 and clearing the selection.
        list(comments).getChildAt(0).findViewById(R.id.ballot_comment_item_liv_fabulous).performClick();
        await(() -> screenText(comments).contains("路人甲 | 3"));
        assertFalse(list(comments).getChildAt(0).findViewById(R.id.ballot_comment_item_liv_fabulous).isSelected());
    }

    @Test
    public void commentsLoadTheNextPageWhenScrolledToTheEnd() throws Exception {
        login("13800000108");
        // Twelve comments added through the API plus the two seeded ones make 14. The first page
        // shows 10 rows, and scrolling to the end loads the last 4.
        for (int i = 0; i < 12; i++) {
            assertEquals(200, api().addComments(Config.getUrlAddComments(), "b1", "第" + i + "条").execute().body().code);
        }
        CommentActivity comments = openComments("b1");
        await(() -> screenText(comments).contains("第11条"));
        assertEquals("评论(14)", text(comments, R.id.comment_title_total_tv));
        RecyclerView rows = list(comments);
        assertEquals(10, rows.getAdapter().getItemCount());
        swipeUp(rows);
        await(() -> rows.getAdapter().getItemCount() == 14);
        swipeUp(rows);
        // The oldest seeded comment appears only after the second page has loaded and been
        // scrolled to.
        assertTrue(screenText(comments).contains("右边的剑法更快。"));
    }

    // ------------------------------------------------------------------ my ballots

    @Test
    public void myBallotsListsTheVotedBallotsPageByPageAndOpensTheirResults() throws Exception {
        login("13800000109");
        // Votes on seven ballots through the API. The first page shows six of them plus a footer
        // row, which is why one is subtracted from the item count.
        for (String id : new String[]{"b1", "b2", "b3", "b4", "b5", "b6", "b7"}) {
            assertEquals(200, api().vote(Config.getUrlVote(), id, "left").execute().body().code);
        }
        HomeActivity home = open(HomeActivity.class, null).get();
        home.findViewById(R.id.home_bottom_ib_mine).performClick();
        home.findViewById(R.id.mxtools_comics_mine_item_ticket).performClick();
        MyBallotsActivity mine = openStarted(home, MyBallotsActivity.class);
        await(() -> screenText(mine).contains("谁是最强剑客？"));
        RecyclerView grid = mine.findViewById(R.id.ballot_mine_rl_ballots);
        assertEquals(6, grid.getAdapter().getItemCount() - 1);
        swipeUp(grid);
        // Page 2 puts the last ballot where the footer was.
        await(() -> grid.getAdapter().getItemViewType(6) != -3);
        swipeUp(grid);
        assertTrue(screenText(mine).contains("黑白还是彩色？"));

        // Back at the top, row 0 is b1, which has two pictures and opens BallotDetailActivity. Row
        // 1 is a single-picture ballot and opens BallotSingleDetailActivity.
        grid.scrollToPosition(0);
        idle(100);
        grid.getChildAt(0).findViewById(R.id.ballot_mine_ll_content).performClick();
        BallotDetailActivity detail = openStarted(mine, BallotDetailActivity.class);
        // The regex strips everything up to the screen's title and a trailing label, so only the
        // ballot's own texts are compared.
        assertEquals("谁是最强剑客？ | 13票 | 8票 | 2 | 21", screenText(detail).replaceAll("^.*?票票详情 \\| | \\| 票$", ""));
        assertEquals(View.GONE, detail.findViewById(R.id.ballot_detail_result_iv_right).getVisibility());
        detail.findViewById(R.id.ballot_detail_tv_comment_count).performClick();
        // The detail's comment count opens the comments for the same ballot id.
        assertEquals("b1", shadowOf(detail).getNextStartedActivity().getStringExtra("ballotId"));

        grid.getChildAt(1).findViewById(R.id.ballot_mine_ll_content_single).performClick();
        BallotSingleDetailActivity single = openStarted(mine, BallotSingleDetailActivity.class);
        assertTrue(screenText(single).contains("6票 | 4票 | 周末你会怎么选？ | 先吃饭 | 先追漫"));
    }

    @Test
    public void myBallotsAsksForLoginAndTellsANewUserThereAreNone() {
        HomeActivity home = open(HomeActivity.class, null).get();
        home.findViewById(R.id.home_bottom_ib_mine).performClick();
        home.findViewById(R.id.mxtools_comics_mine_item_ticket).performClick();
        // Logged out, the mine item opens AccountActivity instead of the list.
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        login("13800000110");
        idle(600);
        home.findViewById(R.id.mxtools_comics_mine_item_ticket).performClick();
        MyBallotsActivity mine = openStarted(home, MyBallotsActivity.class);
        // A user with no votes gets the no-data view and its message.
        await(() -> mine.findViewById(R.id.history_ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals("还没有参与过票票哦~", text(mine, R.id.no_data_tip));
    }

    @Test
    public void myBallotsLeavesLoadingForTheNoDataViewWhenTheServerFails() {
        // Every request for the user's ballot list fails. The screen must then hide loading and
        // show the no-data view.
        server.route("/api/ballot/mine", r -> { throw new RuntimeException(); });
        login("13800000112");
        MyBallotsActivity mine = open(MyBallotsActivity.class, null).get();
        await(() -> mine.findViewById(R.id.history_ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.comics_ll_loading).getVisibility());
    }
}
