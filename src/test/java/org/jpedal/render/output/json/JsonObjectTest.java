/*
 * Builds a JsonObject with each kind of add overload and checks that keys keep their insertion
 * order, that strings escape quotes, backslashes and new lines, and that null arrays are written
 * as null.
 */
package org.jpedal.render.output.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JsonObjectTest {

    @Test
    void writesEachKindOfValueInOrderAndEscapesStrings() {
        final JsonObject nested = Json.object().add("n", 2);
        final JsonObject json = Json.object()
                .add("text", "a \"b\"\\\n")
                .add("flag", true)
                .add("box", new float[]{0, 1.5f})
                .add("none", (float[]) null)
                .add("list", new JsonObject[]{nested})
                .add("missing", (JsonObject[]) null)
                .add("child", nested);
        // Whole floats print without a decimal point, so 0 stays 0 and 1.5 stays 1.5, and the
        // shared nested object is written in full at each place it is added.
        assertEquals("{\"text\":\"a \\\"b\\\"\\\\\\n\",\"flag\":true,\"box\":[0,1.5],\"none\":null,"
                + "\"list\":[{\"n\":2}],\"missing\":null,\"child\":{\"n\":2}}", json.toString());
    }
}
