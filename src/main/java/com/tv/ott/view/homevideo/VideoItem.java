/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.tv.ott.view.homevideo;

public class VideoItem {

}
