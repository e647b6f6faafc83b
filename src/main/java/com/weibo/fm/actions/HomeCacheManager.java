/*
 * Keeps one shared set of three caches: the discovery page, the category list and the discovery
 * radio list. Callers save and load through the manager, which passes each call to the matching
 * cache, so every caller reads what any other caller last saved.
 */
package com.weibo.fm.actions;

import com.weibo.fm.data.cache.CategoryListCache;
import com.weibo.fm.data.cache.DiscoveryCache;
import com.weibo.fm.data.cache.DiscoveryRadioCache;
import com.weibo.fm.data.model.CategoryList;
import com.weibo.fm.data.model.DiscoveryPage;
import com.weibo.fm.data.model.DiscoveryRadioList;

public class HomeCacheManager {

    /**
     * Null until the first getInstance call, then fixed for the life of the process. getInstance
     * is synchronized, so two first calls at the same time still build only one manager.
     */
    private static HomeCacheManager instance = null;
    private DiscoveryCache discoveryCache;
    private CategoryListCache categoryListCache;
    private DiscoveryRadioCache discoveryRadioCache;

    /**
     * The constructor is private, so the only manager comes from getInstance, and each cache is
     * built once here.
     */
    private HomeCacheManager() {
        discoveryCache = new DiscoveryCache();
        categoryListCache = new CategoryListCache();
        discoveryRadioCache = new DiscoveryRadioCache();
    }

    public static synchronized HomeCacheManager getInstance() {
        if (instance == null) {
            instance = new HomeCacheManager();
        }
        return instance;
    }

    public void saveCategoryList(CategoryList model) {
        categoryListCache.saveCategoryListCache(model);
    }

    public void saveDiscoveryPage(DiscoveryPage model) {
        discoveryCache.saveDiscoveryCache(model);
    }

    public void saveDiscoveryRadioList(DiscoveryRadioList model) {
        discoveryRadioCache.saveDiscoveryRadioCache(model);
    }

    public DiscoveryPage getDiscoveryPage() {
        return discoveryCache.getDiscoveryCache();
    }

    public CategoryList getCategoryList() {
        return categoryListCache.getCategoryListCache();
    }
}
