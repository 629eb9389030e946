/*
 * One request: the work that a TaskRunner does for it.
 */
package request

class TaskRequest(val work: () -> Unit)
