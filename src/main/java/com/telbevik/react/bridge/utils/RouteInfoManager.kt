/*
 * Keeps per-page route data as StackBean objects in a process-wide map keyed by viewId. React
 * pages are registered through add before their activity starts and are read back with get. Root
 * pages get a generated viewId from generateRoot. Native pages use a two-step handoff:
 * cacheNativeInfo stores one pending query and nativeConfig, and the next addNative call takes
 * them and clears them. remove and clearDirty drop entries and call destroy on them, while
 * unbindActivity calls destroy but keeps the entry.
 */
package com.telbevik.react.bridge.utils

import android.app.Activity
import com.telbevik.react.bridge.bean.StackBean
import com.telbevik.react.bridge.global.Global
import java.util.UUID

object RouteInfoManager {
    /**
     * A plain HashMap with no locking; put with an existing viewId replaces the old bean without
     * calling destroy on it.
     */
    private val ROUTE_INFO_MAP = HashMap<String, StackBean>()
    /**
     * This is a single slot, so a second cacheNativeInfo before addNative overwrites the first
     * values.
     */
    private var cachedQuery: String? = null
    private var cachedNativeConfig: String? = null

    /**
     * 确保 query 的值和 viewId 保持对应
     */
    fun add(componentName: String, path: String, query: String, viewId: String, nativeConfig: String) {
        val stackBean = StackBean()
        stackBean.setComponentName(componentName)
        stackBean.setPath(path)
        stackBean.setQuery(query)
        stackBean.setViewId(viewId)
        stackBean.setNativeConfig(nativeConfig)
        ROUTE_INFO_MAP.put(viewId, stackBean)
    }

    /**
     * 因为 JS 调用 MCRNRouter.push 方法传入 query 等属性的方法只能在实例化原生页面前执行。
     * 而此时原生页面可能还没有实例化。这就导致了 add 方法无法及时获取 query 等属性。
     * 因此在实例化原生页面前，通过 cacheNativeInfo 方法先将这些属性缓存下来，待原生页面实例化后由 addNative 取用
     */
    fun cacheNativeInfo(query: String, nativeConfig: String) {
        cachedQuery = query
        cachedNativeConfig = nativeConfig
    }

    /**
     * 同 add，但因为原生实例不需要关心 componentName 和 viewId。因此可以简化掉这些参数。
     * 注意：在实例化原生页面前，一定要调用对应的 cacheNativeInfo 方法存入原生页面必须的跳转参数。
     */
    fun addNative(activity: Activity): StackBean {
        val mappingTable = Global.getMappingTable();

        var path: String? = null
        // Reverse lookup by a linear scan on the exact activity class; if one class is mapped
        // under several paths, the first key the iteration reaches wins.
        for (key in mappingTable.keys) {
            val value = mappingTable[key]
            if (activity.javaClass == value) {
                path = key;
                break;
            }
        }
        if (path == null) {
            // An unmapped activity falls back to the class's toString, such as "class
            // com.example.FooActivity", so path is never null.
            path = activity.javaClass.toString();
        }
        val viewId = UUID.randomUUID().toString()

        val stackBean = StackBean()
        stackBean.setComponentName("Native")
        stackBean.setPath(path)
        // With nothing cached, query becomes "" and config "{}", which PageAnimationUtils treats
        // as no animation.
        stackBean.setQuery(cachedQuery ?: "")
        stackBean.setViewId(viewId)
        stackBean.setNativeConfig(cachedNativeConfig ?: "{}")
        stackBean.setActivity(activity)

        // Clearing the cache ties the cached values to one native page only.
        cachedNativeConfig = null
        cachedQuery = null

        ROUTE_INFO_MAP.put(viewId, stackBean)
        return stackBean
    }

    /**
     * 生成首页和一些单独创建的页面的 viewId。
     * 主要用于首页和一些单独创建的页面的数据存储和销毁清理。
     * 因为这些页面不存在 push 方法，需要直接创建。
     */
    @JvmOverloads
    fun generateRoot(componentName: String, path: String, query: String = "", nativeConfig: String = "{}"): StackBean {
        val viewId = UUID.randomUUID().toString()
        val stackBean = StackBean()
        stackBean.setComponentName(componentName)
        stackBean.setPath(path)
        stackBean.setQuery(query)
        stackBean.setViewId(viewId)
        stackBean.setNativeConfig(nativeConfig)
        ROUTE_INFO_MAP.put(viewId, stackBean)
        return stackBean
    }

    fun get(viewId: String?): StackBean? {
        // Null, blank and unknown ids all give null.
        if (!viewId.isNullOrBlank() && ROUTE_INFO_MAP.containsKey(viewId))
            return ROUTE_INFO_MAP.get(viewId)
        return null
    }

    fun unbindActivity(viewId: String) {
        if (ROUTE_INFO_MAP.containsKey(viewId)) {
            // The entry stays in the map, unlike in remove.
            ROUTE_INFO_MAP[viewId]?.destroy()
        }
    }

    fun remove(viewId: String) {
        if (ROUTE_INFO_MAP.containsKey(viewId)) {
            val removedStackBean = ROUTE_INFO_MAP.remove(viewId) as StackBean
            LogUtils.e("RouteInfoManager 移除了${removedStackBean.getPath()}  $viewId");
            removedStackBean.destroy()
        }
    }

    fun clearDirty() {
        // A page whose recreateFlag has reached 2 or more counts as dirty; filter copies the
        // matches into a list first, so remove can change the map without disturbing any
        // iteration.
        val dirtyPages = ROUTE_INFO_MAP.values.filter { it.recreateFlag >= 2 }
        val removedViewIds = dirtyPages.map { it.getViewId() };
        removedViewIds.forEach {
            remove(it)
        }
    }
}
