/*
 * Feeds JSON bodies through BannerAdResponseParser.parserBannerAdResponse inside a
 * GenericHttpResponse typed application/json. The tests check how id, nbr, nbrdesc, adm, crid and
 * the tracker arrays turn into a BannerAdResponse, and which inputs give null instead.
 */
package com.zalteza.zapr.bannersdk.net;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalteza.zapr.basesdk.net.GenericHttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdResponseParserTest {

    private static BannerAdResponse parse(String body) {
        GenericHttpResponse response = new GenericHttpResponse();
        response.contentType = "application/json";
        response.responseData = body;
        return BannerAdResponseParser.parserBannerAdResponse(response);
    }

    @Test
    public void idIsRequiredAndBrokenJsonGivesNull() {
        // A body without an id gives null even when nbr or adm is present, and text that is not
        // JSON gives null as well.
        assertNull(parse("{\"nbr\":3}"));
        assertNull(parse("{\"adm\":\"x\"}"));
        assertNull(parse("not json"));
        assertEquals("r-7", parse("{\"id\":\"r-7\",\"nbr\":3}").id);
    }

    @Test
    public void nbrMapsToSdkErrorCodes() {
        // Pairs of an nbr value and the expected errorCode. Both 3 and 8 give 1001, and both 0 and
        // 9 give 1000.
        int[][] expected = {{0, 1000}, {1, 1007}, {2, 1009}, {3, 1001}, {8, 1001}, {9, 1000}};
        for (int[] pair : expected) {
            BannerAdResponse result = parse("{\"id\":\"1\",\"nbr\":" + pair[0] + "}");
            assertEquals("nbr " + pair[0], pair[1], result.errorCode);
            assertEquals("No Ad received from server", result.errorDesc);
            // A rejection carries no creative, even when the code is a known one.
            assertNull(result.adm);
        }
        // When nbrdesc is present it replaces the generic description.
        assertEquals("sold out", parse("{\"id\":\"1\",\"nbr\":4,\"nbrdesc\":\"sold out\"}").errorDesc);
        // A negative nbr is no rejection: the creative is read.
        BannerAdResponse ad = parse("{\"id\":\"1\",\"nbr\":-1,\"adm\":\"%3Cp%3E\"}");
        assertEquals(-1, ad.errorCode);
        assertEquals("<p>", ad.adm);
    }

    @Test
    public void admIsUrlDecodedAndRequired() {
        BannerAdResponse ad = parse("{\"id\":\"1\",\"crid\":\"c9\",\"adm\":\"%3Cb%20class%3D%22a%2Bb%22%3E50%25+off%3C%2Fb%3E\"}");
        // An errorCode of -1 marks a usable ad. adm is URL-decoded, so %22 becomes a quote, %2B a
        // plus, and + a space: 50%25+off becomes 50% off.
        assertEquals(-1, ad.errorCode);
        assertEquals("<b class=\"a+b\">50% off</b>", ad.adm);
        assertEquals("c9", ad.crid);
        // A missing or empty adm is not a parse failure. It gives a result with errorCode 1011.
        for (String noCreative : new String[]{"{\"id\":\"1\"}", "{\"id\":\"1\",\"adm\":\"\"}"}) {
            BannerAdResponse result = parse(noCreative);
            assertEquals(1011, result.errorCode);
            assertEquals("Invalid ad creative received", result.errorDesc);
        }
    }

    @Test
    public void badlyEncodedAdmIsAParseFailureNotAnEscapingException() {
        // null makes ZaprBannerAd report 1006; an exception would leave its listener uncalled.
        assertNull(parse("{\"id\":\"1\",\"adm\":\"100%\"}"));
        // The lone % in 100% has no hex digits after it, and %zz has non-hex ones. Both are
        // malformed escapes.
        assertNull(parse("{\"id\":\"1\",\"adm\":\"%zz\"}"));
    }

    @Test
    public void trackersAreKeptInOrderAndEmptyListsBecomeNull() {
        BannerAdResponse ad = parse("{\"id\":\"1\",\"adm\":\"x\",\"imptrackers\":[\"http://h/i1\",\"http://h/i2\"],"
                + "\"clicktrackers\":[\"http://h/c1\"]}");
        assertEquals(asList("http://h/i1", "http://h/i2"), ad.impressionTrackers);
        assertEquals(asList("http://h/c1"), ad.clickTrackers);
        // An empty imptrackers array becomes null rather than an empty list, and an absent
        // clicktrackers field is null too.
        BannerAdResponse none = parse("{\"id\":\"1\",\"adm\":\"x\",\"imptrackers\":[]}");
        assertNull(none.impressionTrackers);
        assertNull(none.clickTrackers);
    }
}
