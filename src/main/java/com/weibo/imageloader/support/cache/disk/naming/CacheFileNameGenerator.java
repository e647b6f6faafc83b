package com.weibo.imageloader.support.cache.disk.naming;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Names a cached image file after the MD5 of its URL, so the name is stable and safe as a file name.
 */
public class CacheFileNameGenerator extends Md5FileNameGenerator {
}
