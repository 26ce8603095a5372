// Stand-in for the TV image loader's Md5FileNameGenerator (outside code that no registry may serve here):
// hands on to universal-image-loader's.
package com.tvlife.imageloader.cache.disc.naming;

public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
