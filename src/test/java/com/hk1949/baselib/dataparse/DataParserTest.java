/*
 * Checks the parser the factory hands out: single keys are read from a reply by name, a nested
 * object comes back as JSON text to be parsed again, a missing key or a non-JSON body gives null,
 * and a whole generic reply is built from a runtime type.
 */
package com.hk1949.baselib.dataparse;

import com.hk1949.baselib.dataparse.json.GenericTypeWrapper;
import com.hk1949.jkhydoc.global.data.model.GenericBusinessResponse;
import com.hk1949.jkhydoc.global.data.model.SysDict;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The JSON parser every requester reads the server's replies with. */
public class DataParserTest {
    private final DataParser parser = DataParserFactory.getDataParser();

    @Test
    public void readsTheEnvelopeAndHandsNestedDataOnAsJsonText() {
        String reply = "{\"result\":\"success\",\"data\":{\"technical_title\":[{\"label\":\"主任医师\",\"value\":\"1\"}]}}";
        assertEquals("success", parser.getValue(reply, "result", String.class));
        // data is itself an object, so it arrives as text and is read again for technical_title
        // before parseList turns that array into SysDict rows.
        String data = parser.getValue(reply, "data", String.class);
        List<SysDict> titles = parser.parseList(parser.getValue(data, "technical_title", String.class), SysDict.class);
        assertEquals("主任医师", titles.get(0).getLabel());
    }

    @Test
    public void missingKeyOrNonJsonGivesNull() {
        assertNull(parser.getValue("{\"result\":\"fail\"}", "data", String.class));
        // An HTML error page yields null rather than an exception.
        assertNull(parser.getValue("<html>502</html>", "result", String.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parsesGenericRepliesByRuntimeType() {
        String reply = "{\"result\":\"success\",\"data\":[{\"label\":\"内科\",\"value\":\"2\"}]}";
        // The type comes from an anonymous subclass so that List<SysDict> reaches the parser;
        // get(0).getLabel() below needs the elements built as SysDict.
        GenericBusinessResponse<List<SysDict>> response = (GenericBusinessResponse<List<SysDict>>) parser.parseObject(reply,
                new GenericTypeWrapper<GenericBusinessResponse<List<SysDict>>>() {
                }.getType());
        assertTrue(response.success());
        assertEquals("内科", response.getData().get(0).getLabel());
    }
}
