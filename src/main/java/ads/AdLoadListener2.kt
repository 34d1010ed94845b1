package ads

/** Hears the result codes of a scene's ads (5 filled, 6 failed, 10 shown, ...). */
interface AdLoadListener2<T> {
    fun onLoad(adapter: T, code: Int)
}
