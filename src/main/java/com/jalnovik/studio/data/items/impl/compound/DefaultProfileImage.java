package com.jalnovik.studio.data.items.impl.compound;

import android.graphics.Bitmap;

import com.parse.ParseFile;

/**
 * Holds The ParseFile and the reference to the Bitmap for us to share
 * throughout our code base.
 */
public class DefaultProfileImage {

    private ParseFile parseFile;
    private Bitmap    bmp;

    /**
     * Pairs an uploaded ParseFile with its decoded Bitmap so both travel as one value. Neither
     * argument is checked for null.
     */
    public DefaultProfileImage(ParseFile file, Bitmap bmp) {
        parseFile = file;
        this.bmp = bmp;
    }

    public Bitmap getBitmap() {
        return bmp;
    }

    public ParseFile getParseFile() {
        return parseFile;
    }
}
