/*
 * Hands out a new JsonObject on each call; the private constructor blocks instances.
 */
package org.jpedal.render.output.json;

public final class Json {

    private Json() {}

    public static JsonObject object() {
        return new JsonObject();
    }
}
