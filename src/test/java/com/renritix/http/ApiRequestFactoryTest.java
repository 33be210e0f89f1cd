/*
 * Checks ApiRequestFactory.getRequest. Parameters are sorted by key and form-encoded, then a sign
 * is appended: the MD5 of the values in key order, run together, followed by the secret. GET puts
 * them in the query string and POST in the body; any other method gives null.
 */
package com.renritix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renritix.utils.SecurityUtils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestFactoryTest {

    private static HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", "42");
        // A space, an ampersand and non-ASCII text test the encoding: the space becomes +, &
        // becomes %26 and the characters become UTF-8 escapes.
        params.put("name", "张 三&");
        params.put("amount", "6");
        return params;
    }

    @Test
    public void getSortsAndEncodesParametersAndSigns() {
        HttpUriRequest request = ApiRequestFactory.getRequest("http://h/api", "get", params(), "key");
        assertEquals("GET", request.getMethod());
        // Keys amount, name, uid give the values 6, "张 三&" and 42, which are joined and followed
        // by "key" to form the signed string.
        assertEquals("http://h/api?amount=6&name=%E5%BC%A0+%E4%B8%89%26&uid=42&sign=" + SecurityUtils.getMD5Str("6张 三&42key"),
                request.getURI().toString());
    }

    @Test
    public void postSendsSortedPairsSignedOverValuesAndKey() throws Exception {
        HttpPost request = (HttpPost) ApiRequestFactory.getRequest("http://h/api", "post", params(), "key");
        assertEquals("http://h/api", request.getURI().toString());
        assertEquals("amount=6&name=%E5%BC%A0+%E4%B8%89%26&uid=42&sign=" + SecurityUtils.getMD5Str("6张 三&42key"),
                EntityUtils.toString(request.getEntity()));
        assertNull(ApiRequestFactory.getRequest("http://h/api", "put", params(), "key"));
    }
}
