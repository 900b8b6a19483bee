/*
 * Holds one image wrapper read from an img element.
 */
package com.peltemex.travel.model;

public class ImageSingleModel extends BaseModel {
    public ImageAndTagWrapper img;
}
