/*
 * Unit checks of helper classes: JSONFormator's map conversion, JSonParser's reflective filling of
 * response classes, and WebActivity's OAuth callback, which finishes with the verifier as its
 * result.
 */
package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynevex.uncorked.activity.WebActivity;
import com.cynevex.uncorked.response.PostComment;
import com.cynevex.uncorked.response.WineList;
import com.cynevex.uncorked.util.JSONFormator;
import com.cynevex.uncorked.util.JSonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppHarness {

    @Test
    public void convertToMapNestsObjectsAndArraysAndKeepsScalarsAsText() throws Exception {
        JSONObject json = new JSONObject("{\"a\":1,\"b\":{\"c\":true,\"d\":2.5},\"list\":[{\"x\":\"y\"},{\"x\":\"z\"}],\"n\":null}");
        HashMap map = JSONFormator.convertToMap(json, new HashMap());
        // Scalars come back as their text, so 1 becomes "1" and 2.5 becomes "2.5".
        assertEquals("1", map.get("a"));
        assertEquals("true", ((Map) map.get("b")).get("c"));
        assertEquals("2.5", ((Map) map.get("b")).get("d"));
        // Arrays of objects become lists of maps; index 1 is the second element.
        assertEquals("z", ((Map) ((ArrayList) map.get("list")).get(1)).get("x"));
        // A JSON null is stored as the text null, not as a Java null.
        assertEquals("null", map.get("n"));
        // An array of plain strings makes the whole conversion return null.
        assertNull(JSONFormator.convertToMap(new JSONObject("{\"tags\":[\"red\",\"dry\"]}"), new HashMap()));
        // isWrapper accepts a boxed primitive type such as Long but not BigDecimal.
        assertTrue(JSONFormator.isWrapper(Long.class));
        assertFalse(JSONFormator.isWrapper(java.math.BigDecimal.class));
    }

    @Test
    public void jsonParserFillsArraysAndNestedObjectsByFieldName() throws Exception {
        JSONObject wines = new JSONObject("{\"res_code\":0,\"res_object\":[{\"wine_id\":\"4\",\"wine_name\":\"Syrah\","
                + "\"unknown\":1,\"fun_fact\":[\"one\",\"two\"],\"user_wine_comment\":[{\"user_name\":\"Ann\",\"comment_desc\":\"Nice\"}]}]}");
        WineList list = (WineList) JSonParser.parse(WineList.class, wines);
        assertEquals("Syrah", list.getRes_object()[0].getWine_name());
        assertEquals("two", list.getRes_object()[0].getFun_fact()[1]);
        assertEquals("Nice", list.getRes_object()[0].getUser_wine_comment()[0].getComment_desc());

        PostComment post = (PostComment) JSonParser.parse(PostComment.class,
                new JSONObject("{\"user\":{\"user_id\":\"7\",\"user_name\":\"Ann\"},\"wineComments\":[]}"));
        assertEquals("7", post.getUser().getUser_id());
        // An empty JSON array yields an empty array field, not null.
        assertEquals(0, post.getWineComments().length);
    }

    @Test
    public void webActivityReturnsTheOauthVerifierFromTheCallback() {
        Intent oauth = new Intent().putExtra("URL", "http://127.0.0.1/auth").putExtra("value", 1);
        WebActivity callback = Robolectric.buildActivity(WebActivity.class, oauth).setup().get();
        WebView authView = callback.findViewById(R.id.webview);
        WebViewClient client = shadowOf(authView).getWebViewClient();
        // An ordinary URL is left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(authView, "http://127.0.0.1/next"));
        // The callback scheme is intercepted: its oauth_verifier value becomes the result extra,
        // and the activity finishes.
        assertTrue(client.shouldOverrideUrlLoading(authView, "x-oauthflow-foursquare://callback?oauth_verifier=v42"));
        assertEquals(Activity.RESULT_OK, shadowOf(callback).getResultCode());
        assertEquals("v42", shadowOf(callback).getResultIntent().getStringExtra("oauth_verifier"));
        assertTrue(callback.isFinishing());
    }
}
