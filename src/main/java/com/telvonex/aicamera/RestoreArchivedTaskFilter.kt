package com.telvonex.aicamera

import kotlin.jvm.internal.Lambda

internal class RestoreArchivedTaskFilter(private val task: ArchivedTask) : Lambda<Boolean>(1), (ArchivedTask) -> Boolean {
    /**
     * Matches by id only, so differences in other fields are ignored.
     */
    override fun invoke(it: ArchivedTask): Boolean = it.id == task.id
}
