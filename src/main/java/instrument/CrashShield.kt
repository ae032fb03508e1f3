package instrument

/** Once a class reports a crash, its guarded helpers stay off. */
object CrashShield {
    /**
     * Reads and writes both synchronize on this set, so no access goes unguarded.
     */
    private val disabled = HashSet<Any>()

    fun isDisabled(owner: Any) = synchronized(disabled) { owner in disabled }

    fun report(e: Throwable, owner: Any) {
        e.printStackTrace()
        synchronized(disabled) { disabled.add(owner) }
    }
}
