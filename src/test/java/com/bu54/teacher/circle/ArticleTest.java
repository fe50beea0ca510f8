/*
 * Drives the article screens against a scripted server: each test queues canned answers with
 * server.answer, starts an activity, polls with waitFor until replies from worker threads reach
 * the views, then checks both what is drawn and the request bodies the app sent. Setup logs in the
 * fixed account from FriendCircleTest.login (user 1001) and clears MetaDbManager's static
 * instance. The helpers detail, rows, row and findWeb reach into the detail screen's ListView.
 * That list's adapter is wrapped with a header holding the article's WebView, so comment rows are
 * counted and indexed inside the wrapped adapter, after that header.
 */
package com.bu54.teacher.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.ArticleDetailActivity;
import com.bu54.teacher.activity.ArticleListActivity;
import com.bu54.teacher.activity.MyCollectionActivity;
import com.bu54.teacher.activity.SendCommentActivity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.vo.ArticleVO;
import com.bu54.teacher.net.zjson.ZIJsonFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Articles: the list by category, the detail with its comments, collections. */
public class ArticleTest extends AppTestBase {

    /**
     * Two articles in the server's list format: a1 carries view and comment counts and an author
     * with a teacherId, while a2 has only an author name. Tests depend on a1 coming first and a2
     * second, since they click rows by position and assert on the article ids.
     */
    static final String ARTICLES = "[{\"articleId\":\"a1\",\"title\":\"如何备课\",\"articleTypeName\":\"教学心得\","
            + "\"articleLook\":5,\"articleComment\":1,\"teacherInfo\":{\"name\":\"李老师\",\"teacherId\":\"2002\"}},"
            + "{\"articleId\":\"a2\",\"title\":\"课堂提问\",\"articleTypeName\":\"教学心得\",\"teacherInfo\":{\"name\":\"赵老师\"}}]";

    /**
     * Runs before each test, so every screen sees a logged-in user whose id 1001 matches the
     * commentorId and userId the assertions expect.
     */
    @Before
    public void loggedIn() throws Exception {
        FriendCircleTest.login();
        // a fresh process: the database of an earlier test in the same sandbox is not this app's
        java.lang.reflect.Field db = MetaDbManager.class.getDeclaredField("instance");
        // Lets reflection write the field even when it is not public.
        db.setAccessible(true);
        // The first argument is ignored because the field is static; the second is the value
        // stored.
        db.set(null, null);
    }

    /** Runs the app until the condition holds (answers come from worker threads). */
    void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 100 times with 100 ms of idling each, so about 10 seconds. If the
        // condition never holds it returns without failing, and the assertions that follow report
        // the problem.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle(100);
        }
        // One more idle after the condition holds, so that work queued by the same reply, such as
        // a second redraw, settles before the test reads the views.
        idle(100);
    }

    @Test
    public void articleListByCategory() throws Exception {
        // A single custom category, goodId 7, which should appear as a tab next to the built-in
        // ones.
        server.answer("article/category/custom", "GoodVO", "[{\"goodId\":7,\"goodName\":\"教学心得\"}]");
        // The same two articles answer every search/data request, so each tab shows the same rows
        // whichever category it asks for.
        server.answer("search/data", "ArticleVO", ARTICLES);
        final Activity list = start(FriendCircleTest.intent(ArticleListActivity.class));
        waitFor(() -> texts(list).contains("如何备课"));
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("文章", "推荐", "教学心得", "如何备课", "李老师", "课堂提问")));
        String bodies = server.getRequests("search/data").toString();
        // Expects one search request per tab: category "-1" and category "7", the second taken
        // from the goodId in the category answer.
        assertTrue(bodies, bodies.contains("params:{category:\"-1\"}") && bodies.contains("params:{category:\"7\"}"));

        // a row opens the article's detail
        ListView rows = (ListView) list.findViewById(R.id.lv);
        // Position 1 is the first article, a1, because position 0 is the pull header.
        rows.performItemClick(null, 1, 1);
        // Waits up to 2000 ms for the detail screen to become the running activity.
        Activity detail = runUntil(ArticleDetailActivity.class, 2000);
        ArticleVO shown = (ArticleVO) detail.getIntent().getSerializableExtra("ArticleVO");
        assertEquals("a1", shown.getArticleId());
    }

    /** A tap on the list's pull header (position 0) opens no article. */
    @Test
    public void aTapOnTheListHeaderOpensNothing() throws Exception {
        server.answer("article/category/custom", "GoodVO", "[{\"goodId\":7,\"goodName\":\"教学心得\"}]");
        server.answer("search/data", "ArticleVO", ARTICLES);
        final Activity list = start(FriendCircleTest.intent(ArticleListActivity.class));
        waitFor(() -> texts(list).contains("如何备课"));
        ListView rows = (ListView) list.findViewById(R.id.lv);
        // Position 0 is the pull header, so after this click the list must still be the top
        // activity.
        rows.performItemClick(null, 0, 0);
        idle(300);
        assertEquals(list, top());
    }

    /** Jumping by tab to a far category and back shows the category tapped. */
    @Test
    public void tabJumpForthAndBackShowsTheTappedCategory() throws Exception {
        // Five categories, so tapping 作文指导 (goodId 10) moves the pager several pages away before
        // the test jumps back to 班级管理 (goodId 8).
        server.answer("article/category/custom", "GoodVO", "[{\"goodId\":7,\"goodName\":\"教学心得\"},"
                + "{\"goodId\":8,\"goodName\":\"班级管理\"},{\"goodId\":9,\"goodName\":\"家校沟通\"},"
                + "{\"goodId\":10,\"goodName\":\"作文指导\"},{\"goodId\":11,\"goodName\":\"数学思维\"}]");
        server.answer("search/data", "ArticleVO", ARTICLES);
        final Activity list = start(FriendCircleTest.intent(ArticleListActivity.class));
        waitFor(() -> texts(list).contains("如何备课"));
        findText(list.getWindow().getDecorView(), "作文指导").performClick();
        idle(300);
        findText(list.getWindow().getDecorView(), "班级管理").performClick();
        // The pager loads the tapped category lazily, so the test waits for the category 8 request
        // rather than using a fixed delay.
        waitFor(() -> server.getRequests("search/data").toString().contains("params:{category:\"8\"}"));
        // Page 2 is 班级管理 because the built-in tab comes first and goodId 7 second.
        assertEquals(2, ((ViewPager) list.findViewById(R.id.vPager_Sc)).getCurrentItem());
        String bodies = server.getRequests("search/data").toString();
        assertTrue(bodies, bodies.contains("params:{category:\"8\"}"));
    }

    /** Leaving the article screen before its categories come back ends quietly. */
    @Test
    public void leavingBeforeTheCategoriesComeBack() throws Exception {
        // Only the category answer is queued, so the test never reaches a state where articles are
        // shown.
        server.answer("article/category/custom", "GoodVO", "[{\"goodId\":7,\"goodName\":\"教学心得\"}]");
        Activity list = start(FriendCircleTest.intent(ArticleListActivity.class));
        list.findViewById(R.id.ab_standard_leftlay).performClick();
        // Drives the last started activity's controller through the rest of its lifecycle, so any
        // reply that arrives afterwards lands on a destroyed screen.
        started.get(started.size() - 1).pause().stop().destroy();
        idle(500);
        assertTrue(list.isDestroyed());
        // Exactly one category request means that leaving the screen triggered no second attempt.
        assertEquals(1, server.getRequests("article/category/custom").size());
    }

    /**
     * Builds the extra by running the same JSON envelope (code 200, objId ArticleVO) through
     * ZIJsonFactory, so the ArticleVO matches what the app's own parser produces. get(0) picks a1.
     */
    @SuppressWarnings("unchecked")
    Activity detail() throws Exception {
        // the article as the lists get it from the server
        ArticleVO article = ((List<ArticleVO>) ZIJsonFactory.getResponseFromJson(
                "{\"code\":200,\"objId\":\"ArticleVO\",\"data\":" + ARTICLES + "}").getData()).get(0);
        return start(FriendCircleTest.intent(ArticleDetailActivity.class)
                .putExtra("isOneActivity", true).putExtra("ArticleVO", article));
    }

    /**
     * Builds one comment as JSON with a fixed date and praiseCount 2, so a single praise tap
     * should show 3. whoId is compared with the logged-in user 1001 to decide whether the delete
     * action shows.
     */
    static String comment(String id, String who, String whoId, String text) {
        return "{\"id\":\"" + id + "\",\"commentorName\":\"" + who + "\",\"commentorId\":\"" + whoId
                + "\",\"commentContent\":\"" + text + "\",\"commentDate\":1700000000000,\"praiseCount\":2}";
    }

    static int rows(Activity detail) {
        ListView list = (ListView) detail.findViewById(R.id.lv_article_detail);
        // Counts only the wrapped adapter's items, leaving out the header WebView, so the count
        // equals the number of comments.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i of the detail's list (after the page header) as its adapter draws it now. */
    static View row(Activity detail, int i) {
        ListView list = (ListView) detail.findViewById(R.id.lv_article_detail);
        // Passing null as the convert view builds a new row from the adapter's current data. A
        // view fetched earlier does not change when the data changes, which is why tests call row
        // again after each action.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    @Test
    public void articleDetailWithCommentSent() throws Exception {
        server.answer("article/comment/list", "ArticleCommentVO", "[" + comment("c1", "张三", "3003", "讲得好") + "]");
        final Activity detail = detail();
        waitFor(() -> rows(detail) == 1);
        assertTrue(texts(detail).contains("评论 1"));
        assertEquals("讲得好", ((TextView) row(detail, 0).findViewById(R.id.tv_content)).getText().toString());
        // The header WebView loads the article page for a1, the id taken from the extra.
        assertTrue(shadowOf(findWeb(detail)).getLastLoadedUrl().contains("do/a/d/?articleid=a1"));

        detail.findViewById(R.id.tv_write_comment).performClick();
        final Activity send = runUntil(SendCommentActivity.class, 2000);
        // Sending with the content field empty must only show a toast and send nothing.
        send.findViewById(R.id.ab_standard_rightlay).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.et_content)).setText("受益匪浅");
        // The save answer and the longer comment list are queued before the second send, so the
        // reload that follows a successful save returns two comments.
        server.answer("article/comment/save", "String", "\"success\"");
        server.answer("article/comment/list", "ArticleCommentVO", "[" + comment("c1", "张三", "3003", "讲得好") + ","
                + comment("c2", "王老师", "1001", "受益匪浅") + "]");
        send.findViewById(R.id.ab_standard_rightlay).performClick();
        waitFor(send::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        String saved = server.getRequests("article/comment/save").get(0).body;
        // The save body carries the article id from the extra, the typed text, and the commentor
        // id from the logged-in account.
        assertTrue(saved, saved.contains("articleId:\"a1\"") && saved.contains("commentContent:\"受益匪浅\"") && saved.contains("commentorId:\"1001\""));
        // The detail started the send screen for a result. Handing back RESULT_CANCELED with that
        // same intent must still make the detail reload its comments, which the wait for two rows
        // confirms.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> rows(detail) == 2);
        assertTrue(texts(detail).contains("评论 2"));
    }

    @Test
    public void commentPraiseAndDeleteOwn() throws Exception {
        server.answer("article/comment/list", "ArticleCommentVO", "[" + comment("c1", "张三", "3003", "讲得好") + ","
                + comment("c2", "王老师", "1001", "受益匪浅") + "]");
        final Activity detail = detail();
        waitFor(() -> rows(detail) == 2);
        // Row 0 was written by 3003, not the logged-in 1001, so its delete action stays hidden.
        assertEquals(View.GONE, row(detail, 0).findViewById(R.id.tv_del).getVisibility());
        row(detail, 0).findViewById(R.id.tv_zan).performClick();
        // The count goes from 2 to 3 as soon as the tap happens, before the praise request is seen
        // on the server.
        assertEquals("3", ((TextView) row(detail, 0).findViewById(R.id.tv_zan)).getText().toString());
        waitFor(() -> !server.getRequests("article/comment/praise").isEmpty());
        assertTrue(server.getRequests("article/comment/praise").get(0).body.contains("data:\"c1\""));

        // Row 1 was written by 1001, the logged-in user, so its delete action shows.
        View own = row(detail, 1);
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_del).getVisibility());
        server.answer("article/comment/delete", "String", "\"success\"");
        own.findViewById(R.id.tv_del).performClick();
        // Deleting first asks for confirmation, and nothing is sent until the confirm button in
        // that dialog is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> rows(detail) == 1);
        assertTrue(texts(detail).contains("评论 1"));
        assertTrue(server.getRequests("article/comment/delete").get(0).body.contains("data:\"c2\""));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectionOpensAndRemoves() throws Exception {
        server.answer("article/storelist", "ArticleVO", ARTICLES);
        final Activity mine = start(FriendCircleTest.intent(MyCollectionActivity.class));
        waitFor(() -> texts(mine).contains("课堂提问"));
        // The collection is requested for the logged-in user's id.
        assertTrue(server.getRequests("article/storelist").get(0).body.contains("userId:\"1001\""));
        ListView list = (ListView) mine.findViewById(R.id.listview);
        // The pull header sits at position 0, so position 2 is a2.
        list.performItemClick(list, 2, 2); // the second row, below the pull header
        Activity article = runUntil(ArticleDetailActivity.class, 2000);
        assertEquals("a2", ((ArticleVO) article.getIntent().getSerializableExtra("ArticleVO")).getArticleId());
        // A detail opened from the collection starts in the collected state without asking the
        // server.
        assertEquals("已收藏", ((TextView) article.findViewById(R.id.tv_collect)).getText().toString());
        // Builds a fresh view of wrapped row 0 (a1) so its remove button is wired to the current
        // data.
        View first = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        first.findViewById(R.id.button_cance).performClick();
        // Removing the collected article sends an article/favourite request with its id and then
        // drops the row from the list.
        waitFor(() -> !texts(mine).contains("如何备课"));
        assertTrue(server.getRequests("article/favourite").get(0).body.contains("data:\"a1\""));
        assertTrue(texts(mine).toString(), texts(mine).contains("课堂提问") && !texts(mine).contains("如何备课"));
    }

    /**
     * Depth-first search of the view tree in child order that returns the first TextView whose
     * whole text equals the given text, or null when none does. Buttons extend TextView, so they
     * match too.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static WebView findWeb(Activity detail) {
        ListView list = (ListView) detail.findViewById(R.id.lv_article_detail);
        // Position 0 of the header-wrapping adapter itself, not the wrapped one, is the header
        // view, which the cast expects to be the WebView.
        return (WebView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
    }
}
