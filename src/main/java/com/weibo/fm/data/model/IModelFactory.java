/*
 * Declares how raw string data is parsed into category radio lists and discovery radio lists.
 */
package com.weibo.fm.data.model;

public interface IModelFactory
{
    RadioList parseCategoryRadioList(String data);

    DiscoveryRadioList parseDiscoveryRadio(String data);

}
