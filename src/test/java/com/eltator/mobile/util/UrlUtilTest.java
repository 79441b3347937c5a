/*
 * Checks UrlUtil.getUrl by rebuilding the in-game URL's signature. The test parses the query
 * string, drops the sign parameter, joins the remaining sorted raw values as key=value pairs with
 * &, appends the app key, and compares the MD5 result in lowercase hex with the sign. It also
 * checks how String2Map treats empty and malformed pairs.
 */
package com.eltator.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {
    @Test
    public void signCoversSortedRawNonEmptyValuesAndAppKey() throws Exception {
        // A known app key lets the test recompute the signature itself.
        TwBaseInfo.gAppKey = "key1";
        // An empty token makes the sessionid parameter disappear from the URL, and the space in
        // the user name checks that values are signed in decoded form.
        TwUser user = new Gson().fromJson("{\"userID\":7,\"username\":\"u 1\",\"token\":\"\"}", TwUser.class);
        String url = UrlUtil.getUrl(RuntimeEnvironment.getApplication(), user);
        String prefix = "https://www.gameportal.example/api/h5/inGame.php?";
        assertTrue(url, url.startsWith(prefix));
        Map<String, String> params = new TreeMap<>();
        for (String pair : url.substring(prefix.length()).split("&")) {
            // The query values are URL-decoded before signing, so the expected sign is computed
            // over raw values such as "u 1", not the encoded ones.
            String[] kv = pair.split("=");
            params.put(kv[0], URLDecoder.decode(kv[1], "utf-8"));
        }
        String sign = params.remove("sign");
        assertEquals("u 1", params.get("user_name"));
        assertTrue("empty values are left out", !params.containsKey("sessionid"));
        // The TreeMap yields keys in sorted order. For example, entries a=1 and b=2 with key1 give
        // the MD5 of "a=1&b=2key1".
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key1").getBytes("utf-8"));
        // %032x keeps leading zeros, so the digest is always 32 hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);

        // String2Map keeps a=1, drops b= because its value is empty, and drops c=x=y, which has
        // more than one '='.
        assertEquals("{a=1}", UrlUtil.String2Map("a=1&b=&c=x=y").toString());
    }
}
