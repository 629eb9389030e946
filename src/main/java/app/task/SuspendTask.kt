@file:Suppress("INVISIBLE_REFERENCE")
/*
 * Runs one call to TaskRunner.run as a coroutine body that takes a CoroutineScope. invoke builds a
 * fresh copy through create and starts it, and label then steps invokeSuspend from handing a
 * RequestHandler to the runner to finishing on resume.
 */
package app.task

import handler.RequestHandler
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import request.TaskRequest
import runner.TaskRunner

internal class SuspendTask(
    private val delegate: TaskRunner,
    private val request: TaskRequest,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>?, Any?> {

    // State machine position: 0 before the first run, 1 after the runner was called.
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SuspendTask(delegate, request, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>?): Any? {
        // Starting on a new instance means label always begins at 0.
        return (create(p1, p2 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                val handler = RequestHandler(12, request)
                // Set before the runner call so that a later resume takes branch 1 instead of
                // running the request again.
                label = 1
                if (delegate.run(handler, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            // Reached on resume after the runner suspended, and rethrows any failure it reported.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        return Unit
    }
}
