/*
 * Gathers the entries of every child view holder in a form section into a key-value map and
 * applies that map to the report's data model, producing a ProblemReport.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import com.melvonor.melvonor.endpoint.form.problemreport.model.ProblemReport
import com.melvonor.melvonor.endpoint.form.view.FormSectionViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormViewHolderDataCollector
import com.melvonor.melvonor.kotlin.extension.isNotNullOrBlank

class SectionDataCollector(private val section: FormSectionViewHolder, private val report: FormProblemReport) : FormViewHolderDataCollector<Nothing?, ProblemReport> {

    override fun value(): ProblemReport {

        // Every entry is collected first so that each field can show its own error
        var isValueValid = true

        // Only UnsupportedOperationException counts as a validation failure; other exceptions
        // escape at once. Null collectors, null entries, non-String or blank keys and null values
        // are dropped, and toMap keeps the later entry when keys repeat.
        val data = section.formSectionVHList

            .map { vh ->

                try { vh.dataCollector?.entry() }
                catch (e: UnsupportedOperationException) { isValueValid = false; null  }
            }

            .filterNotNull()

            .filter { (it.first as? String).isNotNullOrBlank() }
            .filter { it.second != null }
            .mapNotNull { it.first as String to it.second!! }

            .toMap()
            .also { if (!isValueValid) throw UnsupportedOperationException("`data` isn't valid.") }

        return report.data.applyFromMap(data)
    }

    /**
     * The section has no key of its own; its value is the whole report.
     */
    override fun key(): Nothing? = null
}
