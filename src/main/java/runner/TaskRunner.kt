/*
 * Handles a request on a thread of its own and resumes the continuation with the outcome.
 */
package runner

import handler.RequestHandler
import kotlin.concurrent.thread
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class TaskRunner {
    fun run(handler: RequestHandler, continuation: Continuation<Unit>): Any? {
        thread { continuation.resumeWith(runCatching { handler.handle() }) }
        return COROUTINE_SUSPENDED
    }
}
