/*
 * Wraps a TaskRequest under an id, and handle does the request's work.
 */
package handler

import request.TaskRequest

class RequestHandler(val id: Int, val request: TaskRequest) {
    fun handle() = request.work()
}
