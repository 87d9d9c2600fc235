package indi.shinado.piping.bridge

interface ITutorial {

    /**
     * Opens the system's home settings; then reports whether this app became the default home.
     */
    fun goSetDefaultHomeApp(key: String, then: (Boolean) -> Unit)
}
