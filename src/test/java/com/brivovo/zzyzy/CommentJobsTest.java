/*
 * Exercises an article's comment list and the screen for writing a comment, using the server's
 * posted requests as evidence of what the screens asked. Each test starts logged out. openComments
 * opens the article, waits for its log request, taps the talk button and passes the started intent
 * to showComments. showComments builds the list and waits until its first page or a toast has
 * arrived. Comments are read back through row, which draws an item with the list's own adapter.
 */
package com.brivovo.zzyzy;

import static com.brivovo.zzyzy.TestEnv.pullDown;
import static com.brivovo.zzyzy.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.zzyzy.http.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** An article's comments (CommentListActivity) and writing one (CommentAddActivity). */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    private StandInServer server;

    @Before
    public void loggedOut() throws Exception {
        server = TestEnv.server();
        NewsListJobsTest.forgetCachedNews();
        // Logged out by default; tests that need a user set the id and name themselves.
        CacheUtil.userid = 0;
        CacheUtil.userName = "";
    }

    /** The comment list that the article's talk button opens, once its first page is shown. */
    private CommentListActivity openComments(int newsid) {
        Intent article = new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class).putExtra("newsid", newsid);
        NewsInfoActivity info = Robolectric.buildActivity(NewsInfoActivity.class, article).setup().get();
        // The talk button is tapped only after the article has posted its single addNewsLogsInfo
        // request.
        assertTrue(TestEnv.waitFor(() -> server.posted("addNewsLogsInfo").size() == 1));
        info.findViewById(R.id.new_but_talk_rl).performClick();
        return showComments(shadowOf(info).getNextStartedActivity());
    }

    private CommentListActivity showComments(Intent intent) {
        // The intent must target CommentListActivity, so a wrong screen fails before it is built.
        assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
        // Toasts are cleared so that only this list's own toast can end the wait.
        ShadowToast.reset();
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        // The count text reads 0条 until the first page arrives. An article without comments never
        // changes it, so its toast ends the wait instead.
        assertTrue(TestEnv.waitFor(() -> !"0条".equals(text(comments, R.id.comment_list_num))
                || ShadowToast.getTextOfLatestToast() != null));
        return comments;
    }

    /** The texts of a comment row as the list's adapter draws it (position 1 is the first comment). */
    private static String row(ListView list, int position) {
        // getView draws a row without layout; the header takes position 0.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.comment_list_item_name)).getText() + ":"
                + ((TextView) row.findViewById(R.id.comment_list_item_context)).getText();
    }

    @After
    public void settle() throws Exception {
        TestEnv.settle();
    }

    @Test
    public void commentsShowWithTheirCountAndRefreshAndLoadMore() {
        CommentListActivity comments = openComments(1001);
        AbPullListView list = comments.findViewById(R.id.comment_listview);
        // The article has 11 comments, but the first page holds ten: ten rows plus header and
        // footer make 12.
        assertEquals("11条", text(comments, R.id.comment_list_num));
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("zhangsan:终于开通了", row(list, 1));
        // The footer loads the second page, which puts the eleventh comment at position 11.
        list.getFooterView().performClick();
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() == 13));
        assertEquals("zhangsan:沙发", row(list, 11));
        // Pulling asks for page 1 again in the third newsDiscussList request, and the list drops
        // back to 12.
        pullDown(list);
        assertTrue(TestEnv.waitFor(() -> server.posted("newsDiscussList").size() == 3));
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() == 12));
        assertEquals(1L, ((Number) server.posted("newsDiscussList").get(2).get("page")).longValue());
        // The refresh button does the same through a fourth request.
        comments.findViewById(R.id.comment_list_refresh).performClick();
        assertTrue(TestEnv.waitFor(() -> server.posted("newsDiscussList").size() == 4));
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() == 12));
    }

    @Test
    public void anArticleWithoutCommentsShowsTheEmptyText() {
        // Article 1002 has no comments, so the list raises 已是最新数据 and shows its empty text.
        CommentListActivity comments = openComments(1002);
        assertEquals("已是最新数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, comments.findViewById(R.id.list_empty_text).getVisibility());
    }

    @Test
    public void aLoggedInCommentIsStoredAndShownFirstInTheFreshList() {
        CacheUtil.userid = 1;
        CacheUtil.userName = "zhangsan";
        CommentListActivity comments = openComments(1001);
        // The add button finishes the list and starts the writer. Saving finishes the writer and
        // starts a fresh list, which now counts 12条 with the new comment first.
        comments.findViewById(R.id.comment_add_bnt).performClick();
        Intent add = shadowOf(comments).getNextStartedActivity();
        assertTrue(comments.isFinishing());
        CommentAddActivity writer = Robolectric.buildActivity(CommentAddActivity.class, add).setup().get();
        ((EditText) writer.findViewById(R.id.comment_add_context)).setText("希望多开几条线");
        writer.findViewById(R.id.comment_add_save).performClick();
        assertTrue(TestEnv.waitFor(writer::isFinishing));
        CommentListActivity fresh = showComments(shadowOf(writer).getNextStartedActivity());
        assertEquals("12条", text(fresh, R.id.comment_list_num));
        assertEquals("zhangsan:希望多开几条线", row(fresh.findViewById(R.id.comment_listview), 1));
    }

    @Test
    public void aTappedCommentIsRepliedToAndLoggedOutTheLoginMessageShows() {
        CommentListActivity comments = openComments(1001);
        ListView list = comments.findViewById(R.id.comment_listview);
        // Position 2 is the second comment. The writer opens with a reply prefix naming that
        // comment's author, followed by a space.
        list.performItemClick(null, 2, 0);
        CommentAddActivity writer = Robolectric.buildActivity(CommentAddActivity.class,
                shadowOf(comments).getNextStartedActivity()).setup().get();
        EditText text = writer.findViewById(R.id.comment_add_context);
        assertEquals("回复@lisi ", text.getText().toString());
        text.append("地铁站在哪");
        // Logged out, the comment is still posted with the prefix and the typed text, and then the
        // login message shows.
        writer.findViewById(R.id.comment_add_save).performClick();
        assertTrue(TestEnv.waitFor(() -> "评论请先登录！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("回复@lisi 地铁站在哪", server.posted("addNewsDiscussInfo").get(0).get("comment"));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        // The writer is opened directly from an intent, without going through an article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentAddActivity.class)
                .putExtra("newsId", 1001).putExtra("username", "");
        CommentAddActivity writer = Robolectric.buildActivity(CommentAddActivity.class, intent).setup().get();
        // Saving an empty box raises the toast and sends no request.
        writer.findViewById(R.id.comment_add_save).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.posted("addNewsDiscussInfo").size());
    }
}
