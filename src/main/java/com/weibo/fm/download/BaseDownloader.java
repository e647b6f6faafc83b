/*
 * Empty abstract base type that ProgramDownloader extends; declares no members.
 */
package com.weibo.fm.download;

public abstract class BaseDownloader {
}
