/*
 * Builds Handlers, by default asynchronous ones whose messages aren't held back by sync barriers,
 * and exposes a coroutine dispatcher on the main looper built from one. createHandler uses the
 * public createAsync factory on API 28 and above. Below that it uses the hidden three-argument
 * constructor, and it falls back to a plain Handler if that constructor is missing.
 */
package os.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal object MainHandlerProvider {

    /**
     * If building the dispatcher fails, this stays null instead of breaking the object's
     * initialisation.
     */
    val mainHandler: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }

        // Older platforms only expose the async Handler constructor as a hidden API
        val asyncConstructor: Constructor<Handler> = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        return asyncConstructor.newInstance(
            looper,
            null,
            true
        )
    }
}
