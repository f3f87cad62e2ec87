/*
 * Holds HEIC image metadata. The constructor tags the format as HEIC, and an optional Exif block
 * is kept through its setter. toString renders the fields written by addGenericParams, plus any
 * Exif, as a JSON string.
 */
package com.fenrevia.image.heic.options;

import com.fenrevia.image.ImageFormat;
import com.fenrevia.image.metadata.Exif;
import com.fenrevia.image.metadata.Metadata;

import org.jpedal.render.output.json.Json;
import org.jpedal.render.output.json.JsonObject;

/**
 * Holds the metadata of a HEIC image
 */
public class HeicMetadata extends Metadata {

    private Exif exif;

    public HeicMetadata() {
        type = ImageFormat.HEIC_IMAGE;
    }

    public void setExif(final Exif exif) {
        this.exif = exif;
    }

    public Exif getExif() {
        return exif;
    }

    @Override
    public String toString() {
        final JsonObject result = Json.object();

        addGenericParams(result);

        // Exif is left out of the JSON when it was never set.
        if (exif != null) {
            result.add("Exif", exif.toString());
        }

        return result.toString();
    }
}
