/*
 * Predicate that matches archived tasks whose id equals the captured task's id.
 */
package com.telvonex.aicamera

internal class RestoreArchivedTaskFilter(private val task: ArchivedTask) : (ArchivedTask) -> Boolean {
    override fun invoke(candidate: ArchivedTask): Boolean = candidate.id == task.id
}
