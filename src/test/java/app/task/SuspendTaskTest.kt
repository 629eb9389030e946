/*
 * One test a job of SuspendTask, started as the coroutine library starts it.
 */
package app.task

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import request.TaskRequest
import runner.TaskRunner

class SuspendTaskTest {
    /**
     * Casts the task to a suspend receiver lambda so that launch and coroutineScope can start it;
     * the null continuation is left for the library to supply.
     */
    private fun task(work: () -> Unit) =
        SuspendTask(TaskRunner(), TaskRequest(work), null) as suspend CoroutineScope.() -> Unit

    @Test
    fun runsRequestsInOrderThroughLaunchAndCoroutineScope() {
        val ran = mutableListOf<String>()
        runBlocking {
            // join suspends until the launched job ends, so "build" is appended before the deploy
            // task starts.
            launch(block = task { ran += "build" }).join()
            coroutineScope(task { ran += "deploy" })
        }
        assertEquals(listOf("build", "deploy"), ran)
    }

    @Test
    fun rethrowsTheRunnersFailure() {
        val failing = task { throw IOException("work failed") }
        // The IOException thrown on the runner's own thread is expected to reach the caller
        // through runBlocking.
        assertFailsWith<IOException> { runBlocking { coroutineScope(failing) } }
    }

    @Test
    fun resumeWithAnUnknownLabelFails() {
        var outcome: Result<Any?>? = null
        // This continuation only stores the result it is resumed with, for the assertion to read.
        val task = SuspendTask(TaskRunner(), TaskRequest {}, Continuation(EmptyCoroutineContext) { outcome = it })
        // Setting label 2 directly leads resumeWith to report an IllegalStateException.
        task.label = 2
        task.resumeWith(Result.success(Unit))
        assertIs<IllegalStateException>(outcome?.exceptionOrNull())
    }
}
