/*
 * Holds one shared Android Context and notifies registered listeners when a context is set. A
 * listener added after a context exists is called at once. The copy-on-write set lets setContext
 * iterate while other threads add or remove listeners. clearContext drops the reference without
 * notifying anyone.
 */
package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder {
    // 当前持有的上下文
    @Volatile
    private var context: Context? = null

    // 监听器集合的线程安全实现
    private val listeners: MutableSet<ContextListener> = CopyOnWriteArraySet()

    /**
     * 设置上下文并通知所有监听器
     */
    fun setContext(context: Context) {
        this.context = context
        for (listener in listeners) {
            listener.onContextAvailable(context)
        }
    }

    /**
     * 获取当前上下文
     */
    fun getContext(): Context? {
        return context
    }

    /**
     * 添加监听器，如果已有上下文则立即回调
     */
    fun addListener(listener: ContextListener) {
        // 加入监听器集合
        listeners.add(listener)
        // 如果已经有上下文，立即通知
        context?.let { listener.onContextAvailable(it) }
    }

    /**
     * 移除指定监听器
     */
    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }

    /**
     * 清除当前上下文引用
     */
    fun clearContext() {
        this.context = null
    }


}
