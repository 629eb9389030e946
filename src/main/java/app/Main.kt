/*
 * The start: each argument becomes one request that prints it, run in order.
 */
package app

import app.task.SuspendTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import request.TaskRequest
import runner.TaskRunner

fun main(args: Array<String>) = runBlocking {
    val runner = TaskRunner()
    for (name in args) {
        coroutineScope(SuspendTask(runner, TaskRequest { println(name) }, null) as suspend CoroutineScope.() -> Unit)
    }
}
